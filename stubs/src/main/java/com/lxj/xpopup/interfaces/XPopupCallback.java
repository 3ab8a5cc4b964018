/* Stands in for XPopup's popup callback (not served). */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    /** The popup is on screen. */
    void onShow(BasePopupView popupView);
}
