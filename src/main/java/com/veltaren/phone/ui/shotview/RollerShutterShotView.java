/*
 * Edits a roller shutter's scene action as one stroke percentage from a RollerShutterSeek, stored
 * under "strokepercentage" when onValueChanged reports a value. Unlike the light views, updateView
 * adds no default entry. With nothing stored, it switches the seek to its not-set state, so the
 * scene holds no position until the user sets one.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.phone.R;
import com.veltaren.phone.widget.RollerShutterSeek;

public class RollerShutterShotView extends BaseDeviceActView {


    public RollerShutterShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.roller_shutter_shot_view;
    }

    private RollerShutterSeek rollerShutterSeek;

    @Override
    public void initView() {
        rollerShutterSeek = findViewById(R.id.roller_shutter_seek);;
        rollerShutterSeek.setOnChangeListener(new RollerShutterSeek.OnChangeListener() {
            @Override
            public void onProgressChanged(int robotName) {

            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onValueChanged(int value) {
                // Only this callback records anything, while progress and touch-start events are
                // ignored.
                addAct("strokepercentage", String.valueOf(value));
            }
        });
    }

    @Override
    public void updateView() {
        String strokepercentage = getState("strokepercentage", null);
        // A null or empty entry counts as unset. Any other value must parse as an integer for
        // setProgress.
        if (TextUtils.isEmpty(strokepercentage)) {
            rollerShutterSeek.isNotSet(true);
        } else {
            rollerShutterSeek.setProgress(Integer.valueOf(strokepercentage));
        }
    }
}
