/*
 * Turns a string into an AES-encrypted, hex-encoded and StringCodec-encoded string, and reverses
 * that chain. encrypt runs deriveKey, then aesEncrypt, toHex and StringCodec.encode. decrypt runs
 * StringCodec.decode, fromHex, deriveKey and aesDecrypt. In both, the bytes of the json argument
 * seed the key and the key argument carries the payload. A round trip works only when both sides
 * pass the same json, so that deriveKey yields the same AES key.
 */
package kr.co.sysavan.sscoupon;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import kr.co.sysavan.sspatcher.DecodeException;
import kr.co.sysavan.sspatcher.StringCodec;

class CouponCrypto {
	private static final byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * A null key returns null. Otherwise the bytes of key are what gets encrypted, under a key
	 * generated from the bytes of json.
	 */
	public static String encrypt(String json, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] encrypted = null;
		String enc = null;

		if(key != null && key != "") {
			byte[] keybyte = json.getBytes();

			byte[] derivedKey = deriveKey(keybyte);
			encrypted = aesEncrypt(derivedKey, key.getBytes());
			// Each cipher byte becomes two uppercase hex characters, so 16 cipher bytes give 32
			// characters before StringCodec.encode is applied to them.
			String result = toHex(encrypted);
			byte[] keys = StringCodec.encode(result.getBytes());
			enc = new String(keys);
		}
		return enc;
	}

	/**
	 * A null array gives the empty string, and the result always has twice as many characters as
	 * there are bytes.
	 */
	public static String toHex(byte[] bytes) {

        if (bytes == null)
            return "";

        final StringBuffer hexDump = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(hexDump, bytes[i]);
        }

        return hexDump.toString();
    }

	private static void appendHexByte(StringBuffer sb, byte b) {

        // The mask keeps the sign extension of >> out of the index: for b = -1 (0xFF), (b >> 4) &
        // 0xf is 15 and b & 0xf is 15, giving "FF".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xf)).append("0123456789ABCDEF".charAt(b & 0xf));


    }

	/**
	 * Reads two characters per byte, so "0A1F" gives {10, 31}. An odd trailing character is
	 * ignored, a non-hex pair throws NumberFormatException, and "FF" parses to 255, which
	 * byteValue turns into -1.
	 */
	public static byte[] fromHex(String data) {

        byte[] bytes = new byte[data.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(data.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return bytes;
    }

	private static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(data);
		return encrypted;
	}

	/**
	 * Mirrors encrypt: key is decoded by StringCodec, read as hex, and decrypted under the key
	 * derived from json. The plaintext bytes are turned back into a String with the platform
	 * default charset. A null key returns null.
	 */
	public static String decrypt(String json, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, DecodeException {
		String decrypted = null;

		if(key != null && key != "") {
			byte[] keybyte = json.getBytes();

			int keyLen = 16;
			if (keybyte.length < 16) {
				keyLen = keybyte.length;
			}
			System.arraycopy(keybyte, 0, CouponCrypto.key, 0, keyLen);

			key = new String(StringCodec.decode(key));

			byte[] derivedKey = deriveKey(keybyte);
			byte[] decryptedBytes = aesDecrypt(derivedKey, fromHex(key));
			decrypted = new String(decryptedBytes);

		}
		return decrypted;
	}

	/**
	 * Builds the AES key by seeding a SHA1PRNG instance with the given bytes and letting
	 * KeyGenerator draw the key from it. The result is reproducible only if the seeded generator
	 * yields the same output each time for the same seed.
	 */
	private static byte[] deriveKey(byte[] key) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom random;
		// From API 17 on, the "Crypto" provider is requested by name; an API level where that
		// provider is absent makes getInstance throw NoSuchProviderException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		}
		else {
			random = SecureRandom.getInstance("SHA1PRNG");
		}
		random.setSeed(key);
		// fall back to smaller key sizes when 256-bit AES is not available
		try {
			kgen.init(256, random);
		} catch (Exception e) {
			try {
				kgen.init(192, random);
			} catch (Exception e1) {
				kgen.init(128, random);
			}		
		}
		// The raw key is 32, 24 or 16 bytes long, depending on which init call succeeded.
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skey = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skey);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

}
