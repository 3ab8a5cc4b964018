/*
 * Shows the no_such_device_detail layout with only the base fragment's setup and state refresh,
 * and no device controls or requests.
 */
package com.veltaren.phone.ui.fragment.device;

import com.veltaren.phone.R;

public final class NoSuchFragment extends BaseDeviceFragment {

    public static NoSuchFragment newInstance() {
        return new NoSuchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_such_device_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        updateView();
    }

}
