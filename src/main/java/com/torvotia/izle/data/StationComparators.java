/*
 * Comparators for sorting stations by hit count, highest first, and by name in either direction.
 */
package com.torvotia.izle.data;

import com.torvotia.izle.models.Station;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class StationComparators {

    public static Comparator<Station> hitsComparator = new Comparator<Station>() {
        @Override
        public int compare(Station s1, Station s2) {
            // Arguments are swapped for descending order: hits 5 and 9 give compareInts(9, 5) = 1,
            // so the station with 9 sorts first.
            return compareInts((int) s2.getHits(), (int) s1.getHits());
        }
    };


    public static Comparator<Station> nameComparator = new Comparator<Station>() {
        @Override
        public int compare(Station s1, Station s2) {
            // A Turkish collator at PRIMARY strength ignores case and accents, so "ankara" and
            // "Ankara" compare equal; a new collator is built on every comparison.
            Collator collator = Collator.getInstance(new Locale("tr"));
            collator.setStrength(Collator.PRIMARY);
            return collator.compare(s1.getName(), s2.getName());
        }

    };

    public static Comparator<Station> reverseNameComparator = new Comparator<Station>() {
        @Override
        public int compare(Station s1, Station s2) {
            // Uses plain String.compareTo, so this order is case-sensitive by character code,
            // unlike nameComparator.
            return s2.getName().compareTo(s1.getName());
        }
    };


    private static int compareInts(int int1, int int2) {
        return int1 < int2 ? -1 : (int1 == int2 ? 0 : 1);
    }
}
