// Stand-in for android-gif-drawable's GifDrawable (its decoder is native and cannot load in the JVM): shows the GIF's first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * A GIF resource as a still drawable: its first frame, decoded with BitmapFactory. The animation
 * state is kept so stop/reset behave as callers expect, but no further frames are drawn.
 */
public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean mRunning = true;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + res.getResourceName(id));
        }
        return bitmap;
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** 回到第一帧并重新开始 */
    public void reset() {
        mRunning = true;
        invalidateSelf();
    }

    /** 释放帧数据，之后不能再绘制 */
    public void recycle() {
        mRunning = false;
        getBitmap().recycle();
    }
}
