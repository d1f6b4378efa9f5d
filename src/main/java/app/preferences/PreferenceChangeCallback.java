package app.preferences;

/** Billing and rewarded-ad state for the screen that offers the purchase (start or settings). */
public interface PreferenceChangeCallback {
    /** Billing is ready: the purchase can start. */
    void onLoaded();

    /** The price of the purchase is known. */
    void onChanged(String price);

    /** The support state changed (SupportManager.getSupportState: -1, 1 or 2). */
    void onFlagChanged(int supportState);

    /** Billing is unavailable. */
    void onDisabled();

    /** A rewarded ad is loaded. */
    void onAdAvailable();

    /** A rewarded ad failed to load. */
    void showError();
}
