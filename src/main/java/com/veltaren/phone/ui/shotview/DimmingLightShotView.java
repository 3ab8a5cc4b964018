/*
 * Edits a dimmable light's scene action with a round dial that combines brightness with an on/off
 * switch, writing "power" and "light" entries through addAct and removeAct. updateView restores
 * the dial from those entries and treats a new, empty scene as powered on.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;

import com.veltaren.phone.R;
import com.veltaren.phone.widget.RoundSeekBar;

public class DimmingLightShotView extends BaseDeviceActView {

    private RoundSeekBar roundSeekBar;

    public DimmingLightShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dimming_shot_view;
    }

    @Override
    public void initView() {
        roundSeekBar = findViewById(R.id.round_seek_bar);
        roundSeekBar.setOnChangeListener(new RoundSeekBar.OnChangeListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Releasing the dial at 0 means off, so power 0 is stored and any light entry
                // removed instead of storing a light of 0.
                if (progress == 0) {
                    addAct("power", "0");
                    removeAct("light");
                } else {
                    addAct("power", "1");
                    addAct("light", progress + "");
                }
            }

            @Override
            public void onSwitch(boolean state) {
                if (state) {
                    addAct("power", "1");
                    // Switching on with the dial at 0 stores power 1 without any light entry.
                    if (roundSeekBar.getProgress() != 0) {
                        addAct("light", roundSeekBar.getProgress() + "");
                    }else{
                        removeAct("light");
                    }
                } else {
                    addAct("power", "0");
                    removeAct("light");
                }
            }
        });
    }


    @Override
    public void updateView() {
        // An empty action map means a new scene, which starts with power 1.
        if (mDeviceActMap.size() == 0) {
            addAct("power", "1");
        }
        roundSeekBar.setOpenState("1".equals(getState("power", "0")));
        // A missing light entry shows as progress 0.
        roundSeekBar.setProgress(Integer.valueOf(getState("light", "0")));
    }
}
