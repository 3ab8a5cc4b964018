// Stand-in for the Wi-Fi module AP-config SDK's OnLinkListener (an outside SDK shipped under the app's package name).
package com.veltaren.confignetwork.hiflying.aplink;

import android.net.wifi.WifiInfo;

/**
 * Linking callbacks, all on the main thread.
 */
public interface OnLinkListener {

    void onWifiConnectivityChangedBeforeLink(boolean connected, String ssid, WifiInfo wifiInfo);

    /** The module took the settings and answered with its MAC; {@link #onFinished()} follows. */
    void onLinked(LinkedModule module);

    void onFinished();

    /** No answer within the timeout period. */
    void onWifiConfigTimeOut();

    void onError(LinkingError error);

    void onProgress(LinkingProgress progress);
}
