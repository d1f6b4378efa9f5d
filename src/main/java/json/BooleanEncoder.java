/*
 * Writes a Boolean as a bare JSON boolean. The context must be a ValueEncoderContext and the value
 * non-null, or the cast or unboxing throws.
 */
package json;

import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder {
    @Override
    public final void encode(Object object, Object objectEncoderContext) throws IOException {
        ValueEncoderContext context = (ValueEncoderContext) objectEncoderContext;
        boolean booleanValue = (Boolean) object;
        context.addBoolean(booleanValue);
    }
}
