/*
 * Generates an asymmetric key pair and stores each key in its own file with Java object
 * serialization, reads those files back as keys, and encrypts or decrypts strings with a Cipher.
 * Loading only works on files written the same way, since both sides use ObjectOutputStream and
 * ObjectInputStream. encrypt turns UTF-8 text into Base64 ciphertext and decrypt reverses that.
 * The RSA methods fix the algorithm and transformation, and checked exceptions are rethrown
 * wrapped in FrameException.
 */
package com.alvozo.fw.crypto.ask;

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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import java.util.Base64;

/**
 * 非対称密钥工具クラス。<BR>
 */
public class AsymmetricKeyUtil {
	/**
	 * 公開鍵を取込みする。<BR>
	 * @param keyPath 公開鍵格納ファイルパス
	 * @return 公開鍵
	 * @throws FrameException
	 */
	public static PublicKey loadPublicKey(String keyPath) throws FrameException {
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(keyPath));
			// readObject returns whatever object the file holds; the cast in the return throws
			// ClassCastException, which is not wrapped, if that object is not a PublicKey.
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
					// An IOException while closing is rethrown as FrameException and replaces any
					// exception already leaving the try block.
					ois.close();
				} catch (IOException e) {
					throw new FrameException(e);
				}
			}
		}
		return (PublicKey) obj;
	}

	/**
	 * 秘密鍵を取込みする。<BR>
	 * @param keyPath 秘密鍵格納ファイルパス
	 * @return 秘密鍵
	 * @throws FrameException
	 */
	public static PrivateKey loadPrivateKey(String keyPath)
			throws FrameException {
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(keyPath));
			// Same reading steps as loadPublicKey, but the result is cast to PrivateKey.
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
		return (PrivateKey) obj;
	}

	/**
	 * 鍵の対を生成し、ファイルへ出力する。<BR>
	 * @param algorithm 指定するアルゴリズムの名前
	 * @param publicKeyPath 公開鍵格納ファイルパス
	 * @param privateKeyPath 秘密鍵鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyPair(String algorithm, String publicKeyPath,
			String privateKeyPath) throws FrameException {
		ObjectOutputStream oos = null;
		try {
			KeyPairGenerator keyGenerator = KeyPairGenerator
					.getInstance(algorithm);
			// The key size is 2048 bits for any algorithm, so the algorithm must accept that size;
			// otherwise initialize throws InvalidParameterException, which is not caught here.
			keyGenerator.initialize(2048);
			KeyPair kp = keyGenerator.generateKeyPair();
			PublicKey publicKey = kp.getPublic();
			PrivateKey privateKey = kp.getPrivate();
			oos = new ObjectOutputStream(new FileOutputStream(publicKeyPath));
			oos.writeObject(publicKey);
			// The public-key stream is closed and set to null before the second file is opened. If
			// opening the private-key file then fails, finally finds null and does not close the
			// first stream again, and the public-key file is already written.
			oos.close();
			oos = null;
			oos = new ObjectOutputStream(new FileOutputStream(privateKeyPath));
			oos.writeObject(privateKey);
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
	 * 暗号化する。<BR>
	 * @param transformation 変換処理の名前
	 * @param publicKey 公開鍵
	 * @param input 平文
	 * @return 暗号文
	 * @throws FrameException
	 */
	public static String encrypt(String transformation, PublicKey publicKey,
			String input) throws FrameException {
		String output = null;
		// Input for which StrUtil.isEmpty is true returns null without creating a cipher.
		if (StrUtil.isEmpty(input)) {
			return output;
		}
		try {
			// 暗号化
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// The whole input goes through one doFinal call. With RSA/ECB/PKCS1Padding and a
			// 2048-bit key, one block holds at most 256 - 11 = 245 bytes, so longer UTF-8 text
			// raises IllegalBlockSizeException, which is wrapped.
			byte[] outByte = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
			// 文字列に変換
			Base64.Encoder encoder = Base64.getEncoder();
			// Example: 256 ciphertext bytes become 86 four-character groups, so the string is 344
			// characters long.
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
	 * 暗号を復号する。<BR>
	 * @param transformation 変換処理の名前
	 * @param privateKey 秘密鍵
	 * @param input 暗号文
	 * @return 平文
	 * @throws FrameException
	 */
	public static String decrypt(String transformation, PrivateKey privateKey,
			String input) throws FrameException {
		String output = null;
		if (StrUtil.isEmpty(input)) {
			return output;
		}
		try {
			// 復号化する
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// The MIME decoder ignores line breaks and other characters outside the Base64
			// alphabet, so wrapped text from encrypt still decodes. A malformed string raises
			// IllegalArgumentException, which is caught below.
			Base64.Decoder decoder = Base64.getMimeDecoder();
			byte[] outByte = decoder.decode(input);
			// The decrypted bytes are read as UTF-8, the same charset encrypt used, so the text
			// round-trips.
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
	 * RSA法鍵の対を生成し、ファイルへ出力する。<BR>
	 * @param publicKeyPath 公開鍵格納ファイルパス
	 * @param privateKeyPath 秘密鍵鍵格納ファイルパス
	 * @throws FrameException
	 */
	public static void generateKeyPairRSA(String publicKeyPath,
			String privateKeyPath) throws FrameException {
		// The key files this writes are meant to be read back with loadPublicKey and
		// loadPrivateKey.
		generateKeyPair("RSA", publicKeyPath, privateKeyPath);
	}

	/**
	 * RSA法暗号化する。<BR>
	 * @param publicKey 公開鍵
	 * @param input 平文
	 * @return 暗号文
	 * @throws FrameException
	 */
	public static String encryptRSA(PublicKey publicKey, String input)
			throws FrameException {
		// decryptRSA uses the same transformation string, so the two methods work as a pair.
		return encrypt("RSA/ECB/PKCS1Padding", publicKey, input);
	}

	/**
	 * RSA法暗号を復号する。<BR>
	 * @param privateKey 秘密鍵
	 * @param input 暗号文
	 * @return 平文
	 * @throws FrameException
	 */
	public static String decryptRSA(PrivateKey privateKey, String input)
			throws FrameException {
		// Input must be Base64 text produced by encryptRSA with the public key that matches
		// privateKey.
		return decrypt("RSA/ECB/PKCS1Padding", privateKey, input);
	}
}
