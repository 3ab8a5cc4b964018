// Stand-in for the AMap search SDK's PoiSearch (the map web service cannot be reached here).
package com.amap.api.services.poisearch;

public class PoiSearch {

    private PoiSearch() {
    }

    /**
     * A POI query (keyword, category, city); the app only builds it.
     */
    public static class Query {

        public Query(String query, String ctgr, String city) {
        }
    }
}
