/*
 * Static location helpers with no shared state. They format a map coordinate as a fixed-precision
 * "lat:lng" string, build a short place name from a reverse-geocoding result, read the last GPS
 * fix the system holds, and check whether GPS or network location is switched on.
 */
package com.veltaren.phone.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.math.BigDecimal;
import java.util.List;

/**
 * description: 定位相关的工具类
 */
public class LocationUtil {
    public static String getLocationStr(LatLng location) {
        // new BigDecimal(double) keeps the exact binary value, and each part is then rounded
        // half-up to 6 decimals; latitude 31.2304164 and longitude 121.4737012 give
        // "31.230416:121.473701".
        BigDecimal latitude = new BigDecimal(location.latitude);
        BigDecimal longitude = new BigDecimal(location.longitude);
        return latitude.setScale(6, BigDecimal.ROUND_HALF_UP).toString()
                + ":"
                + longitude.setScale(6, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String getLocationName(RegeocodeResult result) {
        String locationName = result.getRegeocodeAddress().getDistrict();
        // Prefers the district plus the first AOI name; when there is no first AOI, get(0) or the
        // name lookup throws, and the township is appended to the district instead.
        try {
            locationName = result.getRegeocodeAddress().getDistrict() + result.getRegeocodeAddress().getAois().get(0).getAoiName();
        } catch (Exception exception) {
            exception.printStackTrace();
            try {
                locationName = locationName + result.getRegeocodeAddress().getTownship();
            } catch (Exception e) {
                locationName = locationName + result.getRegeocodeAddress().getTownship();
            }
        }
        return locationName;
    }


    /**
     * 获取上次有效的坐标
     */
    public static Location getLastKnownLocation(Context context) {
        // Returns null unless at least one of fine or coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getAllProviders();
        Location bestLocation = null;
        // Only the GPS provider is read, so network or passive fixes are never returned; the
        // result is null when GPS has no cached fix.
        for (String provider : providers) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && bestLocation == null) {
                    bestLocation = location;
                }
            }
        }
        return bestLocation;
    }

    /**
     * 判断定位是否开启
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // gps定位
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsProvider || isNetworkProvider) {
            return true;
        }
        return false;
    }
}
