/*
 * Hosts a two-page ViewPager of appliance and control fragments under a tab indicator, plus a
 * right-hand button that toggles a selection mode. The selected state of btnRight is the mode
 * flag. switchMode flips it, marks the first fragment selectable or not, and points currentTabs at
 * a two-title or a one-title array. updateAdapter then makes the adapter recount its pages from
 * currentTabs. Back, from the title button or the system key, leaves selection mode before it
 * closes the screen. The static start entry point runs through LogAspect, which calls back into
 * startAroundBody via StartClosure.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.fragment.SmartAppliancesFragment;
import com.veltaren.phone.ui.fragment.SmartControlFragment;
import com.veltaren.phone.widget.ViewPagerIndicator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SmartControlActivity extends AppActivity {
    /**
     * Static description of the start method, set by initJoinPoints from the static initializer.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    /**
     * Log annotation of start, found by reflection on the first call and kept here for later
     * calls.
     */
    private static Annotation startAnnotation;
    private View titleView;
    private ViewPager viewPager;
    private ViewPagerIndicator tabBar;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private FragmentManager mFragmentManager;
    private List<Fragment> fragments;
    private View btnRight;
    private ImageView iconManager;
    private View tvCancel;
    /**
     * tabs1 holds both page titles and tabs2 only the appliances title; currentTabs points at one
     * of them and drives both the tab titles and the adapter's page count.
     */
    private String[] tabs1, tabs2, currentTabs;

    // 通过 LogAspect 包裹执行 startAroundBody
    @Log
    public static void start(Context context) {
        try {
            // start is static, so the join point has no this or target, and the context is its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, (Object) null, (Object) null, context);
            LogAspect aspectOf = LogAspect.aspectOf();
            Object[] objArr = {context, joinPoint};
            // The closure stores the context and join point; when the aspect proceeds,
            // StartClosure.run hands them to startAroundBody.
            ProceedingJoinPoint proceedingJoinPoint = new StartClosure(objArr).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // Only the first call does the reflective lookup; later calls reuse the stored
            // annotation.
            if (annotation == null) {
                annotation = SmartControlActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class);
                startAnnotation = annotation;
            }
            aspectOf.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // rethrow passes any Throwable on unwrapped, checked ones included; the throw keyword
            // here only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    static final void startAroundBody(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, SmartControlActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_control;
    }

    @Override
    protected void initView() {
        tabs1 = new String[]{getResources().getString(R.string.smart_appliances), getResources().getString(R.string.smart_control_system)};
        tabs2 = new String[]{getResources().getString(R.string.smart_appliances)};
        ImmersionBar.setTitleBar(this, titleView = findViewById(R.id.title_view));
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        btnRight = findViewById(R.id.btn_right);
        iconManager = findViewById(R.id.icon_manager);
        tvCancel = findViewById(R.id.tv_cancel);
        setOnClickListener(R.id.btn_back, R.id.btn_right);
        // currentTabs and mFragmentManager must be set before initViewPager, because it builds the
        // adapter with the manager and reads currentTabs for the titles and the count.
        currentTabs = tabs1;
        mFragmentManager = getSupportFragmentManager();
        initViewPager();
    }

    private void initViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The right button, which enters selection mode, is shown only on the appliances
                // page at index 0.
                if (position == 0) {
                    btnRight.setVisibility(View.VISIBLE);
                } else {
                    btnRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabBar.setupViewpager(viewPager);
        tabBar.setTitles(currentTabs);
        fragments = new ArrayList<>();
        // The order matters, because switchMode casts index 0 to SmartAppliancesFragment.
        fragments.add(SmartAppliancesFragment.newInstance());
        fragments.add(SmartControlFragment.newInstance());
        mFragmentPagerAdapter = new FragmentPagerAdapter(mFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE marks every page as changed on notifyDataSetChanged, so the
                // ViewPager rebuilds its pages against the new count.
                return POSITION_NONE;
            }

            // This empty override skips the base detach, so a fragment that leaves the page window
            // stays attached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public int getCount() {
                // Example: tabs1 gives 2 pages; in selection mode tabs2 gives 1, and the control
                // page is hidden.
                return currentTabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    private void updateAdapter() {
        // Called after currentTabs changes: the adapter recounts its pages first, then the
        // indicator gets the matching titles.
        mFragmentPagerAdapter.notifyDataSetChanged();
        tabBar.setTitles(currentTabs);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // In selection mode the back button cancels the mode instead of closing the
                // screen.
                if (btnRight.isSelected()) {
                    switchMode();
                } else {
                    finish();
                }
                break;
            case R.id.btn_right:
                switchMode();
                break;
        }
    }

    public void switchMode() {
        // The button's selected state is the only record of the mode, so it is flipped first and
        // then read to pick the branch.
        btnRight.setSelected(!btnRight.isSelected());
        if (btnRight.isSelected()) {
            iconManager.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            ((SmartAppliancesFragment) fragments.get(0)).setSelectable(true);
            currentTabs = tabs2;
        } else {
            iconManager.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            ((SmartAppliancesFragment) fragments.get(0)).setSelectable(false);
            currentTabs = tabs1;
        }
        updateAdapter();
    }

    @Override
    public void onBackPressed() {
        // This follows the same rule as the title back button: leave selection mode first, and
        // finish only on a later press.
        if (btnRight.isSelected()) {
            switchMode();
            return;
        }
        super.onBackPressed();
    }

    static {
        // Runs when the class loads, so startJoinPoint is set before start can be called.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SmartControlActivity.java", SmartControlActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.SmartControlActivity", "android.content.Context", "context", "", "void"), 43);
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site and erased at runtime, so the original throwable
        // propagates unchanged and no checked exception needs declaring.
        throw (T) thrown;
    }
}
