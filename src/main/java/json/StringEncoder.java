/*
 * Writes a String as a bare JSON string through the given ValueEncoderContext; any other context
 * type fails the cast.
 */
package json;

import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder {
    @Override
    public final void encode(Object object, Object objectEncoderContext) throws IOException {
        ValueEncoderContext context = (ValueEncoderContext) objectEncoderContext;
        String string = (String) object;
        context.addString(string);
    }
}
