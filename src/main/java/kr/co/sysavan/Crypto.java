/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string. encrypt derives
 * the key with deriveKey, runs aesEncrypt, writes the ciphertext as uppercase hex and
 * Base64-encodes that hex text. decrypt reverses the steps: it decodes the Base64, parses the hex
 * with fromHex and runs aesDecrypt with a key derived again from the seed. Decryption only
 * succeeds when deriveKey returns the same bytes for the same seed in both calls.
 */
package kr.co.sysavan;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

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

class Crypto
{
    private final static byte[] KEY = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '_' };

    /**
     * Null or empty cleartext yields null instead of a ciphertext; a null seed throws
     * NullPointerException from seed.getBytes().
     */
    public static String encrypt(String seed, String cleartext) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (cleartext == null || cleartext.isEmpty())
            return null;

        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] result = aesEncrypt(rawKey, cleartext.getBytes());
        String ret = toHex(result);
        // Base64.DEFAULT breaks long output into lines and ends it with a newline; decrypt decodes
        // with the same flag.
        ret = new String(Base64.encodeToString(ret.getBytes(), Base64.DEFAULT));
        return ret;
    }

    /**
     * Emits two uppercase hex digits per byte, so an n-byte array becomes 2n characters; null
     * input gives an empty string.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        final String HEX = "0123456789ABCDEF";
        // Masking after the shift removes sign extension: byte -1 (0xFF) shifts to -1, masks to 15
        // and prints "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Reads two characters per byte, so an odd trailing character is ignored ("ABC" gives one
     * byte). "FF" parses to 255, and byteValue narrows that to -1. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] fromHex(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    private static byte[] aesEncrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    public static String decrypt(String seed, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (encrypted == null || encrypted.isEmpty())
            return null;

        byte[] rawKey = seed.getBytes();
        // Copies the first min(seed length, 16) seed bytes over the start of KEY: a 5-byte seed
        // overwrites KEY[0..4], and a 20-byte seed overwrites all 16 entries.
        if (rawKey.length < KEY.length)
            System.arraycopy(rawKey, 0, KEY, 0, rawKey.length);
        else
            System.arraycopy(rawKey, 0, KEY, 0, KEY.length);

        encrypted = new String(Base64.decode(encrypted, Base64.DEFAULT));
        // Derives the key exactly as encrypt does, so both calls must be given the same seed
        // string.
        byte[] rawKey2 = deriveKey(seed.getBytes());
        byte[] enc = fromHex(encrypted);
        byte[] result = aesDecrypt(rawKey2, enc);
        return new String(result);
    }

    /**
     * Seeds a SHA1PRNG SecureRandom with the seed bytes before KeyGenerator draws any bits, and
     * the AES key comes from that generator. On API 17 and later, the generator is requested from
     * the provider named "Crypto"; on earlier versions it comes from the default provider.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        int seedLen = 32;
        SecureRandom sr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        else
            sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed);
        // fall back to shorter key sizes when 256 or 192 bits are unsupported
        try
        {
            // Tries 32*8 = 256 bits, then 24*8 = 192, then 16*8 = 128; a failure at 128 bits is
            // not caught and propagates to the caller.
            kgen.init(seedLen * 8, sr);
        } catch(Exception e) {
            try
            {
                kgen.init((seedLen - 8) * 8, sr);
            }
            catch(Exception e2)
            {
                kgen.init((seedLen - 16) * 8, sr);
            }
        }
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] aesDecrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
