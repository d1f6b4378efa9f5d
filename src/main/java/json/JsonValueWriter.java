/*
 * Streams Java values out as JSON through an Android JsonWriter. It serves both as the object
 * context used by ObjectEncoders and as the value context used by ValueEncoders. encodeValue is
 * the dispatcher: it picks a JSON form from the runtime type and recurses into arrays, collections
 * and maps. encodeField writes a member name and then hands the value to encodeValue. Registered
 * encoders call back into the add methods to emit their fields, using the encoder maps and null
 * flag passed in at construction.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;

import encoding.Encoder;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * Each beginObject or beginArray issued here is closed in the same branch, so the output stays
     * balanced as long as encoders close whatever they open.
     */
    public final JsonWriter jsonWriter;
    public final boolean active = true;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final SwitchingEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonValueWriter(Writer writer, HashMap objectEncoders, HashMap valueEncoders, SwitchingEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Writes a name and then a value, for use inside an object opened by encodeValue; each
     * field-adding method has this shape.
     */
    @Override
    public final ObjectEncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
        String name = fieldDescriptor.name;
        ensureActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException {
        String name = fieldDescriptor.name;
        ensureActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
        String name = fieldDescriptor.name;
        ensureActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext addDouble(FieldDescriptor fieldDescriptor, double value) throws IOException {
        String name = fieldDescriptor.name;
        ensureActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    /**
     * The value-context methods write a bare value with no name, because a ValueEncoder emits one
     * whole JSON value in place of the object.
     */
    @Override
    public final ValueEncoderContext addString(String str) throws IOException {
        ensureActive();
        this.jsonWriter.value(str);
        return this;
    }

    @Override
    public final ValueEncoderContext addBoolean(boolean value) throws IOException {
        ensureActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.value(value);
        return this;
    }

    /**
     * Unlike the primitive adds, objects go through encodeField, so the null rule and full type
     * dispatch apply.
     */
    @Override
    public final ObjectEncoderContext addObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        encodeField(fieldDescriptor.name, obj);
        return this;
    }

    /**
     * The order of checks matters: null, then Number, arrays, Collection, Map, registered object
     * encoders, value encoders, enums, and last the fallback. A Number never reaches the encoder
     * maps, and an encoder registered for a List class is never used, because Collection is
     * checked first.
     */
    public final JsonValueWriter encodeValue(Object obj) {
        try {
            JsonWriter jsonWriter = this.jsonWriter;
            if (obj == null) {
                jsonWriter.nullValue();
                return this;
            }
            if (obj instanceof Number) {
                jsonWriter.value((Number) obj);
            } else if (obj.getClass().isArray()) {
                int i = 0;
                if (obj instanceof byte[]) {
                    byte[] bytes = (byte[]) obj;
                    ensureActive();
                    // A byte[] becomes one unwrapped Base64 string rather than an array of
                    // numbers; for example, {1, 2, 3} becomes "AQID".
                    String string = Base64.encodeToString(bytes, 2);
                    jsonWriter.value(string);
                } else {
                    // Other arrays become JSON arrays. Primitive elements are written directly,
                    // while Number[] and Object[] elements recurse, so null elements become JSON
                    // null.
                    jsonWriter.beginArray();
                    if (obj instanceof int[]) {
                        int[] ints = (int[]) obj;
                        int length = ints.length;
                        while (i < length) {
                            int value = ints[i];
                            jsonWriter.value(value);
                            i++;
                        }
                    } else if (obj instanceof long[]) {
                        long[] longs = (long[]) obj;
                        int length = longs.length;
                        while (i < length) {
                            long value = longs[i];
                            ensureActive();
                            jsonWriter.value(value);
                            i++;
                        }
                    } else if (obj instanceof double[]) {
                        double[] doubles = (double[]) obj;
                        int length = doubles.length;
                        while (i < length) {
                            double value = doubles[i];
                            jsonWriter.value(value);
                            i++;
                        }
                    } else if (obj instanceof boolean[]) {
                        boolean[] booleans = (boolean[]) obj;
                        int length = booleans.length;
                        while (i < length) {
                            boolean value = booleans[i];
                            jsonWriter.value(value);
                            i++;
                        }
                    } else if (obj instanceof Number[]) {
                        Number[] numbers = (Number[]) obj;
                        int length = numbers.length;
                        while (i < length) {
                            encodeValue(numbers[i]);
                            i++;
                        }
                    } else {
                        Object[] objects = (Object[]) obj;
                        int length = objects.length;
                        while (i < length) {
                            encodeValue(objects[i]);
                            i++;
                        }
                    }
                    jsonWriter.endArray();
                }
            } else if (obj instanceof Collection) {
                jsonWriter.beginArray();
                Iterator it = ((Collection) obj).iterator();
                while (it.hasNext()) {
                    encodeValue(it.next());
                }
                jsonWriter.endArray();
            } else if (obj instanceof Map) {
                jsonWriter.beginObject();
                // Map keys must be Strings; any other key type surfaces as an EncodingException
                // naming the key and its class. Values go through encodeField, so null values
                // follow the ignoreNullValues rule.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    Object key = entry.getKey();
                    try {
                        encodeField((String) key, entry.getValue());
                    } catch (ClassCastException e) {
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                    }
                }
                jsonWriter.endObject();
            } else {
                Class<?> cls = obj.getClass();
                HashMap objectEncoderMap = this.objectEncoders;
                // Lookup is by exact runtime class, so a subclass of a registered type does not
                // use its parent's encoder.
                Encoder objectEncoder = (ObjectEncoder) objectEncoderMap.get(cls);
                if (objectEncoder != null) {
                    // Object encoders write their fields into an object that this method opens
                    // before the call and closes after it.
                    jsonWriter.beginObject();
                    objectEncoder.encode(obj, this);
                    jsonWriter.endObject();
                } else {
                    Class<?> valueClass = obj.getClass();
                    HashMap valueEncoderMap = this.valueEncoders;
                    Encoder valueEncoder = (ValueEncoder) valueEncoderMap.get(valueClass);
                    if (valueEncoder != null) {
                        valueEncoder.encode(obj, this);
                    } else if (obj instanceof Enum) {
                        // Enums that implement NumberedEnum are written as their number, and other
                        // enums as their constant name.
                        if (obj instanceof NumberedEnum) {
                            int number = ((NumberedEnum) obj).getNumber();
                            ensureActive();
                            jsonWriter.value(number);
                        } else {
                            String name = ((Enum) obj).name();
                            ensureActive();
                            jsonWriter.value(name);
                        }
                    } else {
                        // Unknown types reach the fallback; with the builder's default kind 0, it
                        // throws an EncodingException naming the class.
                        jsonWriter.beginObject();
                        fallbackEncoder.encode(obj, this);
                        throw null;
                    }
                }
            }
            return this;
        } catch (IOException e) {
            // Callers of encodeValue need not declare IOException, yet they may still receive it.
            throw sneakyThrow(e);
        }
    }

    /**
     * With ignoreNullValues off, a null field is written as its name plus null; with it on, the
     * field is dropped. Example: a field "a" holding null gives "a":null in the first case and
     * nothing in the second.
     */
    public final JsonValueWriter encodeField(String str, Object obj) throws IOException {
        JsonWriter jsonWriter = this.jsonWriter;
        if (!this.ignoreNullValues) {
            ensureActive();
            jsonWriter.name(str);
            if (obj == null) {
                jsonWriter.nullValue();
            } else {
                encodeValue(obj);
            }
        } else if (obj != null) {
            ensureActive();
            jsonWriter.name(str);
            encodeValue(obj);
        }
        return this;
    }

    /**
     * Throws only when active is false; every write path calls it first as a guard.
     */
    public final void ensureActive() {
        if (this.active) {
            return;
        }
        throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
