/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a LocationData result.
 * The fixed centre marker stands for the pick: each camera move marks the address as stale, and
 * each finished move sends a reverse-geocode query whose answer is kept in regeocodeResult, shown
 * as the field hint and read by onRightClick. Typing in the address field requests input tips that
 * fill a list, and tapping one animates the camera there, which starts the same geocode path. On
 * each resume the location permission is requested, and a grant starts a one-shot location client.
 * The map then centres on the passed-in point or, without one, on the device position once a fix
 * arrives.
 */
package com.veltaren.phone.ui.activity.map;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.base.BaseActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Permissions;
import com.veltaren.phone.aop.PermissionsAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.utils.LocationUtil;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Receives three asynchronous callbacks on this instance: reverse-geocode answers, input tips and
 * device location fixes.
 */
public class LocationActivity extends AppActivity implements GeocodeSearch.OnGeocodeSearchListener,
        Inputtips.InputtipsListener, AMapLocationListener {
    MapView map;
    MapOverlyView mapOver;
    EditText etAddr;
    RecyclerView locList;
    TextView tvSearchNoData;
    /**
     * Preset place from the launching intent; null when no DATA extra was passed, which makes
     * initLocationStr fall back to the device position.
     */
    private LocationData mLocationData;
    private AMap aMap;
    private GeocodeSearch geocodeSearch;
    /**
     * Latest reverse-geocode answer for the camera centre; it stays null until the first answer
     * arrives, and while it is null the right button does nothing.
     */
    private RegeocodeResult regeocodeResult;
    private TextWatcher textWatcher;
    private AddressAdapter houseLocationAdapter;
    /**
     * Circle radius in map units; refeshOverlayWidth divides it by the map's scale per pixel to
     * get screen pixels.
     */
    private int range = 0;
    private String inputStr = "";
    /**
     * True from the start of a camera move until the next non-null geocode answer, so that
     * confirming cannot use an address from an older centre.
     */
    private Boolean isSearching = false;
    /**
     * Set when the locate button is tapped without permission; it makes the next onResume skip
     * initLocationStr once.
     */
    private boolean isMoveToLocation = false;
    /**
     * Set on the first denial; after that, a resume only asks again if the permission is already
     * granted.
     */
    private boolean isPermissionDenied = false;
    private static final String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mLocationData = (LocationData) getIntent().getSerializableExtra("DATA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = findViewById(R.id.map);
        // The MapView needs the activity lifecycle forwarded to it, here and in onResume, onPause
        // and onDestroy.
        map.onCreate(savedInstanceState);
        mapOver = findViewById(R.id.map_over);
        etAddr = findViewById(R.id.et_addr);
        locList = findViewById(R.id.loc_list);
        tvSearchNoData = findViewById(R.id.tv_search_no_data);
        // aMap must be set before initMapListener, which registers its listeners on it.
        aMap = map.getMap();
        setOnClickListener(R.id.iv_location);
        initMapListener();
        initGeocodeSearch();
        initPoiSearch();
        initPoilist();
        // Creates xxPermissions, which onResume uses, so this must run before the first resume.
        initPermission();
    }


    @Override
    public void onRightClick(View view) {
        // A camera move still awaits its geocode answer, so the held result may describe an older
        // centre.
        if (isSearching) {
            toast(R.string.house_location_search_fail);
            return;
        }
        if (regeocodeResult != null) {
            // The saved coordinates are the camera centre at click time, taken separately from the
            // geocode answer.
            LatLng target = aMap.getCameraPosition().target;
            String location = LocationUtil.getLocationStr(target);
            String locationCN = LocationUtil.getLocationName(regeocodeResult);

            LocationData data = new LocationData();
            data.location = location;
            data.locationCN = locationCN;

            String townCode = regeocodeResult.getRegeocodeAddress().getTowncode();
            // Takes the first six characters two at a time: a town code of 110105001 gives
            // province 11, city 01 and district 05. A null or shorter code leaves the three ids
            // null.
            if (townCode != null && townCode.length() >= 6) {
                data.provinceId = townCode.subSequence(0, 2).toString();
                data.cityId = townCode.subSequence(2, 4).toString();
                data.districtId = townCode.subSequence(4, 6).toString();
            }

            data.province = regeocodeResult.getRegeocodeAddress().getProvince();
            data.city = regeocodeResult.getRegeocodeAddress().getCity();
            data.district = regeocodeResult.getRegeocodeAddress().getDistrict();
            data.longitude = target.longitude;
            data.latitude = target.latitude;
            Intent intent = new Intent();
            intent.putExtra("DATA", data);
            // The caller gets this in onActivityResult under the request code it passed to start.
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
    }

    /**
     * Requested on each resume and checked by the locate button; initPermission reassigns it on
     * Android 10 and newer when the target SDK is above 28.
     */
    protected String[] needPermissions = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    XXPermissions xxPermissions;

    /**
     * Join-point descriptor for start, built once in the static block.
     */
    private static JoinPoint.StaticPart startStaticPart;
    /**
     * Permissions annotation of start, looked up on the first call and reused after that.
     */
    private static Annotation startPermissionsAnnotation;

    static {
        initStaticParts();
    }

    /**
     * 初始化 start 方法的切点信息
     */
    private static void initStaticParts() {
        // Describes start as a public static (modifier mask 9) method-execution join point, with
        // its parameter types and names, for the aspect to inspect.
        Factory factory = new Factory("LocationActivity.java", LocationActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.map.LocationActivity",
                        "com.hjq.base.BaseActivity:com.veltaren.phone.ui.activity.map.LocationActivity$LocationData:int",
                        "activity:locationData:requestCode", "", "void"), 156);
    }

    /**
     * The annotation lists the permissions the aspect reads. The body launches nothing itself: it
     * packs the arguments and a join point into a closure and hands it to PermissionsAspect's
     * around advice, and doStart runs when that advice proceeds the closure.
     */
    @Permissions({
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    })
    public static void start(BaseActivity activity, LocationData locationData, int requestCode) {
        // 交给权限切面处理，授权后再执行 doStart
        try {
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null,
                    new Object[]{activity, locationData, Conversions.intObject(requestCode)});
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            // LocationActivityStartClosure.run reads this array by index, so the order activity,
            // data, boxed request code, join point must stay as it is.
            Object[] state = {activity, locationData, Conversions.intObject(requestCode), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LocationActivityStartClosure(state)
                    .linkClosureAndJoinPoint(65536);
            Annotation annotation = startPermissionsAnnotation;
            // getDeclaredMethod needs the exact parameter types, so a change to start's signature
            // must be made here as well.
            if (annotation == null) {
                annotation = LocationActivity.class
                        .getDeclaredMethod("start", BaseActivity.class, LocationData.class, int.class)
                        .getAnnotation(Permissions.class);
                startPermissionsAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            // Passes any throwable on unchanged, checked ones included, instead of wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * Opens this screen for a result, with the preset place under DATA; a null locationData makes
     * the map centre on the device position.
     */
    static final void doStart(BaseActivity activity, LocationData locationData, int requestCode,
            JoinPoint joinPoint) {
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("DATA", locationData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        // The request runs on every resume until it is denied, and after that only while the
        // permission is granted. A grant starts the location client, and a permanent denial
        // closes the screen.
        if (!isPermissionDenied || XXPermissions.isGranted(this, needPermissions)) {
            xxPermissions.permission(needPermissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // 初始化定位
                    initLocation();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    isPermissionDenied = true;
                    if (never) {
                        ToastUtils.show(R.string.common_permission_fail_1);
                        finish();
                    } else {
                        ToastUtils.show(R.string.common_permission_fail_1);
                    }
                }
            });
        }
        // Skipped once after a locate tap made without permission, so the map is not moved back to
        // the preset point; the flag is cleared right after.
        if (!isMoveToLocation) {
            initLocationStr();
        }
        isMoveToLocation = false;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_location) {
            // Without permission the tap only sets a flag for the next resume; no request is made
            // here.
            if (XXPermissions.isGranted(this, needPermissions)) {
                moveToNowLocation();
            } else {
                isMoveToLocation = true;
            }
        }
    }


    /**
     * Binds input tips to list rows and colours the first occurrence of the search text in each
     * name.
     */
    private class AddressAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {
        private String searchStr;

        public AddressAdapter() {
            super(R.layout.item_location);
        }

        @Override
        protected void convert(BaseViewHolder helper, Tip item) {
            Tip poiItem = item;
            // 地名
            String title = poiItem.getName();
            if (!TextUtils.isEmpty(searchStr)) {// 搜索
                if (title.contains(searchStr)) {
                    // For a title "Central Park" and a search of "Park", the index is 8 and the
                    // span covers 8 to 12.
                    int searchStartIndex = title.indexOf(searchStr);
                    SpannableString ss = new SpannableString(title);
                    ForegroundColorSpan textColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));
                    ss.setSpan(textColorSpan, searchStartIndex, searchStartIndex + searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_name, ss);
                } else {
                    helper.setText(R.id.tv_name, title);
                }
            } else {
                helper.setText(R.id.tv_name, title);
            }

            // 地址
            String address = poiItem.getAddress();
            // In this adapter library setGone's boolean means visible, so an empty address hides
            // the address line.
            if (address.isEmpty()) {
                helper.setGone(R.id.tx_address, false);
            } else {
                helper.setGone(R.id.tx_address, true);
            }
            helper.setText(R.id.tx_address, address);
        }

        public void setSearchStr(String searchStr) {
            this.searchStr = searchStr;
        }
    }

    private void initPoilist() {
        locList.setLayoutManager(new LinearLayoutManager(this));
        houseLocationAdapter = new AddressAdapter();
        houseLocationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Tip tip = (Tip) houseLocationAdapter.getData().get(position);
                // The watcher is detached while the chosen name is written into the field, so that
                // setText starts no new tip search; it is attached again afterwards.
                etAddr.removeTextChangedListener(textWatcher);
                etAddr.setText(tip.getName());
                etAddr.clearFocus();
                hideKeyboard(getCurrentFocus());
                etAddr.addTextChangedListener(textWatcher);
                locList.setVisibility(View.GONE);
                if (tip != null) {
                    // 地图移动到选中的点位
                    LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    // The animation ends in onCameraChangeFinish, which reverse-geocodes the tip's
                    // point.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                }
            }
        });
        locList.setAdapter(houseLocationAdapter);
    }

    private void initPoiSearch() {
        // One instance is kept, so that the same watcher can be removed and added again around
        // text set by code.
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Kept for the no-result message built in onGetInputtips.
                    inputStr = s.toString();
                    if (!TextUtils.isEmpty(s.toString())) {
                        searchPoi(s.toString());
                    } else {
                        locList.setVisibility(View.GONE);
                    }
                }
            };
        }
        etAddr.addTextChangedListener(textWatcher);
    }

    /**
     * Starts an asynchronous tips request for the text; the answer arrives in onGetInputtips.
     */
    private void searchPoi(String search) {
        PoiSearch.Query query = new PoiSearch.Query(search, "", "");
        InputtipsQuery inputquery = new InputtipsQuery(search, "");
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }


    private void initPermission() {
        xxPermissions = XXPermissions.with(this);
        // Android 10 及以上且 targetSdk 高于 28 时重新设置定位权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && getApplicationContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
            needPermissions = new String[2];
            needPermissions[0] = android.Manifest.permission.ACCESS_COARSE_LOCATION;
            needPermissions[1] = android.Manifest.permission.ACCESS_FINE_LOCATION;
        }
    }


    private void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void initMapListener() {
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Each movement frame marks the address as stale and resizes the circle to the new
                // zoom.
                isSearching = true;
                refeshOverlayWidth();
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Geocoding waits for the move to end, so one query is sent per gesture instead of
                // one per frame.
                refeshLocationInfo(cameraPosition.target);
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });

    }


    private void refeshOverlayWidth() {
        float ScalePerPixel = aMap.getScalePerPixel();
        // A range of 200 at 2.5 units per pixel gives a radius of 80 pixels; with a range of 0 the
        // radius is 0.
        float pixel = range / ScalePerPixel;
        if (mapOver != null) {
            mapOver.setRadius((int) pixel);
        }
    }

    /**
     * 刷新位置信息
     */
    public void refeshLocationInfo(LatLng target) {
        LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);
        // Asks for the address around the point within a 200-metre radius; the answer comes to
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 初始定位
     */
    private void initLocationStr() {
        // Expects location as longitude:latitude, so "116.40:39.90" gives lt 116.40 and la 39.90.
        // A zero in either part counts as no preset point.
        if (mLocationData != null) {
            String[] strs = mLocationData.location.split(":");
            double la = Double.valueOf(strs[1]);
            double lt = Double.valueOf(strs[0]);
            if (la != 0 && lt != 0) {
                LatLng latLng = new LatLng(la, lt);
                LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(strs[1]), Double.valueOf(strs[0]));
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
                if (geocodeSearch != null) {
                    geocodeSearch.getFromLocationAsyn(query);
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                // Marks that the next location fix should centre the map, and moves at once if a
                // fix is already held.
                isNeedMoveToNowLocation = true;
                if (aMapLocation != null) {
                    moveToNowLocation();
                }
            }
        } else {
            isNeedMoveToNowLocation = true;
            if (aMapLocation != null) {
                moveToNowLocation();
            }
        }
    }



    /**
     * 移动到当前位置
     */
    private void moveToNowLocation() {
        // A failed check and a missing fix show the same alert.
        if (LocationUtil.isOPen(this)) {
            if (aMapLocation != null) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                ToastUtils.show(R.string.no_location_alert);
            }
        } else {
            ToastUtils.show(R.string.no_location_alert);
        }
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private AMapLocation aMapLocation;
    private boolean isNeedMoveToNowLocation = false;

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Any earlier client is destroyed first, because every grant in onResume calls this again.
        destroyLocation();
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 获取默认定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // With single-fix mode set in the options, the client reports one fix to
        // onLocationChanged.
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言
        return mOption;
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A null result leaves isSearching true, so confirming stays refused until a later answer
        // arrives.
        if (result == null) {
            return;
        }
        this.regeocodeResult = result;
        isSearching = false;
        // The address is shown as the hint, so it never overwrites text the user typed.
        etAddr.setHint(result.getRegeocodeAddress().getFormatAddress());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // Tips without a point are dropped because a row click reads tip.getPoint(); tips with
        // neither a name nor an address are dropped as well.
        if (houseLocationAdapter != null) {
            List<Tip> ps = new ArrayList<>();
            for (Tip tip : list) {
                if (tip.getPoint() == null) {
                    continue;
                }
                if (TextUtils.isEmpty(tip.getAddress()) && TextUtils.isEmpty(tip.getName())) {
                    continue;
                }
                ps.add(tip);
            }
            if (ps.size() == 0) {
                locList.setVisibility(View.GONE);
                // inputStr is empty when the field was cleared before this answer arrived; the
                // no-data text then stays hidden.
                tvSearchNoData.setVisibility(inputStr.isEmpty() ? View.GONE : View.VISIBLE);
                tvSearchNoData.setText(getString(R.string.selected_no_data, inputStr));
            } else {
                tvSearchNoData.setVisibility(View.GONE);
                locList.setVisibility(View.VISIBLE);
                // The highlight uses the field's current text, which can differ from the query
                // this answer belongs to.
                houseLocationAdapter.setSearchStr(etAddr.getText().toString());
                houseLocationAdapter.setNewData(ps);
                houseLocationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 定位回调监听
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Failed or null fixes are ignored, and any earlier fix stays in aMapLocation.
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        this.aMapLocation = location;
        // The flag stays set, so the fix from each newly started client also recentres the map.
        if (isNeedMoveToNowLocation) {
            moveToNowLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        destroyLocation();

    }

    /**
     * 销毁定位客户端
     *
     * @see {@link AMapLocationClient#onDestroy()}
     */
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Cleared so that a later call does nothing and initLocation builds a new client.
            locationClient = null;
            locationOption = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Payload passed under the DATA extra in both directions; initLocationStr reads location as
     * longitude:latitude, and the id fields stay null when the town code is short.
     */
    public static class LocationData implements Serializable {
        public String location;
        public String province;
        public String city;
        public String district;

        public String provinceId;
        public String cityId;
        public String districtId;

        public String locationCN;
        public double longitude;
        public double latitude;
    }
}
