/*
 * Fragment that only shows the fragment_linkage layout; it sets up no views and loads no data.
 */
package com.veltaren.phone.ui.fragment;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppFragment;

public class LinkageFragment extends AppFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_linkage;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
