/*
 * Builds a horizontally scrolling tab strip for a ViewPager, with one TextView per title inside a
 * single horizontal LinearLayout, where child index equals page index. Tapping a tab moves the
 * pager. While the pager is dragged, the page listener blends colors between neighbouring tabs and
 * scrolls the strip so the sliding point stays near the middle. On each page selection, a 200 ms
 * animator grows the new tab's text size and shrinks the previous one's. The currentItem and
 * lastItem fields are shared by item creation, the listener, the animator, selectTab and state
 * saving. Titles should be set before setupViewpager so that selectTab finds the tab to style.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltaren.phone.R;

import java.util.List;

/**
 * ViewPager指示器
 */
public class ViewPagerScrollIndicator extends HorizontalScrollView {

    /**
     * Each child is a TextView whose tag is its Integer index, so the click listener and the page
     * listener both address tabs by page position.
     */
    private LinearLayout mLinearLayout;

    /**
     * Sizes and paddings are in pixels, read with getDimension and truncated. The fallback of 15
     * is also pixels, and without an AttributeSet they all stay 0.
     */
    private int unselectedTextSize;
    private int selectedTextSize;
    private int itemPaddingLeft;
    private int itemPaddingRight;
    private int itemHeight;

    private ViewPager viewPager;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Animates an int from unselectedTextSize to selectedTextSize, and its update listener applies
     * that value to the tabs at currentItem and lastItem.
     */
    private ValueAnimator mValueAnimator;
    private ArgbEvaluator argbEvaluator = null;
    private int unselectedTextColor = 0xFF989FAD;
    private int selectedTexColor = 0xFF536077;

    //跟随viewpager滑动时,上一次item位置
    private int lastPosition;
    //跟随viewpager滑动时,上一次item位置偏移量
    private int lastPositionOffsetPixels;
    //开始滚动的位置
    private int startScrollX;
    private int moveX;
    //当前item位置
    private int currentItem = 0;
    //上一次选中的item位置
    private int lastItem;
    //动画变化量
    private int animatorDifference = 0;


    public ViewPagerScrollIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerScrollIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerScrollIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        if (attrs != null) {
            // The styled attributes are read only when XML attributes exist, and the array is
            // recycled right after use.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        }
        if (typedArray != null) {
            unselectedTextSize = (int) typedArray.getDimension(R.styleable.ViewPagerIndicator_unselectedTextSize, 15);
            selectedTextSize = (int) typedArray.getDimension(R.styleable.ViewPagerIndicator_selectTextSize, 15);
            itemPaddingLeft = (int) typedArray.getDimension(R.styleable.ViewPagerIndicator_itemPaddingLeft, 15);
            itemPaddingRight = (int) typedArray.getDimension(R.styleable.ViewPagerIndicator_itemPaddingRight, 15);
            unselectedTextColor = typedArray.getColor(R.styleable.ViewPagerIndicator_unselectedTexColor, unselectedTextColor);
            selectedTexColor = typedArray.getColor(R.styleable.ViewPagerIndicator_selectedTexColor, selectedTexColor);
            itemHeight = (int) typedArray.getDimension(R.styleable.ViewPagerIndicator_itemHeight, 15);
            typedArray.recycle();
        }
        setHorizontalScrollBarEnabled(false);

        mLinearLayout = new LinearLayout(getContext());
        addView(mLinearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        argbEvaluator = new ArgbEvaluator();

        mValueAnimator = new ValueAnimator();
        mValueAnimator.setIntValues(unselectedTextSize, selectedTextSize);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(200);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from unselectedTextSize up to selectedTextSize over the
                // animation.
                int value = (Integer) animation.getAnimatedValue();
                TextView currentTextView = null;
                TextView lastTextView = null;
                // The else-if means that when lastItem equals currentItem only the current tab is
                // found, so a reselected tab just grows and nothing shrinks.
                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                    TextView textView = (TextView) mLinearLayout.getChildAt(i);
                    if (i == currentItem) {
                        currentTextView = textView;
                    } else if (i == lastItem) {
                        lastTextView = textView;
                    }
                }

                if (value - unselectedTextSize == animatorDifference) {
                    //动画值未变化时跳过
                    return;
                }
                animatorDifference = value - unselectedTextSize;
                Log.i("lzx", "animatorDifference:" + animatorDifference);
                if (currentTextView != null) {
                    // The two tabs cross over. For example, with unselected 30 and selected 42, a
                    // value of 36 gives a delta of 6, so both tabs are 36 px; at the end the
                    // current tab is 42 and the previous one is 30.
                    currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize + animatorDifference);
                }
                if (lastTextView != null) {
                    lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize - animatorDifference);
                }
            }
        });
    }

    /**
     * Only stores the color, and existing tabs keep their old color until a selection or
     * changeTextColor restyles them.
     */
    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    public void setSelectedTexColor(int selectedTexColor) {
        this.selectedTexColor = selectedTexColor;
    }

    /**
     * Stores both colors and recolors every existing tab at once, giving the selected color only
     * to the tab at currentItem.
     */
    public void changeTextColor(int unselectedTextColor, int selectedTexColor) {
        this.unselectedTextColor = unselectedTextColor;
        this.selectedTexColor = selectedTexColor;
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            TextView textView = (TextView) mLinearLayout.getChildAt(i);
            if (i == currentItem) {
                textView.setTextColor(selectedTexColor);
            } else {
                textView.setTextColor(unselectedTextColor);
            }
        }
    }

    /**
     * 设置Tab标题
     */
    public void setTitles(String[] titles) {
        // Clearing happens before the null check, so passing null leaves an empty strip.
        mLinearLayout.removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            createItem(title, i);
        }
    }

    public void setTitleList(List<String> titleList) {
        mLinearLayout.removeAllViews();
        if (titleList == null) {
            return;
        }
        for (int i = 0; i < titleList.size(); i++) {
            String title = titleList.get(i);
            createItem(title, i);
        }
    }

    /**
     * Public holder that pairs an id with a display name.
     */
    public static class Title {

        public String id;
        public String name;

        public Title(String id, String name) {
            this.id = id;
            this.name = name;
        }

    }

    /**
     * Styles the new tab as selected (bold, selectedTextSize, selected color) only when its index
     * equals currentItem. All tabs share one lazily created click listener.
     */
    private void createItem(String title, int i) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        if (mItemOnClickListener == null) {
            mItemOnClickListener = new ItemOnClickListener();
        }
        if (currentItem == i) {
            textView.setTextColor(selectedTexColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setTextColor(unselectedTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            textView.setTypeface(Typeface.DEFAULT);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTag(i);
        textView.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
        textView.setOnClickListener(mItemOnClickListener);

        // The height is replaced by itemHeight, so every tab has the same fixed height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.height = itemHeight;
        mLinearLayout.addView(textView, layoutParams);
    }

    private class ItemOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                // The tag is the Integer index set in createItem. Setting the pager item lets the
                // page listener do all restyling.
                int currentItem = (int) v.getTag();
                viewPager.setCurrentItem(currentItem);
            }
        }
    }

    /**
     * Keeps the pager, attaches a listener that drives colors, scrolling and size animation, and
     * then syncs the pager and the tab strip to the remembered currentItem.
     */
    public void setupViewpager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private int scrollingPosition;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // An offset of 0 means the page is at rest, so only lastPositionOffsetPixels
                    // is recorded.
                    if (positionOffset != 0) {
                        Log.i("luzxluzx", "position:" + position + " currentItem:" + currentItem + " positionOffset:" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels);
                        TextView currentTextView = (TextView) mLinearLayout.getChildAt(position);
                        if (currentTextView == null) {
                            return;
                        }
                        // The tab at position fades from selected to unselected color as the
                        // offset goes from 0 to 1, while the next tab does the opposite. At 0.25,
                        // for instance, the left tab is a quarter of the way toward the unselected
                        // color.
                        int currentColor = (int) argbEvaluator.evaluate(positionOffset, selectedTexColor, unselectedTextColor);
                        currentTextView.setTextColor(currentColor);
                        TextView nextTextView = (TextView) mLinearLayout.getChildAt(position + 1);
                        if (nextTextView == null) {
                            // Returning here, or above, also skips recording
                            // lastPositionOffsetPixels for this callback.
                            return;
                        }
                        int nextColor = (int) argbEvaluator.evaluate(positionOffset, unselectedTextColor, selectedTexColor);
                        nextTextView.setTextColor(nextColor);

                        //判断滑动方向
                        boolean isScrollRight = false;
                        boolean isScrollLeft = false;
                        // With no previous offset recorded, the direction is guessed from whether
                        // the offset is under or over half the pager width. Otherwise, a growing
                        // offset means scrolling right and a shrinking one means scrolling left.
                        if (lastPositionOffsetPixels == 0) {
                            //第一次滚动时标记
                            if (positionOffsetPixels < viewPager.getWidth() / 2.0f) {
                                //这个条件无法在未滚动的时候判断，有时候会误判
                                isScrollRight = true;
                            } else if (positionOffsetPixels > viewPager.getWidth() / 2.0f) {
                                //这个条件无法在未滚动的时候判断，有时候会误判
                                isScrollLeft = true;
                            }
                        } else {
                            if (lastPositionOffsetPixels < positionOffsetPixels) {
                                isScrollRight = true;
                            } else if (lastPositionOffsetPixels > positionOffsetPixels) {
                                isScrollLeft = true;
                            }
                        }

                        //向右滚动
                        if (isScrollRight || currentItem == position) {
                            View currentView = mLinearLayout.getChildAt(position);
                            int currentViewWidth = currentView.getWidth();
                            int x = (int) (currentViewWidth * positionOffset);
                            moveX = (int) (currentView.getX() + x);
                            Log.i("luzxzx", "moveX:" + moveX + "=current.getX():" + currentView.getX() + "+x:" + x);

                            Log.i("luzxzx", "last scrollX:" + getScrollX());
                            //只有在moveX大于开始滚动的位置时,才让它滚动
                            if(moveX > startScrollX) {
                                int scrollX = moveX - startScrollX;
                                Log.i("luzxzx", "scrollX:" + scrollX);
                                // HorizontalScrollView.scrollTo clamps to the child's bounds, so
                                // values past the end stop at the last scrollable position.
                                scrollTo(scrollX, 0);
                            } else if (getScrollX() > 0){
                                //复原
                                int scrollX = 0;
                                Log.i("luzxzx", "scrollX:" + scrollX);
                                // When the point is left of the middle, the strip returns to its
                                // start instead of scrolling to a negative value.
                                scrollTo(scrollX, 0);
                            }
                        } else if(isScrollLeft || position < currentItem) {
                            //向左滚动
                            lastPosition = position;
                            // Going left, the reference is the tab at position + 1, pulled back by
                            // the remaining fraction. Example: that tab at x 400, 100 wide, at
                            // offset 0.75 gives x = 25, moveX 375 and scrollTo(175) with
                            // startScrollX 200.
                            View currentView = mLinearLayout.getChildAt(position + 1);
                            Log.i("luzxzx", "last scrollX:" + getScrollX());
                            //当前滚动距离大于0时才需要滚动
                            if(getScrollX() > 0) {
                                int currentViewWidth = currentView.getWidth();
                                float v = 1f - positionOffset;
                                int x = (int) (currentViewWidth * v);
                                moveX = (int) (currentView.getX() - x);
                                Log.i("luzxzx", "moveX:" + moveX + "=current.getX():" + currentView.getX() + "-x:" + x);
                                int scrollX = moveX - startScrollX;
                                Log.i("luzxzx", "scrollX:" + scrollX);
                                scrollTo(scrollX, 0);
                            }
                        }
                    }

                    // Used by the next callback to find the direction. A zero recorded at rest
                    // makes the next drag fall back to the half-width guess.
                    lastPositionOffsetPixels = positionOffsetPixels;
                }

                @Override
                public void onPageSelected(int position) {
                    // A running size animation is finished with the old indices first, so both
                    // of its tabs reach their final sizes.
                    if (mValueAnimator.isRunning()) {
                        mValueAnimator.end();
                    }
                    // The indices shift before the animator restarts, so its listener shrinks the
                    // old tab and grows the new one.
                    lastItem = currentItem;
                    currentItem = position;
                    Log.i("luzxzx", "onPageSelected currentItem:" + currentItem);
                    for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                        TextView textView = (TextView) mLinearLayout.getChildAt(i);
                        mValueAnimator.setTarget(textView);
                        // Color and typeface switch immediately, and only the text size is
                        // animated.
                        if (i == currentItem) {
                            textView.setTextColor(selectedTexColor);
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            textView.setTextColor(unselectedTextColor);
                            textView.setTypeface(Typeface.DEFAULT);
                        }
                    }
                    mValueAnimator.cancel();
                    // Starts the size change again from unselectedTextSize toward
                    // selectedTextSize.
                    mValueAnimator.start();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Moves the pager to the remembered index, for example one restored from saved state, and
        // styles that tab.
        selectTab(currentItem);
    }

    /**
     * Sets the pager item and currentItem, then applies the full selected style to that tab
     * without animation. Other tabs are not restyled here, and an index with no child styles
     * nothing.
     */
    public void selectTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        currentItem = index;
        if (mLinearLayout.getChildCount() > 0) {
            TextView textView = (TextView) mLinearLayout.getChildAt(index);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedTexColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //开始滚动的位置
        startScrollX = getMeasuredWidth() / 2;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state in a Bundle together with both indices, and
        // onRestoreInstanceState unpacks these same keys.
        bundle.putParcelable("super_data", superState);
        bundle.putInt("currentItem", currentItem);
        bundle.putInt("lastItem", lastItem);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        // Restoring only sets the indices. Tabs pick them up when they are created or when
        // selectTab or setupViewpager next runs.
        currentItem = bundle.getInt("currentItem");
        lastItem = bundle.getInt("lastItem");
        super.onRestoreInstanceState(superData);
    }

    /**
     * Returns the index from the last selection, which during a drag can differ from the page
     * under the finger.
     */
    public int getCurrentItem() {
        return currentItem;
    }

}
