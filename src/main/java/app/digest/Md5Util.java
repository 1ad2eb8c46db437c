/*
 * Computes the MD5 digest of a string's bytes and renders it as 32 lowercase hex characters
 * through the HEX_DIGITS lookup table, two characters per digest byte.
 */
package app.digest;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {

    public static boolean debugEnabled = true;
    public static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f' };

    /**
     * Returns the lowercase hex MD5 of the given string, the input itself if it is empty,
     * or null if MD5 is unavailable.
     */
    public static String md5(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        // Encodes with the platform default charset, so the same string can hash differently where
        // that default differs.
        byte[] bytes = content.getBytes();
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes, 0, bytes.length);
            byte[] md = digest.digest();
            int j = md.length;
            StringBuffer buf = new StringBuffer(j * 2);
            for (byte byte0 : md) {
                byte byte1 = byte0;
                // Masking with 0xf0 before the shift keeps a negative byte's sign bits out of the
                // index; for byte 0xA7 (-89) this picks 'a', then the low nibble picks '7'.
                char c = HEX_DIGITS[(byte1 & 0xf0) >> 4];
                char c1 = HEX_DIGITS[byte1 & 0xf];

                buf.append(c);
                buf.append(c1);
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {

        }

        return result;
    }
}
