// Stand-in for the Wi-Fi module AP-config SDK's LinkingProgress (an outside SDK shipped under the app's package name).
package com.veltaren.confignetwork.hiflying.aplink;

/**
 * Linking stages.
 */
public enum LinkingProgress {
    /** The SSID and password are being sent to the module. */
    CONFIG_AP
}
