/*
 * Configures a Bluetooth LE gateway's network settings from the phone by finding the gateway,
 * connecting to it and writing a JSON block of Wi-Fi, place and MQTT details to one GATT
 * characteristic. start() either asks the user to enable Bluetooth, with a state broadcast
 * receiver resuming the flow, or goes straight to the location permission request. A granted
 * request starts a timed scan, and the first device with the gateway name is connected. The GATT
 * callbacks then run in order: MTU request, service discovery, notification setup and the config
 * write. The gateway's notified "ret" code is mapped to listener success or error calls. The
 * setters must be called before the write happens, because getData reads the fields only at that
 * moment.
 */
package com.veltaren.phone.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.base.utils.Md5Util;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙配网
 */

@SuppressLint("MissingPermission")
public class BluetoothConfigNetwork {

    /**
     * Request code for the enable-Bluetooth dialog, 0x29a or 666 decimal; public so the hosting
     * Activity can recognise the result in onActivityResult.
     */
    public static final int REQUEST_OPEN_BLUETOOTH = 0x29a;
    private static final String TAG = "BluetoothConfigNetwork";

    /**
     * Both scan callbacks accept only devices advertising exactly this name; comparing from the
     * constant side means a device with a null name is simply rejected.
     */
    private static final String GATEWAY_NAME = "IoT_Gateway";
    /**
     * Both UUIDs are 16-bit short forms expanded over the Bluetooth base UUID; the characteristic
     * carries both the written config JSON and the gateway's notified reply.
     */
    private static final UUID mServiceUUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID mCharacteristicUUID = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    /**
     * Sent as mqttCloud.url in the payload built by getData.
     */
    private static final String MQTT_URL = "mqtt://mqtt.iot.example:1883";

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The gateway chosen by the scan, also used to ignore repeat advertisements; stop() clears it
     * so a later scan can pick the same gateway again.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Handle from the latest connectGatt call; every GATT callback below works through this field
     * rather than the gatt argument it receives.
     */
    private BluetoothGatt mBluetoothGatt;
    private OnConfigListener mOnConfigListener;
    /**
     * Set when a scan begins and cleared in stopScan, so a second startScan during a running scan
     * does nothing but notify the listener.
     */
    private boolean mScanning;
    private MyScanCallback mScanCallback;
    private MyLeScanCallback mLeScanCallback;
    private BluetoothLeScanner mBLEScanner;
    private BluetoothGattCallback mGattCallback;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, and the
     * scan timeout runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Counts reconnects after a failed connection status; with maxConnectionNum 3 there are at
     * most four attempts, the first plus three retries, and only stop() resets it.
     */
    private int reConnectionNum = 0;        //已重试的连接次数，初始是0次
    private int maxConnectionNum = 3;
    private XXPermissions xxPermissions;
    private MyBroadcastReceiver mBroadcastReceiver;
    private Activity activity;
    /**
     * Scan timeout in seconds, turned into milliseconds in startScan; the default of 60 gives
     * 60000 ms.
     */
    private int scanSeconds = 60;

    /**
     * Combined with placeId to derive the MQTT password and also sent as place.admin.
     */
    private static String admin = "YOUR_ADMIN_SECRET";
    /**
     * These five fields are copied into the payload by getData.
     */
    private int hostType;
    private int networkType;
    private String placeId;
    private String wifiSsid;
    private String wifiPassword;


    /**
     * The activity supplies the system service, receiver registration, permission requests and the
     * GATT context, and it is finished if permission is denied.
     */
    public BluetoothConfigNetwork(Activity activity) {
        this.activity = activity;
    }

    /**
     * Entry point. If Bluetooth is missing or off, the flow continues only after a STATE_ON
     * broadcast.
     */
    public void start() {
        // Android低于5.0使用MyLeScanCallback
        mScanCallback = new MyScanCallback();
        mLeScanCallback = new MyLeScanCallback();
        // The Bluetooth manager is taken from the application context, not from the activity
        // itself.
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        // 获得蓝牙适配器
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            openBluetooth();
            // 动态注册广播接收器
            IntentFilter intentFilter = new IntentFilter();
            /*
            BluetoothAdapter.ACTION_STATE_CHANGED: 广播Action：蓝牙状态改变，使用时需要使用registerReceiver监听(蓝牙状态改变包括开关时的中间转变状态)
            */
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered only in this branch; stop() unregisters it.
            mBroadcastReceiver = new MyBroadcastReceiver();
            activity.registerReceiver(mBroadcastReceiver, intentFilter);
        } else {
            requestPermissions();
        }
    }

    /**
     * 第一步
     */
    private void openBluetooth() {
        // 请求用户打开蓝牙
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result goes to the Activity's onActivityResult. This class reacts only through the
        // state broadcast.
        activity.startActivityForResult(enableBtIntent, REQUEST_OPEN_BLUETOOTH);
    }

    /**
     * 请求定位权限
     */
    private void requestPermissions() {
        // Created lazily and reused, since requestPermissions can run again on each STATE_ON
        // broadcast.
        if (xxPermissions == null) {
            xxPermissions = XXPermissions.with(activity);
        }
        // Coarse and fine location are requested because many Android versions return no BLE scan
        // results without location permission.
        xxPermissions.permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant does nothing at all: no scan, no toast and no finish.
                        if (all) {
                            // 扫描蓝牙设备
                            startScan();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Denial ends the whole flow by closing the hosting activity.
                        ToastUtils.show(R.string.common_permission_fail_1);
                        activity.finish();
                    }
                });
    }

    /**
     * 第二步
     */
    private void startScan() {
        // The listener hears of the start on every call, even when a scan is already running and
        // nothing new starts.
        if (mOnConfigListener != null) {
            mOnConfigListener.onConfigNetworkStart();
        }
        if (!mScanning) {
            // 防止重复扫描
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // Android 5.0及以上
                mScanning = true;    //开始了才改为true
                // The scanner is fetched once and cached for later scans.
                if ( mBLEScanner == null ) {
                    mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();

                }

                ScanSettings.Builder settingsBuilder = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);    //扫描模式，高功耗

                // Android 6.0及以上使用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 回调所有匹配的扫描结果
                    settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                    // 设置蓝牙LE扫描滤波器硬件匹配的匹配模式：粘性匹配
                    settingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
                }
                // A report delay of 0 makes results arrive one by one in onScanResult instead of
                // in batches.
                if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {        //检查芯片组是否支持硬件上的批量扫描
                    // 设置蓝牙LE扫描结果可以分成批次进行捆绑，并且在接收硬件级批处理的时就会延迟进行传递。0为禁用。
                    settingsBuilder.setReportDelay(0L);
                }

                // Null filters let every advertisement through; the name check happens in
                // onScanResult.
                mBLEScanner.startScan(null, settingsBuilder.build(), mScanCallback);
            } else {    // Android：5.0以下使用的扫描方式
                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The timeout stays posted even if a match stops the scan early, and then calls
            // stopScan again, unless stop() has removed it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                }
            }, scanSeconds * 1000);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        // Cleared first so a later startScan can begin a new scan.
        mScanning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // BluetoothLeScanner.stopScan throws IllegalStateException when the adapter is off, so
            // the call is skipped in that case.
            if (mBLEScanner != null&& mBluetoothAdapter.isEnabled()) {
                mBLEScanner.stopScan(mScanCallback);
            }
        } else {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * 第三步，连接蓝牙
     */
    private void connectGatt() {
        // Without a selected gateway there is nothing to connect to.
        if (mBluetoothDevice == null) {
            return;
        }
        // One callback instance is reused across retries, so the retry counter and handlers are
        // shared.
        if (mGattCallback == null) {
            mGattCallback = new MyBluetoothGattCallback();
        }
        // From API 23 the connection is forced onto LE transport; autoConnect false makes it a
        // direct, one-shot attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = mBluetoothDevice.connectGatt(activity, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = mBluetoothDevice.connectGatt(activity, false, mGattCallback);
        }
    }

    /**
     * Builds the payload as
     * {"seq":111,"data":{"mode","room","network","manu","place":{...},"mqttCloud":{...},"wifi":{...}}},
     * reading the setter fields at call time.
     */
    private String getData() {
        JsonObject params = new JsonObject();
        params.addProperty("seq", 111);

        JsonObject obj_data = new JsonObject();
        obj_data.addProperty("mode", hostType);
        obj_data.addProperty("room", 12);
        obj_data.addProperty("network", networkType);
        obj_data.addProperty("manu", "ExampleCo");

        // 场所
        JsonObject obj_place = new JsonObject();
        obj_place.addProperty("id", placeId);
        obj_place.addProperty("admin", admin);
        obj_place.addProperty("name", "12345");
        obj_data.add("place", obj_place);

        // 主云
        JsonObject obj_main_cloud = new JsonObject();
        obj_main_cloud.addProperty("url", MQTT_URL);
        obj_main_cloud.addProperty("addr", placeId);
        obj_main_cloud.addProperty("username", placeId);
        // 密码取(场所编号+密钥)的MD5前16个字符
        obj_main_cloud.addProperty("password", Md5Util.getMD5ofStr(placeId + admin).substring(0, 16));
        obj_data.add("mqttCloud", obj_main_cloud);

        // Wi-Fi
        JsonObject obj_wifi = new JsonObject();
        obj_wifi.addProperty("ssid", wifiSsid);
        obj_wifi.addProperty("pwd", wifiPassword);
        obj_data.add("wifi", obj_wifi);

        params.add("data", obj_data);

        // The caller turns this into bytes with the platform default charset before writing it.
        return params.toString();
    }

    /**
     * 随机产生16位的唯一码
     */
    public static String getUUID() {
        // Removing the four dashes leaves 32 hex characters, of which the first 16 are kept. The
        // 13th kept character is the version digit, always 4 for a random UUID, so 15 characters
        // vary; for example "123e4567-e89b-42d3-…" yields "123e4567e89b42d3".
        String uuid = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
        return uuid;
    }

    public void setOnConfigListener(OnConfigListener onConfigListener) {
        mOnConfigListener = onConfigListener;
    }

    /**
     * Takes effect on the next startScan, when the timeout is posted.
     */
    public void setScanSeconds(int scanSeconds) {
        this.scanSeconds = scanSeconds;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * Tears down in order: unregister the receiver, drop all pending handler posts including the
     * scan timeout, stop scanning, disconnect GATT and forget the device.
     */
    public void stop() {
        reConnectionNum = 0;
        if (mBroadcastReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. The
            // field is not nulled, so a second stop() reaches this catch.
            try {
                activity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopScan();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        mBluetoothDevice = null;
    }

    /**
     * 扫描结果的回调实现,扫描结果监听(android 5.0)
     */
    private class MyScanCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // getName can be null, and this equals call then simply fails.
            if (GATEWAY_NAME.equals(result.getDevice().getName())){
                // 过滤重复的设备
                if (mBluetoothDevice == null || !mBluetoothDevice.getAddress().equals(result.getDevice().getAddress())) {
                    // 获取蓝牙对象
                    mBluetoothDevice = result.getDevice();
                    // Connecting before stopping means a late result from the same scan can still
                    // reach the duplicate check above.
                    connectGatt();
                    stopScan();
                }
            }
        }

        /**
         * With a report delay of 0, batches are not expected; scan failures are not passed to the
         * listener.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }

    /*扫描结果的回调实现(android 5.0以下)*/
    @SuppressWarnings("deprecation")
    private class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The pre-5.0 path also compares references before comparing addresses.
            if (GATEWAY_NAME.equals(device.getName())) {
                // 过滤重复的设备
                if (mBluetoothDevice != device
                        && (mBluetoothDevice == null || !mBluetoothDevice.getAddress().equals(device.getAddress()))) {
                    mBluetoothDevice = device;
                    connectGatt();
                    stopScan();
                }
            }
        }
    }

    /**
     * 广播接收器
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intermediate states such as turning on are ignored; only STATE_ON continues to the
            // permission request.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // 获得当前蓝牙的新的状态（intent给出）
                int blueNewState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                int blueOldState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (blueNewState == BluetoothAdapter.STATE_ON) {
                    requestPermissions();
                }
            }
        }
    }

    /**
     * GATT连接回调
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {
        /**
         * Callbacks here arrive on a Binder thread, so listener calls made from them are not on
         * the main thread.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            /*连接状态值：
                0：断开连接；
                1：正在连接；
                2：已经连接
                3：正在断开
            */
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mBluetoothGatt.close();
            }
            // A non-success status disconnects and reconnects through connectGatt while
            // reConnectionNum is below 3; with counts 0, 1 and 2 that gives three retries.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // 连接成功后根据实际需求设置Mtu，当前请求mtu=100
                    mBluetoothGatt.requestMtu(100);
                }
            } else {
                // 错误连接几次重新尝试
                mBluetoothGatt.disconnect();
                if (reConnectionNum < maxConnectionNum) {
                    reConnectionNum++;
                    connectGatt();
                }
            }
        }

        /**
         * Both branches go on to service discovery, so a refused MTU leaves the default ATT MTU in
         * place without stalling the flow.
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("lzx", "onMtuChanged success MTU = " + mtu);
                mBluetoothGatt.discoverServices();
            } else {
                Log.i("lzx", "onMtuChanged fail");
                mBluetoothGatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            //连接成功后的逻辑处理
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // If the service is missing, the listener gets an error with an empty message. A
                // missing characteristic is only skipped silently.
                BluetoothGattService gattService = mBluetoothGatt.getService(mServiceUUID);
                if (gattService != null) {
                    // 获取对应的特定的gattCharacteristic，进行读写操作
                    BluetoothGattCharacteristic notificationGattCharacteristic
                            /*配置notification（订阅一个characteristic的值改变的通知）特征属性可提供特征的值。
                              在一些应用中，数据是周期性传输的，就不需要所要求重新读了，订阅设备的值改变的通知就可以了，设置notification属性方法：
                              setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable)
                              第一个参数为BluetoothGattCharacteristic，第二个boolean参数是用来启用或禁用的notification的，true订阅；false取消订阅
                             */
                            = gattService.getCharacteristic(mCharacteristicUUID);
                    if (notificationGattCharacteristic != null) {
                        // This only enables local delivery. The remote device starts notifying
                        // only after the client configuration descriptor below is written.
                        boolean notificationResult = mBluetoothGatt.setCharacteristicNotification(notificationGattCharacteristic, true);
                        if (!notificationResult) {
                            Log.e(TAG, "设置订阅notificationGattCharacteristic值改变的通知失败");
                            return;
                        }
                        /*
                          客户端特征配置描述符，写入后设备才会发送该特征值改变的通知。
                         */
                        BluetoothGattDescriptor descriptor = notificationGattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        // Android allows only one GATT operation in flight, so the config write
                        // waits for onDescriptorWrite instead of following the descriptor write at
                        // once.
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            /*writeDescriptor(BluetoothGattDescriptor descriptor）-->
                              将对应GATT属性写入到相应的设备上。
                              执行成功会产生一个回调函数BluetoothGattCallback的onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)*/
                            boolean descriptorWrite = mBluetoothGatt.writeDescriptor(descriptor);
                            if (!descriptorWrite) {
                                Log.e(TAG, "BluetoothGattDescriptor设置通知值失败");
                                return;
                            }
                            // 描述符写入完成后在onDescriptorWrite中发送配网数据
                            return;
                        }
                        // 调用writeCharacteristic(notificationGattCharacteristic)后，
                        // 会回调onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
                        writeConfigData(notificationGattCharacteristic);
                    }
                } else {
                    Log.e(TAG, "获取特定BluetoothGattService失败");
                    if (mOnConfigListener != null) {
                        mOnConfigListener.onConfigNetworkError("");
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // A successful write is only logged; the real outcome arrives later as a notification.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 写入的数据含Wi-Fi和MQTT密码，不输出内容
                Log.i("lzx", "onCharacteristicWrite success");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // This class never issues a read, so this handler only logs whatever arrives.
                Log.i("lzx", "onCharacteristicRead:" + new String(characteristic.getValue()));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // The reply is expected to be JSON with an integer "ret" and, on success, data.sn.
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                String v = new String(value);
                Log.i("lzx", "onCharacteristicChanged:" + v);
                // Bad JSON, a non-object reply, or a missing "ret", "data" or "sn" all raise
                // RuntimeExceptions and are only logged, so the listener hears nothing in those
                // cases.
                try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(v).getAsJsonObject();

                switch (jsonObject.get("ret").getAsInt()) {
                    // Code 0 disconnects first and then reports the gateway serial from data.sn.
                    case 0:
                        // 配网成功
                        mBluetoothGatt.disconnect();    //配网完成后断开连接
                        if (mOnConfigListener != null) {
                            JsonObject json_data = jsonObject.get("data").getAsJsonObject();
                            String sn = json_data.get("sn").getAsString();
                            mOnConfigListener.onConfigNetworkSuccess(sn);
                        }
                        break;
                    // Codes 101 to 107 each map to a fixed message; any other code is ignored.
                    case 101:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("没有发现Wi-Fi");
                        }
                        break;
                    case 102:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("Wi-Fi密码错误");
                        }
                        break;
                    case 103:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("无法连接Wi-Fi");
                        }
                        break;
                    case 104:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("以太网端口未连接");
                        }
                        break;
                    case 105:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("\u2f46法获取IP地址");
                        }
                        break;
                    case 106:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("\u2f79关已属于某个场所，请先恢复出\u2f1a");
                        }
                        break;
                    case 107:
                        if (mOnConfigListener != null) {
                            mOnConfigListener.onConfigNetworkError("副\u2f79关注册失败");
                        }
                        break;
                }
                } catch (RuntimeException e) {
                    Log.e(TAG, "onCharacteristicChanged parse failed", e);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // The descriptor write status is not checked; the config is written after any
            // completion.
            writeConfigData(descriptor.getCharacteristic());
        }

        /**
         * Calls getData at write time, so the latest setter values are sent. A false return from
         * writeCharacteristic means the write was not queued, and it is reported with an empty
         * message.
         */
        private void writeConfigData(BluetoothGattCharacteristic characteristic) {
            characteristic.setValue(getData().getBytes());
            if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
                Log.e(TAG, "writeCharacteristic失败");
                if (mOnConfigListener != null) {
                    mOnConfigListener.onConfigNetworkError("");
                }
            }
        }
    }

    /**
     * Start fires on each startScan call. Success carries the gateway serial. Errors carry a
     * message, which is empty for local GATT failures.
     */
    public interface OnConfigListener {

        void onConfigNetworkStart();

        void onConfigNetworkSuccess(String sn);

        void onConfigNetworkError(String msg);
    }
}
