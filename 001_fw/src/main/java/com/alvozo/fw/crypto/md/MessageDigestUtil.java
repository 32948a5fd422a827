package com.alvozo.fw.crypto.md;

import com.alvozo.fw.ff.exception.FrameException;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Base64;

/**
 * メッセージダイジェストユーティリティクラス。<BR>
 */
public class MessageDigestUtil {

	/**
	 *  メッセージダイジェスト処理。<BR>
	 * @param algorithm ダイジェストアルゴリズム
	 * @param input 平文（バイト配列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digest(String algorithm, byte[] input)
			throws FrameException {
		String output = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(input);
			byte[] digestRaw = md.digest();
			Base64.Encoder encoder = Base64.getEncoder();
			output = encoder.encodeToString(digestRaw);
		} catch (NoSuchAlgorithmException e) {
			throw new FrameException(e);
		}
		return output;
	}
	
	/**
	 *  メッセージダイジェスト処理。<BR>
	 * @param algorithm ダイジェストアルゴリズム
	 * @param input 平文（文字列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digest(String algorithm, String input)
			throws FrameException {
		return digest(algorithm, input.getBytes());
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：MD5）<BR>
	 * @param input 平文（文字列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestMD5(String input) throws FrameException {
		return digest("MD5", input.getBytes());
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-1）<BR>
	 * @param input 平文（文字列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA1(String input) throws FrameException {
		return digest("SHA-1", input.getBytes());
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-256）<BR>
	 * @param input 平文（文字列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA256(String input) throws FrameException {
		return digest("SHA-256", input.getBytes());
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-384）<BR>
	 * @param input 平文（文字列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA384(String input) throws FrameException {
		return digest("SHA-384", input.getBytes());
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-512）<BR>
	 * @param input 平文（文字列）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA512(String input) throws FrameException {
		return digest("SHA-512", input.getBytes());
	}
	
	/**
	 *  メッセージダイジェスト処理。<BR>
	 * @param algorithm ダイジェストアルゴリズム
	 * @param input 平文（入力ストリーム）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digest(String algorithm, InputStream input)
			throws FrameException {
		String output = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			int length;
			byte[] buffer = new byte[8192];
            while ((length = input.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
			byte[] digestRaw = md.digest();
			Base64.Encoder encoder = Base64.getEncoder();
			output = encoder.encodeToString(digestRaw);
		} catch (NoSuchAlgorithmException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					throw new FrameException(e);
				}
			}
		}
		return output;
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：MD5）<BR>
	 * @param input 平文（入力ストリーム）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestMD5(InputStream input) throws FrameException {
		return digest("MD5", input);
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-1）<BR>
	 * @param input 平文（入力ストリーム）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA1(InputStream input) throws FrameException {
		return digest("SHA-1", input);
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-256）<BR>
	 * @param input 平文（入力ストリーム）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA256(InputStream input) throws FrameException {
		return digest("SHA-256", input);
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-384）<BR>
	 * @param input 平文（入力ストリーム）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA384(InputStream input) throws FrameException {
		return digest("SHA-384", input);
	}
	
	/**
	 *  メッセージダイジェスト処理。（アルゴリズム：SHA-512）<BR>
	 * @param input 平文（入力ストリーム）
	 * @return ダイジェスト値（暗号文）
	 * @throws FrameException
	 * 
	 */
	public static String digestSHA512(InputStream input) throws FrameException {
		return digest("SHA-512", input);
	}
}
