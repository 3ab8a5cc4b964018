/*
 * Plays a short haptic tick for long presses through the Vibrator service fetched in the
 * constructor.
 */
package com.veltaren.phone.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorManager {
    private Vibrator mVibrator;

    public VibratorManager(Context context) {
        this.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // 长按震动处理
    public void longClickVibrator() {
        // API 26 and up takes a VibrationEffect of 50 ms at amplitude 60 of 255; older devices
        // vibrate 50 ms at default strength.
        if (Build.VERSION.SDK_INT >= 26) {
            mVibrator.vibrate(VibrationEffect.createOneShot(50, 60));
        } else {
            mVibrator.vibrate(50);
        }
    }

}
