package encoding;

import java.io.IOException;

/**
 * Adds fields, described by a {@link FieldDescriptor}, with their values to an underlying
 * encoding. Each method returns a context so that calls can be chained.
 */
public interface ObjectEncoderContext {
	/**
	 * Each method returns a context so that several fields can be added in one chained expression.
	 */
	ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

	ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

	ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

	ObjectEncoderContext addDouble(FieldDescriptor field, double value) throws IOException;

	/**
	 * Used for values that have no primitive method of their own.
	 */
	ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;
}
