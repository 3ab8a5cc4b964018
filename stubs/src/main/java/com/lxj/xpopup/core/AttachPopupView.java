/* Stands in for XPopup's attached popup (not served): the popup layout is placed under its
 * anchor (atView) shifted by offsetX/offsetY, or right-aligned with it / above it where it would not fit. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    int[] contentPosition(int width, int height, int w, int h) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return super.contentPosition(width, height, w, h);
        }
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(ownLocation);
        int left = anchorLocation[0] - ownLocation[0];
        int top = anchorLocation[1] - ownLocation[1];
        int x = left + popupInfo.offsetX;
        if (x + w > width) {
            x = left + anchor.getWidth() - w - popupInfo.offsetX;
        }
        int y = top + anchor.getHeight() + popupInfo.offsetY;
        if (y + h > height) {
            y = top - h + popupInfo.offsetY;
        }
        return new int[]{Math.max(0, Math.min(x, width - w)), Math.max(0, Math.min(y, height - h))};
    }
}
