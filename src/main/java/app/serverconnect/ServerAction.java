package app.serverconnect;

/** What the user asks the presenter to do with the active server. */
public enum ServerAction {
    HIDE,
    LIKE,
    DISLIKE,
    /**
     * TOGGLE_LIKE depends on the current status; LIKE and DISLIKE set it outright.
     */
    TOGGLE_LIKE
}
