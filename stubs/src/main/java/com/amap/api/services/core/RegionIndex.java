// Stand-in helper for the AMap search SDK (not an SDK class): answers the map web service's questions offline, from the app's assets/province.json.
package com.amap.api.services.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Finds the province, city and district of a point: the nearest city centre of a small table whose
 * city is listed in the app's {@code province.json}, then that city's first district near the
 * centre, or one of the others by the point's bearing from the centre. Also knows the device
 * location setting ({@code veltaren.location}).
 */
public final class RegionIndex {

    /** City name, the first four digits of its administrative code, latitude, longitude. */
    private static final String[][] CITY_CENTRES = {
            {"北京市", "1101", "39.9042", "116.4074"}, {"天津市", "1201", "39.0842", "117.2009"},
            {"石家庄市", "1301", "38.0428", "114.5149"}, {"唐山市", "1302", "39.6305", "118.1802"},
            {"保定市", "1306", "38.8739", "115.4646"}, {"太原市", "1401", "37.8706", "112.5489"},
            {"大同市", "1402", "40.0768", "113.3001"}, {"呼和浩特市", "1501", "40.8427", "111.7492"},
            {"包头市", "1502", "40.6574", "109.8403"}, {"沈阳市", "2101", "41.8057", "123.4315"},
            {"大连市", "2102", "38.9140", "121.6147"}, {"长春市", "2201", "43.8171", "125.3235"},
            {"吉林市", "2202", "43.8378", "126.5496"}, {"哈尔滨市", "2301", "45.8038", "126.5350"},
            {"齐齐哈尔市", "2302", "47.3543", "123.9182"}, {"上海市", "3101", "31.2304", "121.4737"},
            {"南京市", "3201", "32.0603", "118.7969"}, {"无锡市", "3202", "31.4912", "120.3119"},
            {"苏州市", "3205", "31.2990", "120.5853"}, {"杭州市", "3301", "30.2741", "120.1551"},
            {"宁波市", "3302", "29.8683", "121.5440"}, {"温州市", "3303", "27.9943", "120.6994"},
            {"广州市", "4401", "23.1291", "113.2644"}, {"深圳市", "4403", "22.5431", "114.0579"},
            {"成都市", "5101", "30.5728", "104.0668"}};

    /** Points closer than this (metres) to a city centre lie in the city's first district. */
    private static final double CORE_RADIUS = 4000;
    private static final double METRES_PER_DEGREE = 111320;
    private static final String LOCATION_PROPERTY = "veltaren.location";
    private static final String DEFAULT_LOCATION = "39.908823,116.397470";

    private static JSONArray sProvinces;

    /** The region found for a point; all names empty when the assets hold no listed city. */
    public static final class Region {
        public final String province;
        public final String city;
        public final String district;
        /** Six digits: province, city, district. */
        public final String adcode;

        Region(String province, String city, String district, String adcode) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.adcode = adcode;
        }
    }

    private RegionIndex() {
    }

    /** The device location setting, "lat,lng". */
    public static LatLonPoint deviceLocation() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        return new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    /** The point {@code metres} away from {@code from} towards {@code bearing} degrees (0 = north). */
    public static LatLonPoint offset(LatLonPoint from, double metres, double bearing) {
        double dLat = metres * Math.cos(Math.toRadians(bearing)) / METRES_PER_DEGREE;
        double dLng = metres * Math.sin(Math.toRadians(bearing)) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(from.getLatitude())));
        return new LatLonPoint(from.getLatitude() + dLat, from.getLongitude() + dLng);
    }

    public static Region locate(Context context, LatLonPoint point) {
        JSONArray provinces = provinces(context);
        Region best = new Region("", "", "", "");
        double bestDistance = Double.MAX_VALUE;
        for (String[] centre : CITY_CENTRES) {
            double lat = Double.parseDouble(centre[2]);
            double lng = Double.parseDouble(centre[3]);
            double dy = point.getLatitude() - lat;
            double dx = (point.getLongitude() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dx * dx + dy * dy;
            if (distance >= bestDistance) {
                continue;
            }
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.optJSONObject(i);
                JSONArray cities = province.optJSONArray("cityList");
                for (int c = 0; cities != null && c < cities.length(); c++) {
                    JSONObject city = cities.optJSONObject(c);
                    JSONArray areas = city.optJSONArray("area");
                    if (!centre[0].equals(city.optString("name")) || areas == null || areas.length() == 0) {
                        continue;
                    }
                    // 城区中心附近为第一个区县，其余区县按点相对城市中心的方位角均分成扇区
                    int index = 0;
                    if (Math.sqrt(distance) * METRES_PER_DEGREE >= CORE_RADIUS && areas.length() > 1) {
                        double bearing = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
                        index = 1 + (int) (bearing / 360 * (areas.length() - 1)) % (areas.length() - 1);
                    }
                    best = new Region(province.optString("name"), city.optString("name"), areas.optString(index),
                            centre[1] + String.format(java.util.Locale.ROOT, "%02d", index + 1));
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private static synchronized JSONArray provinces(Context context) {
        if (sProvinces == null) {
            try (InputStream in = context.getAssets().open("province.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                sProvinces = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                return new JSONArray();
            }
        }
        return sProvinces;
    }
}
