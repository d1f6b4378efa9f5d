/*
 * Builds Firebase-style components for a dependency container and parses report-file JSON,
 * choosing its behaviour by the int passed to the constructor. create switches on kind to return
 * an executor, a registrar-built object or a user-agent publisher. read turns one JSON object
 * holding a file name and Base64 contents into a ReportFile. The static helpers only assemble
 * strings and pass a prefixed message to Rt.f.
 */
package app.firebase;

import model.ReportFile;

import components.ComponentContainer;
import components.Lazy;
import components.Qualified;

import executors.UiExecutor;

import platforminfo.LibraryVersion;
import platforminfo.UserAgentPublisher;
import platforminfo.VersionRegistrar;

import text.StringTemplates;

import android.util.Base64;
import android.util.JsonReader;

import com.google.android.gms.internal.ads.Rt;
import com.google.android.gms.internal.play_billing.D1_2;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class StringUtils implements components.ComponentFactory, reports.ReportJsonTransform.ObjectParser {
    public final int kind;

    public StringUtils(int kind) {
        this.kind = kind;
    }

    /**
     * Plain int addition, so a total above Integer.MAX_VALUE wraps to a negative number.
     */
    public static int computeSize(int value, int first, int second) {
        return D1_2.I(value) + first + second;
    }

    /**
     * For example, ("id=", 42) gives "id=42".
     */
    public static String appendNumber(String prefix, long number) {
        return new StringBuilder(prefix).append(number).toString();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending; (3, "n=", "!")
     * holds "n=3!".
     */
    public static StringBuilder builderOf(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    public static void logWithPrefix(String message, String prefix) {
        // String.valueOf turns a null message into "null", so only a null prefix can throw here.
        Rt.f(prefix.concat(String.valueOf(message)));
    }

    /**
     * Kind 1 yields the shared UiExecutor, 4 and 9 defer to their registrars, and 10 builds a
     * UserAgentPublisher. Every other kind, 0 included, goes to the sessions registrar.
     */
    @Override // components.ComponentFactory
    public Object create(ComponentContainer container) {
        switch (this.kind) {
            case 1: {
                Lazy<ScheduledExecutorService> lazyExecutor = ExecutorsRegistrar.a;
                return UiExecutor.INSTANCE;
            }
            case 4:
                return TransportRegistrar.a(container);
            case 9:
                return FirebaseInstallationsRegistrar.a(container);
            case 10: {
                // Collects every LibraryVersion registered in the container without a qualifier.
                Set versions = container.setOf(Qualified.unqualified(LibraryVersion.class));
                VersionRegistrar registrar = VersionRegistrar.instance;
                // Double-checked creation of one shared VersionRegistrar. The second read inside
                // the lock stops two racing threads from each creating and storing their own.
                if (registrar == null) {
                    synchronized (VersionRegistrar.class) {
                        registrar = VersionRegistrar.instance;
                        if (registrar == null) {
                            registrar = new VersionRegistrar();
                            VersionRegistrar.instance = registrar;
                        }
                    }
                }
                return new UserAgentPublisher(versions, registrar);
            }
            default:
                return FirebaseSessionsRegistrar.e(container);
        }
    }

    /**
     * Unknown keys are skipped. If a key repeats, its last value wins, and both keys must appear
     * before the object ends.
     */
    @Override // reports.ReportJsonTransform.ObjectParser
    public Object read(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String filename = null;
        byte[] contents = null;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // Throws NullPointerException here if the reader ever returned a null name.
            nextName.getClass();
            if (!nextName.equals("filename")) {
                if (nextName.equals("contents")) {
                    // Flag 2 is Base64.NO_WRAP. Malformed Base64 makes decode throw
                    // IllegalArgumentException instead of returning.
                    contents = Base64.decode(jsonReader.nextString(), 2);
                    if (contents == null) {
                        throw new NullPointerException("Null contents");
                    }
                } else {
                    jsonReader.skipValue();
                }
            } else {
                filename = jsonReader.nextString();
                if (filename == null) {
                    throw new NullPointerException("Null filename");
                }
            }
        }
        jsonReader.endObject();
        if (filename != null && contents != null) {
            return new ReportFile(filename, contents);
        }
        // Lists each missing key after a space, e.g. " filename contents" when both are absent,
        // for the exception message.
        StringBuilder sb = new StringBuilder();
        if (filename == null) {
            sb.append(" filename");
        }
        if (contents == null) {
            sb.append(" contents");
        }
        throw new IllegalStateException(StringTemplates.join("Missing required properties:", sb));
    }
}
