/*
 * Wraps Android Base64 with DEFAULT flags, so encoded output contains line breaks. decode turns
 * malformed input into the checked DecodeException.
 */
package kr.co.sysavan.sspatcher;

import android.util.Base64;

/**
 * Base64 text encoding of byte data.
 */
public class StringCodec {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) throws DecodeException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodeException(e);
        }
    }
}
