/*
 * Placeholder view for device types without a scene editor, showing only its layout, with initView
 * and updateView left empty.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;

import com.veltaren.phone.R;

public class NoSuchShotView extends BaseDeviceActView {


    public NoSuchShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.no_such_shot_view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void updateView() {

    }
}
