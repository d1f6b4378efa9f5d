package encoding;

/**
 * Populate a context with a value in an underlying encoding. The {@link ValueEncoderContext}
 * provides the methods needed to encode the full value.
 *
 * @param <T> The Java object type that can be encoded.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
