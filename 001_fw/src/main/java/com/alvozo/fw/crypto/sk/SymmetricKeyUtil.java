package com.alvozo.fw.crypto.sk;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import java.util.Base64;

/**
 * 対称鍵工具クラス。<BR>
 */
public class SymmetricKeyUtil {
	/**
	 * 鍵を生成し、ファイルへ出力する。<BR>
	 * @param algorithm 指定するアルゴリズムの名前
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKey(String algorithm, String keyPath)
			throws FrameException {
		generateKey(algorithm, -1, keyPath);
	}
	
	/**
	 * 鍵を生成し、ファイルへ出力する。<BR>
	 * @param algorithm 指定するアルゴリズムの名前
	 * @param KeySize 鍵サイズ
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKey(String algorithm, int KeySize, String keyPath)
			throws FrameException {
		ObjectOutputStream oos = null;
		try {
			KeyGenerator kg = KeyGenerator.getInstance(algorithm);
			if (KeySize<0) {
				kg.init(new SecureRandom());
			} else {
				kg.init(KeySize);
			}
			Key k = kg.generateKey();
			oos = new ObjectOutputStream(new FileOutputStream(keyPath));
			oos.writeObject(k);
		} catch (NoSuchAlgorithmException e) {
			throw new FrameException(e);
		} catch (FileNotFoundException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					throw new FrameException(e);
				}
			}
		}
	}

	/**
	 * 鍵を取込みする。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @return 鍵
	 * @throws FrameException
	 */
	public static Key loadKey(String keyPath) throws FrameException {
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(keyPath));
			obj = ois.readObject();
		} catch (FileNotFoundException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		} catch (ClassNotFoundException e) {
			throw new FrameException(e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					throw new FrameException(e);
				}
			}
		}
		return (Key) obj;
	}
	
	/**
	 * 暗号化する。<BR>
	 * @param transformation 変換処理の名前
	 * @param key 鍵
	 * @param input 平文
	 * @return 暗号文
	 * @throws FrameException
	 */
	public static String encrypt(String transformation, Key key, String input)
			throws FrameException {
		String output = null;
		if (StrUtil.isEmpty(input)) {
			return output;
		}
		try {
			// 暗号化
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] outByte = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
			// 文字列に変換
			Base64.Encoder encoder = Base64.getEncoder();
			output = encoder.encodeToString(outByte);
		} catch (NoSuchAlgorithmException e) {
			throw new FrameException(e);
		} catch (NoSuchPaddingException e) {
			throw new FrameException(e);
		} catch (InvalidKeyException e) {
			throw new FrameException(e);
		} catch (IllegalStateException e) {
			throw new FrameException(e);
		} catch (IllegalBlockSizeException e) {
			throw new FrameException(e);
		} catch (BadPaddingException e) {
			throw new FrameException(e);
		}
		return output;
	}

	/**
	 * 復号化する。<BR>
	 * @param transformation 変換処理の名前
	 * @param key 鍵
	 * @param input 暗号文
	 * @return 平文
	 * @throws FrameException
	 */
	public static String decrypt(String transformation, Key key, String input)
			throws FrameException {
		String output = null;
		if (StrUtil.isEmpty(input)) {
			return output;
		}
		try {
			// 復号化する
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, key);
			Base64.Decoder decoder = Base64.getMimeDecoder();
			byte[] outByte = decoder.decode(input);
			output = new String(cipher.doFinal(outByte), StandardCharsets.UTF_8);
		} catch (NoSuchAlgorithmException e) {
			throw new FrameException(e);
		} catch (NoSuchPaddingException e) {
			throw new FrameException(e);
		} catch (InvalidKeyException e) {
			throw new FrameException(e);
		} catch (IllegalStateException e) {
			throw new FrameException(e);
		} catch (IllegalArgumentException e) {
			throw new FrameException(e);
		} catch (IllegalBlockSizeException e) {
			throw new FrameException(e);
		} catch (BadPaddingException e) {
			throw new FrameException(e);
		}
		return output;
	}

	/**
	 * DES法鍵を生成し、ファイルへ出力する。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyDES(String keyPath) throws FrameException {
		generateKey("DES", keyPath);
	}

	/**
	 * DES法で平文を暗号化する。<BR>
	 * @param key 鍵
	 * @param input 平文
	 * @return 暗号文
	 * @throws FrameException
	 */
	public static String encryptDES(Key key, String input)
			throws FrameException {
		return encrypt("DES/ECB/PKCS5Padding", key, input);
	}

	/**
	 * DES法で暗号を復号する。<BR>
	 * @param key 鍵
	 * @param input 暗号文
	 * @return 平文
	 * @throws FrameException
	 */
	public static String decryptDES(Key key, String input)
			throws FrameException {
		return decrypt("DES/ECB/PKCS5Padding", key, input);
	}

	/**
	 * DES3法鍵を生成し、ファイルへ出力する。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyTripleDES(String keyPath)
			throws FrameException {
		generateKey("DESede", keyPath);
	}

	/**
	 * DES3法で平文を暗号化する。<BR>
	 * @param key 鍵
	 * @param input 平文
	 * @return 暗号文
	 * @throws FrameException
	 */
	public static String encryptTripleDES(Key key, String input)
			throws FrameException {
		return encrypt("DESede/ECB/PKCS5Padding", key, input);
	}

	/**
	 * DES3法で暗号を復号する。<BR>
	 * @param key 鍵
	 * @param input 暗号文
	 * @return 平文
	 * @throws FrameException
	 */
	public static String decryptTripleDES(Key key, String input)
			throws FrameException {
		return decrypt("DESede/ECB/PKCS5Padding", key, input);
	}

	/**
	 * AES法鍵を生成し、ファイルへ出力する。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyAES(String keyPath) throws FrameException {
		generateKey("AES", keyPath);
	}
	
	/**
	 * AES法鍵を生成し、ファイルへ出力する。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyAES128(String keyPath) throws FrameException {
		generateKey("AES",128,keyPath);
	}
	
	/**
	 * AES法鍵を生成し、ファイルへ出力する。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyAES192(String keyPath) throws FrameException {
		generateKey("AES",192,keyPath);
	}
	
	/**
	 * AES法鍵を生成し、ファイルへ出力する。<BR>
	 * @param keyPath 鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyAES256(String keyPath) throws FrameException {
		generateKey("AES",256,keyPath);
	}

	/**
	 * AES法で平文を暗号化する。<BR>
	 * @param key 鍵
	 * @param input 平文
	 * @return 暗号文
	 * @throws FrameException
	 */
	public static String encryptAES(Key key, String input)
			throws FrameException {
		return encrypt("AES/ECB/PKCS5Padding", key, input);
	}

	/**
	 * AES法で暗号を復号する。<BR>
	 * @param key 鍵
	 * @param input 暗号文
	 * @return 平文
	 * @throws FrameException
	 */
	public static String decryptAES(Key key, String input)
			throws FrameException {
		return decrypt("AES/ECB/PKCS5Padding", key, input);
	}
}
