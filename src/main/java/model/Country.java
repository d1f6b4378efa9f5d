package model;

/** One row of the country table: display name, lower-case ISO code and continent group. */
public final class Country {
    public final String name;
    public final String code;
    public final String continent;

    /**
     * Nothing is normalised here, so the caller must pass the code in lower case, as the table
     * holds it.
     */
    public Country(final String name, final String code, final String continent) {
        this.name = name;
        this.code = code;
        this.continent = continent;
    }
}
