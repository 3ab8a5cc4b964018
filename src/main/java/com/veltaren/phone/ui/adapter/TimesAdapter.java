/*
 * Turns a list of TimesBean entries into a timeline that RecyclerView shows with swipe-to-reveal
 * rows. setData copies the list into mData, and the overridden notifyDatasetChanged rebuilds
 * mTotalData from it through refreshCurrent. That step tags each entry as past or future against
 * the current clock and inserts a marker row for the present moment before the first future entry.
 * getItemCount adds one footer row past mTotalData, which getItemViewType turns into either an
 * empty-future view or a bottom hint. onBindViewHolder reads each row's tag and the row before it
 * to decide which timeline parts of the shared item layout to show.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.swipelayout.SimpleSwipeListener;
import com.hjq.widget.swipelayout.SwipeLayout;
import com.hjq.widget.swipelayout.adapters.RecyclerSwipeAdapter;
import com.veltaren.api.db.entity.TimesBean;
import com.veltaren.phone.R;
import com.veltaren.phone.glide.GlideApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class TimesAdapter extends RecyclerSwipeAdapter {

    private Context mContext;

    /**
     * mData holds the entries as given; mTotalData is the displayed list derived from it with the
     * marker row added, and it is what adapter positions index into.
     */
    private List<TimesBean> mTotalData = new ArrayList<>();
    private List<TimesBean> mData = new ArrayList<>();

    /**
     * Formats the current time for the marker row; only the day part before the space is kept.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Parses each entry's getDateTime(); text that doesn't match makes parse throw, and
     * refreshCurrent then skips that entry.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Last entry of mData as of the latest refreshCurrent; future rows compare against it to end
     * the connecting line at the final entry.
     */
    private TimesBean lastOne;

    /**
     * View type numbers. refreshCurrent also uses the values 1, 3 and 2 as timeType tags for past,
     * future and marker entries, which is a separate meaning from the view type.
     */
    private static final int TYPE_TIMES = 1;
    private static final int TYPE_FUTURE_TIMES_EMPTY = 2;
    private static final int TYPE_FUTURE_TIMES_BOTTOM_HINT = 3;

    public TimesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Goes through the overridden notifyDatasetChanged so the marker row is inserted; the
     * mTotalData copy made here is rebuilt again there.
     */
    public void setData(List<TimesBean> list) {
        mData.clear();
        mData.addAll(list);
        mTotalData.clear();
        mTotalData.addAll(mData);
        notifyDatasetChanged();
    }

    public List<TimesBean> getData() {
        return mData;
    }

    public List<TimesBean> getTotalData() {
        return mTotalData;
    }

    /**
     * Empties only mTotalData and calls RecyclerView's notifyDataSetChanged, which skips
     * refreshCurrent; mData stays, so the next notifyDatasetChanged restores the rows.
     */
    public void clearData() {
        if (mTotalData == null || mTotalData.size() == 0) {
            return;
        }
        mTotalData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDatasetChanged() {
        refreshCurrent();
        super.notifyDatasetChanged();
    }

    /**
     * Index of the marker row in mTotalData; getItemViewType compares it with the list's last
     * index.
     */
    private int thisMomentIndex;

    /**
     * Example at 10:00 with entries at 09:00, 11:00 and 12:00: the first gets timeType 1, the
     * others 3, thisMomentIndex becomes 1, and the list becomes past, marker, future, future.
     */
    public void refreshCurrent() {
        Date current = new Date();
        mTotalData.clear();
        mTotalData.addAll(mData);
        if(mTotalData.size()>0){
            lastOne = mTotalData.get(mTotalData.size() - 1);
        }
        thisMomentIndex = -1;
        for (int i = 0; i < mTotalData.size(); i++) {
            TimesBean times = mTotalData.get(i);
            // A parse failure only prints the trace; that entry keeps whatever timeType it had and
            // can't become the first future index.
            try {
                String executionTime = times.getDateTime();
                Date date = simpleDateFormat1.parse(executionTime);
                boolean isExpired = date.before(current);
                if (isExpired) {
                    times.setTimeType(1);
                } else {
                    // Only the first future entry sets the index, so the marker goes before it; it
                    // lands between past and future only when entries come in time order.
                    if (thisMomentIndex == -1) {
                        thisMomentIndex = i;
                    }
                    times.setTimeType(TYPE_FUTURE_TIMES_BOTTOM_HINT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TimesBean timesBean = new TimesBean();
        timesBean.setTimeType(TYPE_FUTURE_TIMES_EMPTY);
        String date = simpleDateFormat.format(current);
        timesBean.setDate(date.split(" ")[0]);
        // With no future entries the marker is appended at the end, e.g. three past entries give
        // index 3 and a four-row list.
        thisMomentIndex = thisMomentIndex == -1 ? mTotalData.size() : thisMomentIndex;
        mTotalData.add(thisMomentIndex, timesBean);
    }

    @Override
    public int getItemViewType(int position) {
        // A marker in last place means nothing lies ahead, so the footer shows the empty-future
        // layout. Example: three past entries plus the marker give size 4, thisMomentIndex 3 and
        // count 5, so position 4 gets TYPE_FUTURE_TIMES_EMPTY. The marker row itself still gets
        // TYPE_TIMES.
        if (thisMomentIndex == mTotalData.size() - 1 && position == getItemCount() - 1) {
            return TYPE_FUTURE_TIMES_EMPTY;
        }

        if (position == getItemCount() - 1) {
            return TYPE_FUTURE_TIMES_BOTTOM_HINT;
        }
        return TYPE_TIMES;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, which has no entry in mTotalData.
        return mTotalData == null ? 0 : mTotalData.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FUTURE_TIMES_EMPTY: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_future_empty_times, parent, false);
                view.setOnClickListener(mOnClickListener);
                return new EmptyViewHolder(view);
            }
            case TYPE_FUTURE_TIMES_BOTTOM_HINT: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_times_bottom_hint, parent, false);
                return new BottomHintViewHolder(view);
            }
            default: {
                ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_times, parent, false));
                // While a row's swipe is open it is kept out of recycling, so its open state isn't
                // carried into another position's bind.
                holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        holder.setIsRecyclable(false);
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        holder.setIsRecyclable(true);
                    }
                });
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only entry rows bind data; the two footer holders use static layouts.
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) viewHolder;

            TimesBean lastItem = null;
            // The previous row drives grouping: the same date hides the day header and dot, and
            // the same time hides the future hour label.
            if (position > 0) {
                lastItem = mTotalData.get(position - 1);
            }
            TimesBean item = mTotalData.get(position);

            vh.tvTypeName.setText(item.getTitle());
            if (item.getContent() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Iterator<String> iterator = item.getContent().iterator(); iterator.hasNext(); ) {
                    String next = iterator.next();
                    stringBuilder.append(next);
                    stringBuilder.append("、");
                }
                // Joins the content with 、 and drops the trailing separator; Math.max keeps an
                // empty list from giving substring a negative end.
                vh.tvFutureActionName.setText(stringBuilder.substring(0, Math.max(0, stringBuilder.length() - 1)));
                vh.tvPastActionName.setText(stringBuilder.substring(0, Math.max(0, stringBuilder.length() - 1)));
            }

            GlideApp.with(vh.icon)
                    .load( item.getLogo()).into(vh.icon);
            // Both tags carry the adapter position for the click listener.
            vh.swipeLayout.setTag(position);
            vh.swipeLayout.setOnClickListener(mOnClickListener);
            vh.btnDelete.setTag(position);
            vh.btnDelete.setOnClickListener(mOnClickListener);
            // Registers the row with the swipe base class's item manager for this position.
            mItemManger.bind(viewHolder.itemView, position);

            int timeType = item.getTimeType();

            vh.tvTimeDay.setText(item.getDate());
            vh.tvPastTimeHour.setText(item.getTime());

            // The selected state is set for execution state 1 and cleared otherwise, because the
            // holder may be reused from another row.
            if(item.getExecutionState() == 1){
                vh.tvPastTimeHour.setSelected(true);
            }else{
                vh.tvPastTimeHour.setSelected(false);
            }

            //不是未来时间分组顶部条目
            vh.dayBottomSpace.setVisibility(View.GONE);

            //非当前时刻
            vh.thisMomentFlag.setVisibility(View.GONE);

            // Marker rows go through this check too; their date is the slash-formatted day of the
            // current time.
            if (lastItem != null && lastItem.getDate().equals(item.getDate())) {
                vh.tvTimeDay.setVisibility(View.GONE);
                vh.dot.setVisibility(View.GONE);
            } else {
                vh.tvTimeDay.setVisibility(View.VISIBLE);
                vh.dot.setVisibility(View.VISIBLE);
            }

            switch (timeType) {

                // Past entry: only the past block is shown.
                case 1: {
                    vh.pastTimesLayout.setVisibility(View.VISIBLE);

                    vh.futureHourTopLine.setVisibility(View.GONE);
                    vh.tvFutureTimeHour.setVisibility(View.GONE);
                    vh.futureHourBottomLine.setVisibility(View.GONE);
                    vh.futureContentView.setVisibility(View.GONE);
                    break;
                }


                // Future entry: the layout constraints change depending on whether this row shares
                // its date and time with the previous one.
                case 3: {


                    vh.pastTimesLayout.setVisibility(View.GONE);

                    vh.futureHourTopLine.setVisibility(View.VISIBLE);
                    vh.tvFutureTimeHour.setVisibility(View.VISIBLE);
                    vh.futureHourBottomLine.setVisibility(View.VISIBLE);
                    vh.futureContentView.setVisibility(View.VISIBLE);

                    ConstraintLayout.LayoutParams topLineCl = (ConstraintLayout.LayoutParams) vh.futureHourTopLine.getLayoutParams();
                    ConstraintLayout.LayoutParams bottomLineCl = (ConstraintLayout.LayoutParams) vh.futureHourBottomLine.getLayoutParams();
                    ConstraintLayout.LayoutParams contentViewCl = (ConstraintLayout.LayoutParams) vh.futureContentView.getLayoutParams();

                    // Same slot as the previous row: the hour label goes INVISIBLE, and the bottom
                    // line and content hang from a short dp_4 top line.
                    if (lastItem != null && lastItem.getDate().equals(item.getDate()) && lastItem != null && item.getTime().equals(lastItem.getTime())) {
                        vh.tvFutureTimeHour.setVisibility(View.INVISIBLE);
                        bottomLineCl.topToBottom = R.id.future_hour_top_line;
                        contentViewCl.topToBottom = R.id.future_hour_top_line;
                        topLineCl.height = vh.futureHourTopLine.getResources().getDimensionPixelSize(R.dimen.dp_4);
                        // lastOne is non-null here, since a future row can only come from a
                        // non-empty mData; a match means this is the final entry, so both lines
                        // are hidden to close the timeline.
                        if (lastOne.getDate().equals(item.getDate()) && lastOne.getTime().equals(item.getTime())) {
                            vh.futureHourTopLine.setVisibility(View.GONE);
                            vh.futureHourBottomLine.setVisibility(View.GONE);
                        }
                    } else {
                        vh.tvFutureTimeHour.setVisibility(View.VISIBLE);
                        vh.tvFutureTimeHour.setText(item.getTime());
                        bottomLineCl.topToBottom = R.id.tv_future_time_hour;
                        // topToBottom is unset so the content aligns its top with the hour label
                        // instead of sitting below it, and the top line is lengthened to dp_13.
                        contentViewCl.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                        contentViewCl.topToTop = R.id.tv_future_time_hour;

                        topLineCl.height = vh.futureHourTopLine.getResources().getDimensionPixelSize(R.dimen.dp_13);
                        // The final entry drops its bottom line so the timeline ends there.
                        if (lastOne.getDate().equals(item.getDate()) && lastOne.getTime().equals(item.getTime())) {
                            vh.futureHourBottomLine.setVisibility(View.GONE);
                        }
                    }
                    break;
                }

                // Marker row: the dot and the now flag are shown, and the space under the day
                // header appears only when the date check above left the header visible.
                case TYPE_FUTURE_TIMES_EMPTY: {
                    vh.dot.setVisibility(View.VISIBLE);
                    vh.thisMomentFlag.setVisibility(View.VISIBLE);
                    if (vh.tvTimeDay.getVisibility() == View.VISIBLE) {
                        vh.dayBottomSpace.setVisibility(View.VISIBLE);
                    } else {
                        vh.dayBottomSpace.setVisibility(View.GONE);
                    }

                    vh.pastTimesLayout.setVisibility(View.GONE);
                    vh.futureHourTopLine.setVisibility(View.GONE);
                    vh.tvFutureTimeHour.setVisibility(View.GONE);
                    vh.futureHourBottomLine.setVisibility(View.GONE);
                    vh.futureContentView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row taps and delete taps share this listener and are told apart by view id; the tag
            // holds the position stored at bind time.
            switch (v.getId()) {
                case R.id.swipe_layout:
                    ((Integer) v.getTag()).intValue();
                    break;
                case R.id.btn_delete:
                    ((Integer) v.getTag()).intValue();
                    break;
            }
        }
    };

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the hashCode of the bean at that position.
        return mTotalData.get(position).hashCode();
    }

    /**
     * Holds views for both halves of item_times; each bind shows the past or the future half
     * according to the entry's timeType.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public SwipeLayout swipeLayout;
        public ImageView btnDelete;
        public ImageView icon;
        public TextView tvTimeDay;
        public View dayBottomSpace;
        public View dot;
        public View thisMomentFlag;

        public TextView tvFutureTimeHour;
        public View futureContentView;
        public TextView tvTypeName;
        public TextView tvFutureActionName;
        public View futureHourTopLine;
        public View futureHourBottomLine;

        public TextView tvTime;
        public View pastTimesLayout;
        public TextView tvPastTimeHour;
        public TextView tvPastActionName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            icon = itemView.findViewById(R.id.icon);
            tvTimeDay = itemView.findViewById(R.id.tv_time_day);
            dayBottomSpace = itemView.findViewById(R.id.day_bottom_space);
            dot = itemView.findViewById(R.id.dot);
            thisMomentFlag = itemView.findViewById(R.id.this_moment_flag);
            tvFutureTimeHour = itemView.findViewById(R.id.tv_future_time_hour);
            futureContentView = itemView.findViewById(R.id.future_content_view);
            tvTypeName = itemView.findViewById(R.id.tv_type_name);
            tvFutureActionName = itemView.findViewById(R.id.tv_future_action_name);
            futureHourTopLine = itemView.findViewById(R.id.future_hour_top_line);
            futureHourBottomLine = itemView.findViewById(R.id.future_hour_bottom_line);

            tvTime = itemView.findViewById(R.id.tv_time);
            pastTimesLayout = itemView.findViewById(R.id.past_times_layout);
            tvPastTimeHour = itemView.findViewById(R.id.tv_past_time_hour);
            tvPastActionName = itemView.findViewById(R.id.tv_past_action_name);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class BottomHintViewHolder extends RecyclerView.ViewHolder {
        public BottomHintViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
