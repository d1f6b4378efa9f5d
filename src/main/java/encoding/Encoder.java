package encoding;

import java.io.IOException;

/**
 * Encodes a value into a context, using an underlying encoding strategy.
 *
 * @param <T> The Java object type that can be encoded.
 * @param <U> The context type the value is encoded into.
 */
public interface Encoder<T, U> {
	/**
	 * Failures to write the value are reported as IOException to the caller.
	 */
	void encode(T value, U ctx) throws IOException;
}
