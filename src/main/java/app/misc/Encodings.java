/*
 * Helpers that turn stored strings into plain text and sign messages. ReversedCharSequence is a
 * read-only view that indexes the wrapped sequence from its end. decodeReversedBase64 uses that
 * view to flip a string before Base64-decoding it. xorDecode flips the bits of each byte against a
 * fixed mask, and hmacSha256 returns a Base64 HMAC-SHA256 signature.
 */
package app.misc;

import android.util.Base64;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public final class Encodings {

    public static final class ReversedCharSequence implements CharSequence {

        public final CharSequence original;

        public ReversedCharSequence(CharSequence charSequence) {
            this.original = charSequence;
        }

        /**
         * Maps index i to length - i - 1, so for "abc" index 0 reads 'c'.
         */
        @Override
        public final char charAt(int index) {
            CharSequence charSequence = this.original;
            return charSequence.charAt(charSequence.length() - index - 1);
        }

        @Override
        public final int length() {
            return this.original.length();
        }

        /**
         * Maps the range back onto the original and reverses it again: on view "dcba" of "abcd",
         * (1,3) takes original range (1,3) "bc" and yields "cb".
         */
        @Override
        public final CharSequence subSequence(int start, int end) {
            if (start == 0 && end == this.original.length()) {
                return this;
            }
            CharSequence charSequence = this.original;
            return new ReversedCharSequence(charSequence.subSequence(charSequence.length() - end, this.original.length() - start));
        }

        public final String toString() {
            char[] chars = new char[this.original.length()];
            for (int i = 0; i < this.original.length(); i++) {
                chars[i] = charAt(i);
            }
            return new String(chars);
        }
    }

    /**
     * Base64 flag 0 is DEFAULT; the decoded bytes become a String in the platform default charset.
     */
    public static String decodeReversedBase64(String value) {
        return new String(Base64.decode(new ReversedCharSequence(value).toString(), 0));
    }

    /**
     * XOR with the same constant is its own inverse, so applying this twice restores the input
     * bytes.
     */
    public static String xorDecode(byte[] bytes) {
        byte[] decoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            decoded[i] = (byte) (bytes[i] ^ -48);
        }
        return new String(decoded);
    }

    /**
     * The key uses the platform default charset and the message uses UTF-8. Flag 2 is NO_WRAP, so
     * the 32-byte digest becomes one 44-character line.
     */
    public static String hmacSha256(String key, String message) {
        byte[] keyBytes = key.getBytes();
        byte[] digest = Hashing.hmacSha256(keyBytes).hashString(message, StandardCharsets.UTF_8).asBytes();
        return Base64.encodeToString(digest, 2);
    }
}
