/*
 * Callback that receives the whole action map after each change.
 */
package com.veltaren.phone.ui.shotview;

import java.util.LinkedHashMap;

public interface ActChangeListener {
    void onActChanged(LinkedHashMap<String, DeviceShotActBean> actMap);
}
