package com.sydato.persistence;

/**
 * Which POIs a list shows: one category (null for all), sorted by name or by rank.
 */
public class PoiQuery {

    public final String category;
    public final boolean alphabetical;
    public final boolean rankExists;

    public PoiQuery(String category, boolean alphabetical, boolean rankExists) {
        this.category = category;
        this.alphabetical = alphabetical;
        this.rankExists = rankExists;
    }
}
