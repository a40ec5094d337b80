package com.torvotia.izle.vendor.radio;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.torvotia.izle.R;

import java.nio.charset.Charset;

public class RadioLog {

    /**
     * Girdiyi anahtarla xor'lar
     */
    private static byte[] xorBytes(byte[] input, byte[] key) {
        byte[] bytes = new byte[input.length];
        for(int i = 0; i < input.length; ++i) {
            // The key repeats: with a 3-byte key, input byte 4 is XORed with key[1].
            bytes[i] = (byte) (input[i] ^ key[i % key.length]);
        }
        return bytes;
    }

    /**
     * Decodes the string with the key from the string resources
     * @param input string to decode
     * @param context context to get resources
     * @return decoded string, or 'null' if input or context is null
     */
    public static String decodeWithKey(String input, Context context) {
        if (input != null && context != null ) {
            // Steps are Base64 decode, XOR with the key, then a second Base64 decode; encoding
            // must run them in reverse order.
            byte[] encryptedBytes = Base64.decode(input, Base64.DEFAULT);
            // getBytes uses the platform default charset.
            byte[] key = context.getString(R.string.log_key).getBytes();
            byte[] xored = xorBytes(encryptedBytes, key);
            return new String(Base64.decode(xored, Base64.DEFAULT), Charset.defaultCharset());
        } else {
            return null;
        }
    }

    /**
     * Hata seviyesinde log yazar
     * @param tag etiket
     * @param message mesaj
     */
    public static void logError(String tag, String message) {
        // Every log call in the radio package, informational or not, is written at error level.
        Log.e(tag, message);
    }
}
