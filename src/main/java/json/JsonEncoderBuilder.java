/*
 * Holds the configuration for JSON encoding: per-class object encoders, per-class value encoders,
 * a fallback that rejects unknown types, and a null-handling flag. String, Boolean and Date start
 * with value encoders. A class sits in at most one of the two maps, because adding it to one
 * removes it from the other.
 */
package json;

import config.EncoderConfig;
import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {
    public static final SwitchingEncoder unsupportedEncoder =
            new SwitchingEncoder(0);
    public static final StringEncoder stringEncoder = new StringEncoder();
    public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
    public static final DateEncoder dateEncoder = new DateEncoder();
    /**
     * Keys are exact classes, and lookups use the runtime class of the value, so subclasses do not
     * match.
     */
    public final HashMap objectEncoders = new HashMap<>();
    public final HashMap valueEncoders = new HashMap<>();
    public final SwitchingEncoder fallbackEncoder = unsupportedEncoder;
    public boolean ignoreNullValues = false;

    public JsonEncoderBuilder() {
        // Defaults for common value types.
        valueEncoders.put(String.class, stringEncoder);
        objectEncoders.remove(String.class);
        valueEncoders.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        valueEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    /**
     * Registering replaces any value encoder for the same class, so the object form, written
     * between braces, takes over for that class.
     */
    public final EncoderConfig registerObjectEncoder(Class cls, ObjectEncoder objectEncoder) {
        objectEncoders.put(cls, objectEncoder);
        valueEncoders.remove(cls);
        return this;
    }

    public static final class DateEncoder implements ValueEncoder {

        public static final SimpleDateFormat isoFormat;

        static {
            // Dates are written in UTC with millisecond precision; for example, the epoch instant
            // becomes 1970-01-01T00:00:00.000Z.
            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void encode(Object object, Object objectEncoderContext) throws IOException {
            ValueEncoderContext context = (ValueEncoderContext) objectEncoderContext;
            Date date = (Date) object;
            context.addString(isoFormat.format(date));
        }
    }
}
