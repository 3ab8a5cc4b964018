/*
 * Edits a curtain's scene action as a single stroke percentage from a KHCurtainSeek. The value is
 * stored under "strokepercentage" whenever the widget reports a change through onValueChanged.
 * When no value is stored, updateView puts the seek into its not-set state instead of defaulting,
 * so a new scene has no curtain position until one is picked.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.phone.R;
import com.veltaren.phone.widget.KHCurtainSeek;

public class KHCurtainShotView extends BaseDeviceActView {

    public KHCurtainShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.kh_curtain_shot_view;
    }

    private KHCurtainSeek curtainSeek;

    @Override
    public void initView() {
        curtainSeek = findViewById(R.id.curtain_seek);
        curtainSeek.setOnChangeListener(new KHCurtainSeek.OnChangeListener() {
            @Override
            public void onProgressChanged(int robotName) {

            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onValueChanged(int value) {
                // Only the reported final value is recorded, since the progress and touch-start
                // callbacks store nothing.
                addAct("strokepercentage", String.valueOf(value));
            }
        });
    }

    @Override
    public void updateView() {
        String strokepercentage = getState("strokepercentage", null);
        // TextUtils.isEmpty covers both a missing entry and an empty string.
        if (TextUtils.isEmpty(strokepercentage)) {
            curtainSeek.isNotSet(true);
        } else {
            curtainSeek.setProgress(Integer.valueOf(strokepercentage));
        }
    }
}
