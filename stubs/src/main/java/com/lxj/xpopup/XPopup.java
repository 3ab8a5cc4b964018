/* Stands in for XPopup's builder (not served): collects the popup options and hands them to the popup. */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final PopupInfo mInfo = new PopupInfo();

        /**
         * This stub ignores the context, whereas XPopup's Builder keeps it for the popup it
         * builds.
         */
        public Builder(Context context) {
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            mInfo.dismissOnBackPressed = dismiss == null || dismiss;
            return this;
        }

        public Builder enableDrag(boolean enable) {
            mInfo.enableDrag = enable;
            return this;
        }

        public Builder atView(View view) {
            mInfo.atView = view;
            return this;
        }

        public Builder offsetX(int offsetX) {
            mInfo.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            mInfo.offsetY = offsetY;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            mInfo.xPopupCallback = callback;
            return this;
        }

        /** Gives the options to the popup; show() displays it later. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = mInfo;
            return popupView;
        }
    }
}
