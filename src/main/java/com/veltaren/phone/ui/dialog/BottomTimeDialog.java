/*
 * A bottom popup that picks a date on three numeric wheels for year, month and day, and passes the
 * chosen date as "year/month/day" text to a listener when save is tapped. onCreate finds the
 * views, styles the wheels and then calls initWheelView. initWheelView fills the wheels and sets
 * the start to the same month and day 24 years back. The year and month listeners rebuild the
 * later wheels so that only real days are offered and, in the current year, no day from today on.
 * The shared Calendar `selected` carries the year and month between those listeners, and each
 * wheel change rewrites the text that save sends.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.veltaren.phone.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.Calendar;

public class BottomTimeDialog extends BottomPopupView {
    private TextView tvLabel;
    private TextView tvSelectedTime;
    private WheelView wv_first;
    private WheelView wv_second;
    private WheelView wv_third;
    private DialogClickListener mDialogClickListener;
    private NumericWheelAdapter mFirstNumericWheelAdapter;
    private NumericWheelAdapter mSecondNumericWheelAdapter;
    private NumericWheelAdapter mThirdNumericWheelAdapter;
    /**
     * Scratch Calendar shared by the year and month listeners. Its year and month are set to the
     * first of the chosen month before the month length is read.
     */
    private Calendar selected;

    public BottomTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_wheel_view;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvLabel = findViewById(R.id.tv_label);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        wv_first = findViewById(R.id.options1);
        wv_second = findViewById(R.id.options2);
        wv_third = findViewById(R.id.options3);
        View btnSave = findViewById(R.id.btn_save);
        // With no listener set, tapping save does nothing.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Sends the text of the selected-time label, which formatText keeps in step
                    // with the wheels.
                    mDialogClickListener.onConfirmClick(tvSelectedTime.getText().toString());
                }
            }
        });
        tvLabel.setText("生日选择");
        setStyle();
        initWheelView();
    }

    private void setStyle() {
        wv_first.setGravity(Gravity.CENTER);
        wv_first.setCyclic(false);
        wv_first.setAlphaGradient(true);
        // Each wheel shows five rows with no divider, fades rows away from the centre and does not
        // wrap around at its ends.
        wv_first.setItemsVisibleCount(5);
        wv_first.setDividerColor(0);
        wv_first.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_first.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_second.setGravity(Gravity.CENTER);
        wv_second.setCyclic(false);
        wv_second.setAlphaGradient(true);
        wv_second.setItemsVisibleCount(5);
        wv_second.setDividerColor(0);
        wv_second.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_second.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_third.setGravity(Gravity.CENTER);
        wv_third.setCyclic(false);
        wv_third.setAlphaGradient(true);
        wv_third.setItemsVisibleCount(5);
        wv_third.setDividerColor(0);
        wv_third.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_third.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void initWheelView() {
        // 设置可以选择的时间范围
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // January 1st, 100 years before the current year. With current year N the year wheel
        // covers N-100 to N, 101 entries.
        startDate.set(endDate.get(Calendar.YEAR) - 100, 0, 1);
        final int startYear = startDate.get(Calendar.YEAR);

        selected = Calendar.getInstance();
        // Default is today's month and day, 24 years back. The Calendar is lenient, so February
        // 29th in a non-leap target year rolls to March 1st.
        selected.set(endDate.get(Calendar.YEAR) - 24, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        // The year wheel's index is an offset from startYear. The default year N-24 lands at index
        // 76.
        int firstPosition = (selected.get(Calendar.YEAR)) - startYear;
        mFirstNumericWheelAdapter = new NumericWheelAdapter(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR));
        wv_first.setAdapter(mFirstNumericWheelAdapter);
        wv_first.setCurrentItem(firstPosition);

        // Calendar.MONTH counts from 0, so it is already the index of that month on the 1..12
        // wheel. For example, March is 2, which shows 3.
        int secondPosition = selected.get(Calendar.MONTH);
        mSecondNumericWheelAdapter = new NumericWheelAdapter(1, 12);
        wv_second.setAdapter(mSecondNumericWheelAdapter);
        wv_second.setCurrentItem(secondPosition);

        // The day wheel starts at 1, so index = day - 1.
        int thirdPosition = selected.get(Calendar.DAY_OF_MONTH) - 1;
        // The first day wheel has the full length of the default month. Nothing here caps it at
        // today.
        mThirdNumericWheelAdapter = new NumericWheelAdapter(1, selected.getActualMaximum(selected.DAY_OF_MONTH));
        wv_third.setAdapter(mThirdNumericWheelAdapter);
        wv_third.setCurrentItem(thirdPosition);

        wv_first.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Indices are read before the adapters are replaced, so the user's month and day
                // can be kept where they still fit.
                int second = wv_second.getCurrentItem();
                int third = wv_third.getCurrentItem();
                int year = Integer.valueOf((String) mFirstNumericWheelAdapter.getItem(wv_first.getCurrentItem()));
                int maxMonth = 12;
                // In the current year the month wheel ends at the current month. MONTH is 0-based,
                // so June (5) gives maxMonth 6.
                if (year == endDate.get(Calendar.YEAR)) {
                    maxMonth = endDate.get(Calendar.MONTH) + 1;
                }
                mSecondNumericWheelAdapter = new NumericWheelAdapter(1, maxMonth);
                wv_second.setAdapter(mSecondNumericWheelAdapter);
                // A month index past the new end snaps to the last allowed month. For example,
                // index 9 with maxMonth 6 becomes 5.
                int month = second >= maxMonth ? maxMonth - 1 : second;
                wv_second.setCurrentItem(month);

                // Day 1 is set before reading the month length, so the lenient Calendar cannot
                // roll into the next month. The chosen year and month are used.
                selected.set(year, month, 1);
                int max = selected.getActualMaximum(selected.DAY_OF_MONTH);
                // In the current year, at or after the current month, the last day offered is one
                // before today. For example, on the 10th the last choice is 9. On the 1st, day 1
                // is still offered so the wheel is never empty.
                if (year == endDate.get(Calendar.YEAR) && selected.get(Calendar.MONTH) >= endDate.get(Calendar.MONTH)) {
                    max = Math.max(endDate.get(Calendar.DAY_OF_MONTH) - 1, 1);
                }
                mThirdNumericWheelAdapter = new NumericWheelAdapter(1, max);
                wv_third.setAdapter(mThirdNumericWheelAdapter);
                wv_third.setCurrentItem(third >= max ? max - 1 : third);
                // Refreshed after the month and day wheels are rebuilt, so the text shows the
                // capped values.
                tvSelectedTime.setText(formatText());
            }
        });
        // Month change: only the day wheel is rebuilt. index is the new 0-based month.
        wv_second.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The year for the current-year check is read from the year wheel. selected keeps
                // the year stored by the year listener or by initWheelView.
                int year = Integer.valueOf((String) mFirstNumericWheelAdapter.getItem(wv_first.getCurrentItem()));
                int third = wv_third.getCurrentItem();
                // Day 1 is set before the length is read, as in the year listener, so a high day
                // cannot roll the Calendar into the next month.
                selected.set(selected.get(Calendar.YEAR), index, 1);
                int max = selected.getActualMaximum(selected.DAY_OF_MONTH);
                if (year == endDate.get(Calendar.YEAR) && selected.get(Calendar.MONTH) >= endDate.get(Calendar.MONTH)) {
                    max = Math.max(endDate.get(Calendar.DAY_OF_MONTH) - 1, 1);
                }
                mThirdNumericWheelAdapter = new NumericWheelAdapter(1, max);
                wv_third.setAdapter(mThirdNumericWheelAdapter);
                // A day past the new end snaps to the last day. For example, index 30 in a 28-day
                // month becomes 27, which shows 28.
                wv_third.setCurrentItem(third >= max ? max - 1 : third);
                tvSelectedTime.setText(formatText());
            }
        });
        // A day change affects no other wheel. Only the text is refreshed.
        wv_third.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tvSelectedTime.setText(formatText());
            }
        });
        // Shows the default date before any wheel is moved.
        tvSelectedTime.setText(formatText());
    }

    private String formatText() {
        // Joins the displayed items of the three wheels with "/". Month and day wheels start at 1,
        // so the month appears 1-based.
        return wv_first.getAdapter().getItem(wv_first.getCurrentItem()) + "/" + wv_second.getAdapter().getItem(wv_second.getCurrentItem()) + "/" + wv_third.getAdapter().getItem(wv_third.getCurrentItem());
    }

    /**
     * May stay null, in which case save has no effect.
     */
    public void setDialogClickListener(DialogClickListener listener) {
        mDialogClickListener = listener;
    }

    /**
     * 对话框点击监听器
     */
    public interface DialogClickListener {
        /**
         * time is the "year/month/day" text built by formatText.
         */
        void onConfirmClick(String time);
    }
}
