/*
 * Tests the crypto utilities with key files in a per-test temp directory. It generates an AES key
 * file, loads it, and round-trips a string through Base64 ciphertext, including line-broken input.
 * It checks that a wrong key, a mismatched algorithm and a missing file each fail as
 * FrameException. It does the same for an RSA key pair, and compares message digests of "abc" with
 * fixed Base64 values.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.crypto.ask.AsymmetricKeyUtil;
import com.alvozo.fw.crypto.md.MessageDigestUtil;
import com.alvozo.fw.crypto.sk.SymmetricKeyUtil;
import com.alvozo.fw.ff.exception.FrameException;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Symmetric / asymmetric crypto with key files, and message digests. */
class CryptoTest {
	@TempDir Path dir;

	@Test
	void symmetricKeyFileEncryptDecrypt() throws Exception {
		String keyPath = dir.resolve("aes.key").toString();
		// The key is written to a file and read back with loadKey before use.
		SymmetricKeyUtil.generateKeyAES(keyPath);
		Key key = SymmetricKeyUtil.loadKey(keyPath);
		String cipher = SymmetricKeyUtil.encryptAES(key, "account=1234-5678");
		assertNotEquals("account=1234-5678", cipher);
		assertEquals("account=1234-5678", SymmetricKeyUtil.decryptAES(key, cipher));
		// Base64 text with line breaks (the old BASE64Encoder style) still decodes.
		assertEquals("account=1234-5678", SymmetricKeyUtil.decryptAES(key, cipher.substring(0, 8) + "\r\n" + cipher.substring(8)));
		// Empty input gives null; a key of another algorithm, a wrong key or a missing key file fail as FrameException.
		assertNull(SymmetricKeyUtil.encryptAES(key, ""));
		// A second key generated the same way cannot decrypt ciphertext made with the first.
		SymmetricKeyUtil.generateKeyAES(dir.resolve("other.key").toString());
		Key other = SymmetricKeyUtil.loadKey(dir.resolve("other.key").toString());
		assertThrows(FrameException.class, () -> SymmetricKeyUtil.decryptAES(other, cipher));
		// The AES key is rejected when used for DES.
		assertThrows(FrameException.class, () -> SymmetricKeyUtil.encryptDES(key, "x"));
		assertThrows(FrameException.class, () -> SymmetricKeyUtil.loadKey(dir.resolve("none.key").toString()));
	}

	@Test
	void asymmetricKeyPairEncryptDecrypt() throws Exception {
		// The public and private keys go to separate files and are loaded separately.
		String pub = dir.resolve("rsa.pub").toString(), pri = dir.resolve("rsa.pri").toString();
		AsymmetricKeyUtil.generateKeyPairRSA(pub, pri);
		PublicKey publicKey = AsymmetricKeyUtil.loadPublicKey(pub);
		PrivateKey privateKey = AsymmetricKeyUtil.loadPrivateKey(pri);
		String cipher = AsymmetricKeyUtil.encryptRSA(publicKey, "secret text");
		assertEquals("secret text", AsymmetricKeyUtil.decryptRSA(privateKey, cipher));
		// Replacing the first four Base64 characters corrupts the ciphertext, and decryption is
		// expected to fail.
		assertThrows(FrameException.class, () -> AsymmetricKeyUtil.decryptRSA(privateKey, "AAAA" + cipher.substring(4)));
		assertThrows(FrameException.class, () -> AsymmetricKeyUtil.loadPublicKey(dir.resolve("none.pub").toString()));
	}

	@Test
	void digests() throws Exception {
		// Fixed expected Base64 digests of "abc".
		assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", MessageDigestUtil.digestSHA256("abc"));
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", MessageDigestUtil.digestMD5("abc"));
		// Digesting a string and a stream of the same bytes must give the same SHA-1 text.
		assertEquals(MessageDigestUtil.digestSHA1("abc"), MessageDigestUtil.digestSHA1(new ByteArrayInputStream("abc".getBytes())));
		// SHA-512 is 88 Base64 characters on one line.
		assertEquals(88, MessageDigestUtil.digestSHA512("abc").length());
		// An unknown algorithm name fails as FrameException.
		assertThrows(FrameException.class, () -> MessageDigestUtil.digest("NO-SUCH", "abc"));
	}
}
