// Stand-in for the Wi-Fi module AP-config SDK's LinkedModule (an outside SDK shipped under the app's package name).
package com.veltaren.confignetwork.hiflying.aplink;

/**
 * The Wi-Fi module that took the network settings.
 */
public class LinkedModule {

    private final String mMac;

    public LinkedModule(String mac) {
        mMac = mac;
    }

    /**
     * The module's MAC as it answered, possibly without separators (e.g. "A0B1C2000102").
     */
    public String getMac() {
        return mMac;
    }

    @Override
    public String toString() {
        return "LinkedModule{mac=" + mMac + "}";
    }
}
