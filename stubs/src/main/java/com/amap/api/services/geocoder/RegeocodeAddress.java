// Stand-in for the AMap search SDK's RegeocodeAddress (the map web service cannot be reached here).
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The address of a point. The offline stand-in knows no townships and no areas of interest, so the
 * township is empty and the AOI list has no entries.
 */
public class RegeocodeAddress {

    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final String mTowncode;
    private final List<AoiItem> mAois;

    RegeocodeAddress(String province, String city, String district, String towncode, List<AoiItem> aois) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mTowncode = towncode;
        mAois = aois;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getTownship() {
        return "";
    }

    public String getTowncode() {
        return mTowncode;
    }

    /** 直辖市的省名与市名相同，只写一次 */
    public String getFormatAddress() {
        return mProvince + (mCity.equals(mProvince) ? "" : mCity) + mDistrict;
    }

    public List<AoiItem> getAois() {
        return mAois;
    }
}
