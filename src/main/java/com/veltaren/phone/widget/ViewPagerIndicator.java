/*
 * Shows a row of text tabs that mirrors a ViewPager: the chosen tab is bold, darker and larger,
 * and the others are regular, lighter and smaller. setTitles builds one TextView per title.
 * setupViewpager then hooks page events and selects tab 0, so titles should be set first for that
 * tab to be styled. While the user drags, text colours blend between the two pages in view; when a
 * page is selected, one shared ValueAnimator grows the new tab's text while shrinking the previous
 * one's. currentItem and lastItem are shared by the page listener, the animator, selectTab and the
 * saved instance state.
 */
package com.veltaren.phone.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltaren.phone.R;

public class ViewPagerIndicator extends LinearLayout {

    private ViewPager viewPager;
    private int currentItem;
    private int lastItem;
    private ArgbEvaluator argbEvaluator = null;
    private int unselectedTextColor = 0xFF989FAD;// 文字颜色
    private int selectedTexColor = 0xFF536077;// 文字高亮颜色
    /**
     * Size offset applied by the last animation frame; frames that would give the same offset are
     * skipped.
     */
    private int animatorDifference = 0;
    private int unselectedTextSize; // 未选中时字号
    private int selectedTextSize;   // 选中时字号
    private boolean isWeight;
    private int itemHeight;

    private int itemPaddingLeft;
    private int itemPaddingRihght;
    private ItemOnClickListener mItemOnClickListener;
    private ValueAnimator mValueAnimator; // 字号变化动画

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        if (a != null) {
            // Dimensions are rounded to whole pixels by adding 0.5 before truncating, and an
            // absent attribute falls back to 15 px; without attrs every size stays 0.
            unselectedTextSize = (int) (a.getDimension(7, 15) + 0.5f);
            selectedTextSize = (int) (a.getDimension(5, 15) + 0.5f);
            isWeight = a.getBoolean(0, true);
            itemHeight = (int) (a.getDimension(1, 15) + 0.5f);
            itemPaddingLeft = (int) (a.getDimension(2, 15) + 0.5f);
            itemPaddingRihght = (int) (a.getDimension(3, 15) + 0.5f);
            a.recycle();
        }
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        argbEvaluator = new ArgbEvaluator();
        mValueAnimator = new ValueAnimator();
        // One animator is reused for every tab change, always running from the unselected to the
        // selected size over 200 ms.
        mValueAnimator.setIntValues(unselectedTextSize, selectedTextSize);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(200);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currntValue = (int) animation.getAnimatedValue();
                TextView currentTextView = null;
                TextView lastTextView = null;
                // Each child is cast to TextView, so the row must hold only views added by
                // setTitles; when lastItem equals currentItem, the else-if leaves lastTextView
                // null and only the current tab is resized.
                for (int i = 0; i < getChildCount(); i++) {
                    TextView tv = (TextView)getChildAt(i);
                    if (i == currentItem){
                        currentTextView = tv;
                    }else if (i == lastItem){
                        lastTextView = tv;
                    }
                }
                // The offset is how far the animated value sits above the unselected size: with
                // sizes 30 and 42, a value of 36 gives 6, so the new tab becomes 36 and the old
                // one 42 - 6 = 36, meeting halfway.
                if ((currntValue - unselectedTextSize) == animatorDifference) return;
                animatorDifference = currntValue- unselectedTextSize;
                Log.i("lzx", "animatorDifference:" + animatorDifference);
                if (currentTextView != null){
                    currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize + animatorDifference);
                }
                if (lastTextView != null){
                    lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize - animatorDifference);
                }
            }
        });
    }

    public void setTitles(String [] titles){
        // Existing tabs are dropped first so repeated calls replace the row; null titles leave it
        // empty.
        removeAllViews();
        if (titles == null){
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            // A single click listener is shared by every tab and reads the tab index from the view
            // tag.
            if (mItemOnClickListener == null){
                mItemOnClickListener = new ItemOnClickListener();
            }
            // The tab matching currentItem gets the selected style at full size at once, without
            // animation.
            if (currentItem == i){
                textView.setTextColor(selectedTexColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }else {
                textView.setTextColor(unselectedTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                textView.setTypeface(Typeface.DEFAULT);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(itemPaddingLeft, 0, itemPaddingRihght, 0);
            textView.setTag(i);
            textView.setOnClickListener(mItemOnClickListener);
            LayoutParams layoutParams;
            // Weight mode shares the row width equally among the tabs, otherwise each tab wraps
            // its text; either way the height is forced to itemHeight.
            if (isWeight){
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                layoutParams.height = itemHeight;
            }else{
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                layoutParams.height = itemHeight;
            }
            addView(textView, layoutParams);
        }
    }

    public void setupViewpager(ViewPager viewPager){
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int scrollingPosition;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // An offset of 0 means the pager rests on a page, so there is nothing to
                    // blend.
                    if(positionOffset== 0){
                        return;
                    }
                    Log.i("lzx", "position:" + position + " positionOffset:" + positionOffset);
                    TextView from = (TextView) getChildAt(position);
                    if (from == null) {
                        return;
                    }
                    //对文本颜色渐变
                    int fromColor = (int) argbEvaluator.evaluate(positionOffset, selectedTexColor, unselectedTextColor);
                    from.setTextColor(fromColor);
                    TextView to = (TextView) getChildAt(position + 1);
                    if (to == null) {
                        return;
                    }
                    int toColor = (int) argbEvaluator.evaluate(positionOffset, unselectedTextColor, selectedTexColor);
                    to.setTextColor(toColor);
                }
                @Override
                public void onPageSelected(int position) {
                    // A run still in progress leaves its shrinking tab part way, so settle it.
                    if (mValueAnimator.isRunning() && lastItem != position) {
                        TextView shrinking = (TextView) getChildAt(lastItem);
                        if (shrinking != null) {
                            shrinking.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                        }
                    }
                    // lastItem must take the old currentItem before it is overwritten, since the
                    // animator shrinks lastItem and grows currentItem.
                    lastItem = currentItem;
                    currentItem = position;
                    for (int i = 0; i < getChildCount(); i++) {
                        TextView textView = (TextView) getChildAt(i);
                        mValueAnimator.setTarget(textView);
                        if (i == currentItem) {
                            textView.setTextColor(selectedTexColor);
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        }else {
                            textView.setTextColor(unselectedTextColor);
                            textView.setTypeface(Typeface.DEFAULT);
                        }
                    }

                    // Cancelling first makes the run restart from the unselected size even if a
                    // previous run was midway.
                    mValueAnimator.cancel();
                    mValueAnimator.start();
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        selectTab(0);
    }

    private class ItemOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                // The tag holds the index set in setTitles; changing the pager page leads to
                // onPageSelected, which applies the colour and size update.
                int index = (int) v.getTag();
                viewPager.setCurrentItem(index);
            }
        }
    }

    public void selectTab(int position){
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        // currentItem is set here directly so the selection holds even with no pager attached.
        currentItem = position;
        if (getChildCount() > 0){
            // Only the chosen tab is restyled, with no animation, and other tabs keep their
            // current style; an out-of-range position finds no child and styles nothing.
            TextView selectedTV = (TextView) getChildAt(position);
            if (selectedTV != null){
                selectedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                selectedTV.setTextColor(selectedTexColor);
                selectedTV.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state and both indices are stored together in one Bundle under fixed
        // keys.
        Bundle bundle = new Bundle();
        Parcelable superData = super.onSaveInstanceState();
        bundle.putParcelable("super_data", superData);
        bundle.putInt("currentItem", currentItem);
        bundle.putInt("lastItem", lastItem);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state is the Bundle built in onSaveInstanceState; the indices are
        // restored, but the tabs are not restyled here.
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        currentItem = bundle.getInt("currentItem");
        lastItem = bundle.getInt("lastItem");
        super.onRestoreInstanceState(superData);
    }
}
