/*
 * Collects a Wi-Fi network name and password and hands them to the next device-setup screen.
 * initView asks for location permission, has initWifiState build a broadcast receiver and its
 * filter, and registers that receiver. The receiver refreshes the scan list, shows a no-wifi
 * placeholder when the radio is not enabled, logs supplicant errors, and passes connection states
 * to setWifiState, which fills in the current SSID and its saved password. Two text watchers and
 * onResume enable the next button only when both fields hold text, the name is not the placeholder
 * and Wi-Fi is on. On next, the password is stored under the SSID and both are sent to
 * AddDevice3Activity.
 */
package com.veltaren.phone.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.base.BaseDialog;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.dialog.ConfirmHintDialog;
import com.veltaren.phone.utils.SPUtils;
import com.veltaren.phone.widget.EditTextLayout;

import java.util.ArrayList;

public class SetNetWorkWifiActivity extends AppActivity {
    public static final int SSID_RESULT = 1;
    // 传给下一步的intent参数名
    public static final String  WIFI_SSID = "wifi_ssid";  //wifi账号
    public static final String  WIFI_PASSWORD = "wifi_password";  //wifi密码
    //请求权限码
    private static final int WIFI_SCAN_PERMISSION_CODE = 2;
    private static final int WIFI_START_CONNECT_CODE = 3;

    protected TextView tvWifiName; //wifi账号
    //按钮
    protected View btnSelectWifi; //选择wifi的按钮
    //编辑框
    protected EditTextLayout editWifiPassword; //wifi密码
    protected TextView btnNext; //连接按钮


    //wifi连接的广播
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;
    //日志中输出的wifi账号
    private volatile String ssid = "";
    //锁的锁对象
    private final Object object = new Object();
    // 本机扫描到的wifi列表
    private ArrayList<ScanResult> wifiList;
    /**
     * The dialog is built lazily by showConfirmHintDialog; the builder is kept so the content can
     * be set again before each show.
     */
    private BaseDialog mConfirmHintDialog;

    private ConfirmHintDialog.Builder mConfirmHintDialogBuilder;
    private WifiManager wifiManager;
    //是否有线添加入口过来的
    private boolean hasWiredAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wifi;
    }

    @Override
    protected void initView() {
        wifiList = new ArrayList<>();

        tvWifiName = findViewById(R.id.tv_wifi_name);

        btnSelectWifi = findViewById(R.id.btn_select_wifi);

        editWifiPassword = findViewById(R.id.edit_wifi_password);

        btnNext = findViewById(R.id.btn_next);

        // Android returns scan results and the connected SSID only to apps holding location
        // permission, so it is requested as soon as the screen opens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, WIFI_SCAN_PERMISSION_CODE);
        }
        // Must be set before the watchers, onResume and the receiver run, because all of them call
        // it.
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        // Must run before registerReceiver below, since it creates both the receiver and its
        // filter, which would otherwise be null there.
        initWifiState();
        initIntentData();

        // Passwords are stored in SPUtils keyed by SSID, so a network that was used before has its
        // password filled in at once.
        String pwd = SPUtils.getInstance().getString(tvWifiName.getText().toString());
        if (!pwd.isEmpty()){
            editWifiPassword.setText(pwd);
        }
        editWifiPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the button when either field is empty; otherwise it enables the button
                // only if every condition holds and leaves it unchanged if not.
                if (editWifiPassword.getText().length() == 0 || tvWifiName.getText().length() == 0) {
                    btnNext.setEnabled(false);
                } else {
                    if (!getResources().getString(R.string.no_wifi_state).equals(tvWifiName.getText()) && !TextUtils.isEmpty(tvWifiName.getText()) && wifiManager.isWifiEnabled())
                        btnNext.setEnabled(true);
                }
            }
        });
        // Runs whenever the name is set by code, e.g. when the receiver writes the no-wifi
        // placeholder, and then disables the button in the else branch.
        tvWifiName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editWifiPassword.getText().length() == 0 || tvWifiName.getText().length() == 0) {
                    btnNext.setEnabled(false);
                } else {
                    if (!getResources().getString(R.string.no_wifi_state).equals(tvWifiName.getText()) && !TextUtils.isEmpty(tvWifiName.getText()) && wifiManager.isWifiEnabled())
                        btnNext.setEnabled(true);
                    else
                        btnNext.setEnabled(false);
                }
            }
        });

        setOnClickListener(btnSelectWifi, btnNext);

        hasWiredAdd = getIntent().getBooleanExtra("hasWiredAdd", false);
        if (!hasWiredAdd){
            setRightTitle(null);
        }
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
    }

    @Override
    public void onRightClick(View v) {
        // Goes back to AddDevice2Activity with productLinkType 1; CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance in the back stack and drops the activities above it.
        Intent intent = new Intent(getContext(), AddDevice2Activity.class);
        intent.putExtra("productLinkType", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initData() {

    }

    private void initIntentData() {
         getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh scan; its results arrive later through the SCAN_RESULTS_AVAILABLE_ACTION
        // broadcast.
        wifiManager.startScan();
        // Re-checks the button state after the user returns, e.g. from Wi-Fi settings; if either
        // field is empty, the button is left as it is.
        if (editWifiPassword.getText().length() != 0 && tvWifiName.getText().length() != 0) {
            if (!getResources().getString(R.string.no_wifi_state).equals(tvWifiName.getText()) && !TextUtils.isEmpty(tvWifiName.getText()) && wifiManager.isWifiEnabled()) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // shouldShowRequestPermissionRationale is true after a denial without "don't ask again",
        // and in that case a dialog offers the app's settings page.
        if (requestCode == WIFI_SCAN_PERMISSION_CODE){
            if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showConfirmHintDialog(R.string.common_confirm);
            }
        }else if (requestCode == WIFI_START_CONNECT_CODE){
            if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showConfirmHintDialog(R.string.common_confirm);
            }
        }
    }

    /**
     * 初始化wifi状态和绑定广播
     */
    private void initWifiState() {
        // One filter covers all five Wi-Fi actions that the receiver below tells apart.
        mWifiConnectIntentFilter = new IntentFilter();
        //当前所有wifi热点列表产生变化时的广播
        mWifiConnectIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        //选择wifi网络的广播
        mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        //网络状态的改变
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //网络连接状态的改变
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        //wifi状态广播
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                //当前所有wifi热点列表产生变化时的广播
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    //刷新设备list
                    wifiList.clear();
                    wifiList.addAll(wifiManager.getScanResults());
                    // The select button becomes clickable once at least one scan-results broadcast
                    // has arrived.
                    btnSelectWifi.setClickable(true);
                }

                //wifi状态广播
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // A missing extra counts as UNKNOWN, so it is treated like any state other
                    // than ENABLED and shows the placeholder.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
                       toast("\u6ca1\u6709wifi");
                        // Writing the placeholder fires the name watcher, which disables the next
                        // button.
                        tvWifiName.setText(getResources().getString(R.string.no_wifi_state));
                    }
                }
                //网络连接状态的改变
                else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
                    // A missing extra defaults to -1, so an absent value is not logged as an
                    // authentication failure (WifiManager.ERROR_AUTHENTICATING is 1).
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    Log.e("SetNetWorkWifiActivity", ssid + "linkWifiResult:" + wifiState);
                    // Only an authentication failure gets the second log line.
                    if (wifiState == 1) {
                        Log.e("SetNetWorkWifiActivity", ssid + "onReceive:\u5bc6\u7801\u9519\u8bef");
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Every network state change is forwarded to setWifiState, which reacts only
                    // to CONNECTED and SCANNING.
                    NetworkInfo.DetailedState state = info.getDetailedState();
                    setWifiState(state);
                }
            }
        };
    }

    /***
     * wifi连接状态更改
     * **/
    public synchronized void setWifiState(NetworkInfo.DetailedState state) {
        // Broadcasts are delivered on the main thread by default, so both locks mostly serialise
        // calls from other threads.
        synchronized (object) {
            if (state == NetworkInfo.DetailedState.AUTHENTICATING) {

            } else if (state == NetworkInfo.DetailedState.BLOCKED) {

            } else if (state == NetworkInfo.DetailedState.CONNECTED) {
                hideDialog();
                // getSSID wraps a UTF-8 name in double quotes, so "\"HomeNet\"" becomes HomeNet;
                // the "<unknown ssid>" value Android gives without location permission leaves the
                // field unchanged.
                String s = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                if (!"<unknown ssid>".equals(s)){
                    tvWifiName.setText(s);
                }
                // Looks up the password for whatever name is now in the field, which may be the
                // earlier one if the SSID was unknown.
                String pwd = SPUtils.getInstance().getString(tvWifiName.getText().toString());
                if (!pwd.isEmpty()){
                    editWifiPassword.setText(pwd);
                }
            } else if (state == NetworkInfo.DetailedState.CONNECTING) {

            } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {

            } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {

            } else if (state == NetworkInfo.DetailedState.FAILED) {

            } else if (state == NetworkInfo.DetailedState.IDLE) {

            } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {

            } else if (state == NetworkInfo.DetailedState.SCANNING) {
                // The progress dialog shown here is hidden only when a CONNECTED state arrives.
                showDialog(getString(R.string.searching_wifi));
            } else if (state == NetworkInfo.DetailedState.SUSPENDED) {

            }
        }
    }

    public void toWifiSetting() {
        // This action string is the same as Settings.ACTION_WIFI_SETTINGS and opens the system
        // Wi-Fi list, where the user picks a network.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);
    }

    /**显示手动开启wifi权限提示*/
    private void showConfirmHintDialog(int resid){
        if (mConfirmHintDialog == null){
            mConfirmHintDialogBuilder =  new ConfirmHintDialog.Builder(getActivity())
                    .setRightBtnText(getString(R.string.goto_setting))
                    .setListener(new ConfirmHintDialog.OnListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            gotoAppSettings();
                        }
                    });
            mConfirmHintDialog = mConfirmHintDialogBuilder.create();
        }
        // The content is set on every call, so the one dialog can be reused with different text.
        mConfirmHintDialogBuilder.setContent(resid);
        mConfirmHintDialog.show();
    }

    /**应用权限界面*/
    public void gotoAppSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name opens its details page, where the user can
        // grant the denied permissions.
        Uri uri = Uri.parse("package:"+getContext().getPackageName());
        intent.setData(uri);
        getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_wifi: {
                toWifiSetting();
                break;
            }
            case R.id.btn_next: {
                // 跳转到下一步
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, WIFI_START_CONNECT_CODE);
                }else {
                    // Saving before navigation lets initView and setWifiState prefill this
                    // password the next time the same SSID appears.
                    SPUtils.getInstance().put(tvWifiName.getText().toString(), editWifiPassword.getText().toString());
                    Intent intent = new Intent(SetNetWorkWifiActivity.this, AddDevice3Activity.class);
                    intent.putExtra(WIFI_SSID, tvWifiName.getText().toString());
                    intent.putExtra(WIFI_PASSWORD, editWifiPassword.getText().toString());
                    // Value 2 marks this path, while onRightClick sends 1 to AddDevice2Activity.
                    intent.putExtra("productLinkType",2);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of initView.
        unregisterReceiver(mWifiConnectBroadcastReceiver);
    }


}
