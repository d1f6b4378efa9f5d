/*
 * An encoder whose behaviour is chosen by the kind number. Kind 0 rejects any object with an
 * EncodingException naming its class. Every other kind treats the object as a Map.Entry and writes
 * its key and its value as two fields through the object context.
 */
package json;

import com.google.firebase.encoders.EncodingException;

import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;
import mapping.MapFieldDescriptors;

import java.io.IOException;
import java.util.Map;

public final class SwitchingEncoder implements ObjectEncoder {

    public final int kind;

    public SwitchingEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object object, Object objectEncoderContext) throws IOException {
        switch (kind) {
            case 0: {
                Class clazz = object.getClass();
                throw new EncodingException(
                        "Couldn't find encoder for type " + clazz.getCanonicalName());
            }
            default: {
                Map.Entry entry = (Map.Entry) object;
                ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
                Object key = entry.getKey();
                // Both parts go through addObject, so nested keys and values are encoded by the
                // context's own dispatch rules.
                context.addObject(MapFieldDescriptors.MAP_KEY, key);
                context.addObject(MapFieldDescriptors.MAP_VALUE, entry.getValue());
                return;
            }
        }
    }
}
