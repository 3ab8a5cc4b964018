package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.fragment.HomeFragment;
import com.veltaren.phone.ui.fragment.HomeSubFragment;
import com.veltaren.phone.widget.HomeDeviceBaseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app under Robolectric the way a device would: the launcher activity from the
 * manifest, then every activity the app starts, with the main looper running; and the view,
 * result and touch helpers the tests share.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Starts the manifest's launcher activity and follows the app for up to the given time. */
    public static Activity launch(long millis) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(start(launcher), millis);
    }

    /**
     * Runs the main looper for this long, its clock keeping pace with real time (the stand-ins
     * answer on their own threads), and opens each activity the app starts.
     */
    public static Activity follow(Activity current, long millis) {
        for (long waited = 0; waited < millis; waited += 25) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
        }
        return current;
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clazz, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the view and follows the app to the screen it opens. */
    public static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        Activity to = follow(from, 800);
        assertEquals(expected, to.getClass());
        return to;
    }

    /** Hands the finished callee's result back to the caller that started it for a result, as the system does. */
    public static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Hands the finished callee's result back to its caller, then follows the app from the caller for this long. */
    public static void returnResult(Activity caller, Activity callee, long millis) {
        returnResult(caller, callee);
        follow(caller, millis);
    }

    /** Clicks the visible view showing this text, or the nearest clickable view around it. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the visible view inside root showing this text, or the nearest clickable view around it. */
    public static void clickText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + visibleTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view inside this one showing this text (the last drawn where several do), or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible view of this type inside root (root itself included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible view of this type in the activity's window, or null. */
    public static <T extends View> T first(Activity activity, Class<T> type) {
        return first(activity.getWindow().getDecorView(), type);
    }

    /** Whether the activity's compound button (switch, check box) of this id is checked. */
    public static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** The texts of the visible TextViews, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews inside root, top to bottom. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Asserts that the visible TextViews inside the view show all these texts. */
    public static void assertShows(View view, String... texts) {
        List<String> shown = visibleTexts(view);
        assertTrue(shown + " lacks " + Arrays.toString(texts), shown.containsAll(Arrays.asList(texts)));
    }

    /** Asserts that the activity's visible TextViews show all these texts. */
    public static void assertShows(Activity activity, String... texts) {
        assertShows(activity.getWindow().getDecorView(), texts);
    }

    /** The Home tab's page shown now (the only resumed one), after the app has run for 300 ms. */
    public static View homePage(HomeActivity home) {
        follow(home, 300);
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeSubFragment && page.isResumed()) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no Home page");
    }

    /** The tile of this device on the Home page shown now. */
    public static HomeDeviceBaseView tile(HomeActivity home, String name) {
        ViewGroup list = homePage(home).findViewById(R.id.device_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_device_name)).getText().toString())) {
                return (HomeDeviceBaseView) tile;
            }
        }
        throw new AssertionError("no tile " + name + " in " + visibleTexts(list));
    }

    /** Draws the window, so that views that place their touch targets or scroll while drawing do. */
    public static void draw(View view) {
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Dispatches one touch event of the gesture that went down at that time to the view, at this point. */
    public static void dispatch(View view, long down, int action, float[] at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** This many dp in the view's pixels. */
    public static float dp(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /** A point on a knob's ring at this share of its 270° arc, which starts at the bottom left. */
    public static float[] onArc(View knob, float share) {
        float r = knob.getWidth() / 2f;
        float d = r - dp(knob, 15);
        double a = Math.toRadians(share * 270 + 1 - 45);
        return new float[]{(float) (r - d * Math.cos(a)), (float) (r - d * Math.sin(a))};
    }

    /** A radius on an AC knob's ring: 15dp inside its band of scale labels (label width + 10dp). */
    public static float acRing(View knob) {
        Paint label = new Paint();
        label.setTextSize(dp(knob, 10));
        return knob.getWidth() / 2f - label.measureText("30℃") - dp(knob, 25);
    }

    /** A point on the AC knob's ring at this share of its 270° arc. */
    public static float[] onAcArc(View knob, float share) {
        float r = knob.getWidth() / 2f;
        double a = Math.toRadians(share * 270 - 45);
        return new float[]{(float) (r - acRing(knob) * Math.cos(a)), (float) (r - acRing(knob) * Math.sin(a))};
    }

    /** Draws the activity's window into target/NAME.png (the pom sets robolectric.graphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
