package logging;

/**
 * The app's logger. Release builds log nothing, so every method is empty; callers only keep a
 * reference per class.
 */
public final class Logger {
    public final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    /**
     * forClass, forName and forTag differ only in how the tag is got; each call makes a new
     * Logger.
     */
    public static Logger forClass(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger forName(String name) {
        return new Logger(name);
    }

    public static Logger forTag(String tag) {
        return new Logger(tag);
    }

    /**
     * Takes no message, so a call site has nothing to build.
     */
    public void v() {
    }
}
