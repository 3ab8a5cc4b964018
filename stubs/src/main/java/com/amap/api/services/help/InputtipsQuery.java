// Stand-in for the AMap search SDK's InputtipsQuery (the map web service cannot be reached here).
package com.amap.api.services.help;

/**
 * An input-tips request: the typed keyword and the city to search in ("" = anywhere).
 */
public class InputtipsQuery {

    private final String mKeyword;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
    }

    public String getKeyword() {
        return mKeyword;
    }
}
