// Stand-in for the Baidu Map SDK's place (POI) search, a map service that is not rebuilt: it finds
// only the places that a test or the run has added with the static addPlace (none are built in),
// those in the city whose name or address holds the keyword, a page at a time.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searching here is static and synchronous; the real PoiSearch is made with newInstance and
 * delivers results to a listener.
 */
public final class PoiSearch {

    /** A place the search can find. */
    public static final class Poi {
        public final String name;
        public final String address;
        public final String city;
        public final double latitude;
        public final double longitude;

        public Poi(String name, String address, String city, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final List<Poi> PLACES = new CopyOnWriteArrayList<>();

    private PoiSearch() {
    }

    public static void addPlace(Poi poi) {
        PLACES.add(poi);
    }

    public static void clearPlaces() {
        PLACES.clear();
    }

    /** The page (0-based) of places in the city matching the keyword (null or empty: all). */
    public static List<Poi> searchInCity(String city, String keyword, int pageIndex, int pageSize) {
        List<Poi> matches = new ArrayList<>();
        for (Poi poi : PLACES) {
            if (!poi.city.equals(city)) {
                continue;
            }
            if (keyword == null || keyword.isEmpty() || poi.name.contains(keyword) || poi.address.contains(keyword)) {
                matches.add(poi);
            }
        }
        int from = Math.min(pageIndex * pageSize, matches.size());
        return new ArrayList<>(matches.subList(from, Math.min(from + pageSize, matches.size())));
    }
}
