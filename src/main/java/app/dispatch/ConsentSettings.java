/*
 * Records a status for each consent type in an EnumMap and serializes the whole map into a compact
 * string. setStatusFromCode maps numeric codes onto statuses, and toString walks every ConsentType
 * in declaration order.
 */
package app.dispatch;

import java.util.EnumMap;

public final class ConsentSettings {
    public final EnumMap<Consent.ConsentType, ConsentStatus> statuses;

    public ConsentSettings() {
        this.statuses = new EnumMap<>(Consent.ConsentType.class);
    }

    /**
     * Copies the entries into a new EnumMap, so later puts on either map do not affect the other.
     */
    public ConsentSettings(EnumMap<Consent.ConsentType, ConsentStatus> enumMap) {
        this.statuses = new EnumMap<>(Consent.ConsentType.class);
        this.statuses.putAll(enumMap);
    }

    /**
     * Codes map as follows: -30 to TCF, -20 and 0 to API, -10 to MANIFEST, 30 to INITIALIZATION,
     * and any other value to UNSET. For example, 5 stores UNSET.
     */
    public final void setStatusFromCode(Consent.ConsentType consentType, int i) {
        ConsentStatus consentStatus;
        if (i == -30) {
            consentStatus = ConsentStatus.TCF;
        } else if (i != -20) {
            if (i != -10) {
                if (i == 0) {
                    consentStatus = ConsentStatus.API;
                } else if (i != 30) {
                    consentStatus = ConsentStatus.UNSET;
                } else {
                    consentStatus = ConsentStatus.INITIALIZATION;
                }
            } else {
                consentStatus = ConsentStatus.MANIFEST;
            }
        } else {
            consentStatus = ConsentStatus.API;
        }
        this.statuses.put(consentType, consentStatus);
    }

    public final void setStatus(Consent.ConsentType consentType, ConsentStatus consentStatus) {
        this.statuses.put(consentType, consentStatus);
    }

    @Override // java.lang.Object
    public final String toString() {
        // The output is a literal 1 followed by one code per ConsentType, with types absent from
        // the map written using UNSET's code.
        StringBuilder sb = new StringBuilder("1");
        Consent.ConsentType[] values = Consent.ConsentType.values();
        for (Consent.ConsentType consentType : values) {
            ConsentStatus consentStatus = this.statuses.get(consentType);
            if (consentStatus == null) {
                consentStatus = ConsentStatus.UNSET;
            }
            sb.append(consentStatus.code);
        }
        return sb.toString();
    }
}
