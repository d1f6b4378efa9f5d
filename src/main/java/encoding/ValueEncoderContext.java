package encoding;

import java.io.IOException;

/**
 * Adds {@code boolean} or {@code String} values to the underlying encoding. Each method returns a
 * context so that calls can be chained.
 */
public interface ValueEncoderContext {
	/**
	 * Add a {@code String} value to be encoded.
	 */
	ValueEncoderContext addString(String value) throws IOException;

	/**
	 * Add a {@code boolean} value to be encoded.
	 */
	ValueEncoderContext addBoolean(boolean value) throws IOException;
}
