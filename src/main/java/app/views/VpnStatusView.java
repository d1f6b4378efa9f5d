package app.views;

/** The screen a presenter reports to (MainActivity or DetailsActivity). */
public interface VpnStatusView {
    void showExported();

    void showFailure();

    void updateAdVisibility(boolean adsEnabled, boolean conditional);

    void onAdStatus(int supportState);

    void onVpnStateChanged(String state, boolean notify);

    void showOvpnMissing();

    void onActiveServerChanged(boolean noDetailsScreen);

    void showPermissionDialog();

    void showInstallDialog();

    void showConnectionMessage(String state, String message, String ip);

    /**
     * The only default method: a screen with nothing to refresh need not override it, and the
     * default does nothing.
     */
    default void updateStatus() {
    }
}
