package actions;

/** What the list dialogs report to the main screen. */
public interface ServerActionCallback {
    void onFilterSelected(int filter);

    void onSortChanged(int ordering);

    /**
     * The flag is passed on as given; true stands for a like.
     */
    void onFeedback(boolean like);

    void onHideServer();

    void onConnectStarted();

    void onDialogCancelled();
}
