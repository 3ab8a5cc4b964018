/*
 * Shows a title bar over a three-page pager whose tabs are scenes, linkages and time records, plus
 * add and edit buttons. Tapping add opens SmartActActivity. Tapping edit opens a popup menu that
 * leads to scene management or scene ordering. The popup is built on the first edit tap and reused
 * after that. Changing pages shows or hides the edit button, so the menu can only be reached from
 * the scene page.
 */
package com.veltaren.phone.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.DensityUtils;
import com.hjq.base.FragmentPagerAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.ui.activity.SceneManageActivity;
import com.veltaren.phone.ui.activity.SceneOrderActivity;
import com.veltaren.phone.ui.activity.SmartActActivity;
import com.veltaren.phone.ui.dialog.OptionDialog;
import com.veltaren.phone.widget.ViewPagerIndicator;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class SmartFragment extends TitleBarFragment<AppActivity> {
    private ViewPager viewPager;
    private ViewPagerIndicator tabBar;
    private String[] tabs = {"场景", "联动", "时刻"};
    private ImageView btnAdd;
    private ImageView btnEdit;
    private OptionDialog optionDialog;
    SceneFragment sceneFragment;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart;
    }

    @Override
    protected void initView() {
        View titleView = findViewById(R.id.title_view);
        tabBar = findViewById(R.id.tab_bar);
        btnAdd = findViewById(R.id.btn_add);
        btnEdit = findViewById(R.id.btn_edit);
        viewPager = findViewById(R.id.view_pager);
        ImmersionBar.setTitleBar(this, titleView);
        // Must run after the views above are looked up, because it uses viewPager and tabBar.
        initViewPager();
        setOnClickListener(btnAdd, btnEdit);
    }

    private void initViewPager() {
        FragmentPagerAdapter<Fragment> mPagerAdapter = new FragmentPagerAdapter<>(this);

        // The order of these three addFragment calls decides the page positions: 0 is scenes, 1 is
        // linkages and 2 is times. The tabs titles and the onPageSelected switch both depend on
        // this order.
        mPagerAdapter.addFragment(sceneFragment = SceneFragment.newInstance(false, true));
        mPagerAdapter.addFragment(new LinkageFragment());
        mPagerAdapter.addFragment(TimeFragment.newInstance());
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(mPagerAdapter);
        // The indicator is linked to the pager first, then given its titles. There are three
        // titles, one for each page added above.
        tabBar.setupViewpager(viewPager);
        tabBar.setTitles(tabs);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The edit button is shown only on the scene page and hidden on the other pages.
            @Override public void onPageSelected(int position) {
                // Any position other than 0, 1 or 2 falls through and leaves the button's
                // visibility unchanged.
                switch (position) {
                    case 0: {
                        btnEdit.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1:
                    case 2: {
                        btnEdit.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the two buttons that were registered in initView.
        if (view == btnAdd) {
            startActivity(SmartActActivity.class);
        } else if (view == btnEdit) {
            showOptionDialog(view);
        }
    }

    private void showOptionDialog(View atView) {
        // The dialog is built only on the first call. Later calls reuse it, so the anchor, options
        // and offset from that first call stay in place.
        if (optionDialog == null) {
            List<OptionDialog.Option> options = new ArrayList<>();
            options.add(new OptionDialog.Option(R.mipmap.icon_navigationbar_edit_black, "场景操作"));
            options.add(new OptionDialog.Option(R.mipmap.icon_intelligent_sort, "场景排序"));
            optionDialog = new OptionDialog(getContext())
                    .setOptions(options)
                    .setListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Positions follow the order of the options list: 0 opens scene
                            // management and 1 opens scene ordering.
                            if (position == 0) {
                                startActivity(SceneManageActivity.class);
                            } else if (position == 1) {
                                startActivity(SceneOrderActivity.class);
                            }
                            // The popup closes after any item tap, including a position that
                            // matches neither branch.
                            optionDialog.dismiss();
                        }
                    });
            // The builder's result is not kept. asCustom applies the anchor, the 16dp horizontal
            // offset and back-press dismissal to optionDialog itself, which is then shown by
            // show().
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(atView)
                    .offsetX(DensityUtils.dip2px(getContext(), 16))
                    .asCustom(optionDialog);
        }
        optionDialog.show();
    }

    /**
     * Status bar handling is turned on with dark icons, to suit the light title bar that
     * ImmersionBar pads in initView.
     */
    @Override public boolean isStatusBarEnabled() {
        return true;
    }

    @Override public boolean isStatusBarDarkFont() {
        return true;
    }

}
