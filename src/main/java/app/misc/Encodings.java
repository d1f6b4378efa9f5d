package app.misc;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import hashing.Hashes;
import hashing.HmacFunction;

public final class Encodings {

    /**
     * Read-only view that presents the wrapped sequence back to front without copying it; later
     * changes to the wrapped sequence show through.
     */
    public static final class ReversedCharSequence implements CharSequence {

        public final CharSequence original;

        public ReversedCharSequence(CharSequence charSequence) {
            this.original = charSequence;
        }

        @Override
        public final char charAt(int index) {
            CharSequence charSequence = this.original;
            return charSequence.charAt(charSequence.length() - index - 1);
        }

        @Override
        public final int length() {
            return this.original.length();
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            // The full range returns this view itself instead of a new wrapper.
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
     * Reverses the input, Base64-decodes it with default flags (0), and builds a String with the
     * platform default charset.
     */
    public static String decodeReversedBase64(String value) {
        return new String(Base64.decode(new ReversedCharSequence(value).toString(), 0));
    }

    /**
     * Each output byte is the input byte XOR -48 (0xD0). Applying it twice gives the original
     * bytes back. The result uses the platform default charset.
     */
    public static String xorDecode(byte[] bytes) {
        byte[] decoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            decoded[i] = (byte) (bytes[i] ^ -48);
        }
        return new String(decoded);
    }

    public static String hmacSha256(String key, String message) {
        // The key bytes use the platform default charset, but the message is encoded as UTF-8.
        byte[] keyBytes = key.getBytes();
        // reading the field loads the hash helpers before use
        int seed = Hashes.seed;
        SecretKeySpec spec = new SecretKeySpec(keyBytes, "HmacSHA256");
        String description = "Hashing.hmacSha256(Key[algorithm=" + spec.getAlgorithm() + ", format=" + spec.getFormat() + "])";
        HmacFunction function = new HmacFunction(description, spec);
        Charset charset = StandardCharsets.UTF_8;
        Mac prototype = function.prototype;
        HmacFunction.MacState state = null;
        // Cloning the prototype Mac avoids a provider lookup. If cloning is unsupported or fails,
        // a new Mac is created and initialised with the same key.
        if (function.supportsClone) {
            try {
                state = new HmacFunction.MacState((Mac) prototype.clone());
            } catch (CloneNotSupportedException e) {
                // fall back to a fresh Mac instance below
            }
        }
        if (state == null) {
            Mac instance;
            try {
                instance = Mac.getInstance(prototype.getAlgorithm());
                instance.init(function.keySpec);
            } catch (NoSuchAlgorithmException e) {
                // A missing algorithm is an environment fault, so it is rethrown unchecked as
                // IllegalStateException.
                throw new IllegalStateException(e);
            } catch (InvalidKeyException e) {
                // A key the Mac rejects is reported as a bad argument.
                throw new IllegalArgumentException(e);
            }
            state = new HmacFunction.MacState(instance);
        }
        byte[] data = message.toString().getBytes(charset);
        // A MacState can be digested only once. A fresh state is built on every call, so this
        // check passes here.
        if (state.done) {
            throw new IllegalStateException("Cannot re-use a Hasher after calling hash() on it");
        }
        state.mac.update(data);
        // Flag 2 is Base64.NO_WRAP, so the result has no line breaks: 44 characters for a 32-byte
        // digest.
        return Base64.encodeToString(state.digest().toBytes(), 2);
    }
}
