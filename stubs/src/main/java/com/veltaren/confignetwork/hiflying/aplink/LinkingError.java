// Stand-in for the Wi-Fi module AP-config SDK's LinkingError (an outside SDK shipped under the app's package name).
package com.veltaren.confignetwork.hiflying.aplink;

/**
 * Why linking stopped.
 */
public enum LinkingError {
    /** No module address is set (Java system property {@code veltaren.aplink.address}, "host:port"). */
    MODULE_ADDRESS_UNSET,
    /** The settings could not be sent to the module. */
    SEND_FAILED,
    /** The module answered something that is no MAC. */
    BAD_REPLY
}
