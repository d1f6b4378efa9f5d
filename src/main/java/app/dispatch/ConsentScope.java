/*
 * Groups consent types into two scopes, so a caller can handle a whole scope's types together.
 */
package app.dispatch;

public enum ConsentScope {
    STORAGE(ConsentPolicy.ConsentType.AD_STORAGE, ConsentPolicy.ConsentType.ANALYTICS_STORAGE),
    DMA(ConsentPolicy.ConsentType.AD_USER_DATA);

    /**
     * The array given to the constructor is kept as is, in declaration order.
     */
    public final ConsentPolicy.ConsentType[] consentTypes;

    ConsentScope(ConsentPolicy.ConsentType... consentTypes) {
        this.consentTypes = consentTypes;
    }
}
