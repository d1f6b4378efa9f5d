package support;

/** Listener of SupportManager and BillingHelper. */
public interface SupportListener {
    void onSupportStateChanged(int state);

    void showReady();

    void showPrice(String price);

    void showUnavailable();
}
