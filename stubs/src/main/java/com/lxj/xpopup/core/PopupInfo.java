/* Stands in for XPopup's popup options (not served): what XPopup.Builder set for one popup. */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    /** Anchor of an AttachPopupView. */
    public View atView;
    public int offsetX;
    public int offsetY;
    public boolean dismissOnBackPressed = true;
    /** A BottomPopupView can be dragged down to dismiss it. */
    public boolean enableDrag = true;
    public XPopupCallback xPopupCallback;
}
