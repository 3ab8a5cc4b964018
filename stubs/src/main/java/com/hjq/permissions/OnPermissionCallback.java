package com.hjq.permissions;

import java.util.List;

/**
 * Replacement for XXPermissions' result callback (com.hjq.permissions, not served by the registry).
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the granted ones
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied ones
     * @param never       whether one of them was denied for good (the system will not ask again)
     */
    void onDenied(List<String> permissions, boolean never);
}
