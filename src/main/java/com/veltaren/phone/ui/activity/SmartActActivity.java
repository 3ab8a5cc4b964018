/*
 * Screen offering four add options, of which only the scene option does anything: initView binds
 * the option views and registers this activity as their click listener, and onClick matches the
 * tapped view by reference.
 */
package com.veltaren.phone.ui.activity;

import android.view.View;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.utils.TempDataHolder;

public class SmartActActivity extends AppActivity {


    private ShapeLinearLayout addScene;
    private View addTiming;
    private View addEnviroment;
    private View addDeviceStateChange;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_act;
    }

    @Override
    protected void initView() {
        addScene = findViewById(R.id.add_scene);
        addTiming = findViewById(R.id.add_timing);
        addEnviroment = findViewById(R.id.add_enviroment);
        addDeviceStateChange = findViewById(R.id.add_device_state_change);
        setOnClickListener(addScene, addTiming, addEnviroment, addDeviceStateChange);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == addScene) {
            // Clears the held edit-scene data first so CreateSceneActivity does not open with data
            // left from an earlier edit.
            TempDataHolder.clearEditSceneDetailBean();
            startActivity(CreateSceneActivity.class);
        } else if (v == addTiming) {

        } else if (v == addEnviroment) {

        } else if (v == addDeviceStateChange) {
        }
    }
}
