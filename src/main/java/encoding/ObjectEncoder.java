package encoding;

/**
 * Populate a context with properties of an object, using an underlying encoding strategy. The {@link
 * ObjectEncoderContext} allows the encoder to know about {@link FieldDescriptor} by name and value
 * pairs that represent the full object data.
 *
 * @param <T> The Java object type that can be encoded.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
