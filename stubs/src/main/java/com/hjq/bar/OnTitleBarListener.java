package com.hjq.bar;

import android.view.View;

/**
 * Replacement for TitleBar's click listener (com.hjq.bar, not served by the registry).
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
