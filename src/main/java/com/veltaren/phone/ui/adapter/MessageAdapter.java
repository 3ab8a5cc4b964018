/*
 * Binds messages to rows that show a day header, the hour and minute, a category label, an icon
 * and the text. Each bind also reads the previous item's time, so a row's header depends on its
 * neighbour. Same-day messages share one header only when they are adjacent in the list. Item ids
 * come from each message's hashCode.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

public final class MessageAdapter extends AppAdapter<MessageBean.ListDTO> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView iconMessage;
        private final TextView tvTimeDay;
        private final TextView tvTypeName;
        private final TextView tvTimeHour;
        private final TextView tvMessage;

        private ViewHolder() {
            super(R.layout.item_message);

            iconMessage = (ImageView) findViewById(R.id.icon_message);
            tvTimeDay = (TextView) findViewById(R.id.tv_time_day);
            tvTypeName = (TextView) findViewById(R.id.tv_type_name);
            tvTimeHour = (TextView) findViewById(R.id.tv_time_hour);
            tvMessage = (TextView) findViewById(R.id.tv_message);
        }

        @Override
        public void onBindView(int position) {
            // 查看上一个消息的时间
            String lastTimeDay = null;
            // The first item has no previous day, so its header is always shown.
            if (position > 0) {
                MessageBean.ListDTO last = getItem(position - 1);
                String[] lastTime = last.getTime().split(" ");
                lastTimeDay = lastTime[0];
            }

            MessageBean.ListDTO current = getItem(position);
            // The first space-separated part of the time is the day and the second is the clock
            // time.
            String[] time = current.getTime().split(" ");
            String timeDay = time[0];
            String timeHour = time[1];
            // 当前消息是否与上一个时间一致，如果时间一致，不显示相同时间的卡片
            if (!TextUtils.isEmpty(lastTimeDay) && lastTimeDay.equals(timeDay)) {
                tvTimeDay.setVisibility(View.GONE);
            } else {
                tvTimeDay.setVisibility(View.VISIBLE);
                // The day is split at slashes and shown as its second and third fields followed by
                // 月 and 日; with fewer than three fields the text from the earlier bind is kept.
                String[] ymd = timeDay.split("/");
                if (ymd.length > 2)
                    tvTimeDay.setText(ymd[1] + "月" + ymd[2] + "日");
            }
            // Keeps only hours and minutes, so "08:30:15" becomes "08:30".
            String[] hms = timeHour.split(":");
            if (hms.length > 1)
                tvTimeHour.setText(hms[0] + ":" + hms[1]);

            // 消息分类
            int subCategory = current.getSubCategory();
            // 1101 and 1001 show 执行消息, 1301 shows 家庭消息, and 1201, 2001 and 2101 hide the label;
            // any other value leaves the label as the reused row had it.
            switch (subCategory) {
                case 1101: // 执行消息
                case 1001:
                    tvTypeName.setVisibility(View.VISIBLE);
                    tvTypeName.setText("执行消息");
                    break;
                case 1201:
                    tvTypeName.setVisibility(View.GONE);
                    break;
                case 1301:
                    tvTypeName.setVisibility(View.VISIBLE);
                    tvTypeName.setText("家庭消息");
                    break;
                case 2001:
                case 2101:
                    tvTypeName.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The icon and content are set for every subcategory.
            GlideApp.with(iconMessage).load(current.getIcon()).into(iconMessage);
            tvMessage.setText(current.getContent());
        }
    }
}
