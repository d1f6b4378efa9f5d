package geo;

/**
 * This device's public address and its country code as the IP lookup answered them; address is
 * null when the lookup gave no usable answer (country is then "ZZ").
 */
public final class IpInfo {
    public final String address;
    public final String country;

    /**
     * Both values are stored as given, with no check.
     */
    public IpInfo(String address, String country) {
        this.address = address;
        this.country = country;
    }
}
