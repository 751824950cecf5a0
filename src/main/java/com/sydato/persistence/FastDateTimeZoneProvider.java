/*
 * Lets Joda-Time resolve zone ids through java.time's ZoneRules. initialize installs the provider
 * globally, getZone wraps the rules for an id in a RulesZone, and RulesZone answers Joda's offset
 * and transition questions by turning epoch milliseconds into an Instant and asking the rules.
 */
package com.sydato.persistence;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.HashSet;
import java.util.Set;

/**
 * Joda-Time's zones taken from the platform's own time-zone rules (java.time) instead of Joda's
 * compiled zone files, which are slow to load at app start.
 */
public class FastDateTimeZoneProvider implements Provider {

    public static void initialize() {
        DateTimeZone.setProvider(new FastDateTimeZoneProvider());
    }

    @Override
    public DateTimeZone getZone(String id) {
        // A null id and "UTC" both map to Joda's own UTC constant rather than a RulesZone.
        if (id == null) {
            return DateTimeZone.UTC;
        }
        if ("UTC".equals(id)) {
            return DateTimeZone.UTC;
        }
        // An id java.time does not know throws DateTimeException; returning null tells Joda the
        // provider has no such zone.
        try {
            return new RulesZone(id, ZoneId.of(id).getRules());
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    @Override
    public Set<String> getAvailableIDs() {
        // The platform's ids plus "UTC", which getZone handles itself.
        Set<String> ids = new HashSet<>(ZoneId.getAvailableZoneIds());
        ids.add("UTC");
        return ids;
    }

    private static class RulesZone extends DateTimeZone {

        private final ZoneRules rules;

        RulesZone(String id, ZoneRules rules) {
            super(id);
            this.rules = rules;
        }

        @Override
        public String getNameKey(long instant) {
            return null;
        }

        @Override
        public int getOffset(long instant) {
            // java.time gives the offset in seconds and Joda wants milliseconds: for +05:30, 19800
            // seconds become 19,800,000.
            return rules.getOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
        }

        @Override
        public int getStandardOffset(long instant) {
            return rules.getStandardOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
        }

        @Override
        public boolean isFixed() {
            return rules.isFixedOffset();
        }

        @Override
        public long nextTransition(long instant) {
            // When no transition follows, the given instant comes back unchanged, which Joda reads
            // as no further transition.
            ZoneOffsetTransition transition = rules.nextTransition(Instant.ofEpochMilli(instant));
            return transition != null ? transition.getInstant().toEpochMilli() : instant;
        }

        @Override
        public long previousTransition(long instant) {
            ZoneOffsetTransition transition = rules.previousTransition(Instant.ofEpochMilli(instant));
            return transition != null ? transition.getInstant().toEpochMilli() : instant;
        }

        @Override
        public boolean equals(Object other) {
            // Equality and hash rest on the zone id alone, so two RulesZone instances built for
            // the same id are equal.
            return other instanceof RulesZone && getID().equals(((RulesZone) other).getID());
        }

        @Override
        public int hashCode() {
            return getID().hashCode();
        }
    }
}
