package app.dispatch;

/**
 * Immutable wrapper around a single string key.
 */
public final class NamedKey {
    public final String key;

    public NamedKey(String key) {
        this.key = key;
    }
}
