package app.lifecycle;

/** A part of a screen that follows its host's lifecycle (see ComponentHost.register). */
public interface ServiceLifecycle {
    /**
     * Both hooks do nothing by default, so a part overrides only what it needs.
     */
    default void resume() {
    }

    default void destroy() {
    }
}
