/*
 * Binds notices to cards with a rounded image, title, time and content, and spaces the cards
 * through margins set for each position. Item ids come from each notice's hashCode.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

public final class NoticeAdapter extends AppAdapter<MessageBean.ListDTO> {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView iconMessage;
        private final TextView tvTitle;
        private final TextView tvTime;
        private final TextView tvContent;

        private ViewHolder() {
            super(R.layout.item_notice);

            iconMessage = (ImageView) findViewById(R.id.icon_message);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvContent = (TextView) findViewById(R.id.tv_content);
        }

        @Override
        public void onBindView(int position) {
            // The corner radius in pixels comes from the dp_16 dimension and is applied through
            // Glide, so the image is drawn with rounded corners.
            int corner = getResources().getDimensionPixelSize(R.dimen.dp_16);
            MessageBean.ListDTO item = getItem(position);
            GlideApp.with(getContext()).load(item.getImage())
                    .transform(new MultiTransformation<>(new RoundedCorners(corner)))
                    .into(iconMessage);
            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The first card gets a dp_12 top margin, the last gets dp_8 on top and dp_12 below,
            // and the others get dp_8 on top only; with three items these apply to positions 0, 2
            // and 1. With a single item only the first branch runs, so it has no bottom margin.
            if (position == 0) {
                rl.topMargin = (int) getResources().getDimensionPixelSize(R.dimen.dp_12);
                rl.bottomMargin = 0;
            } else if (position == getItemCount() - 1) {
                rl.topMargin = (int) getResources().getDimensionPixelSize(R.dimen.dp_8);
                rl.bottomMargin = (int) getResources().getDimensionPixelSize(R.dimen.dp_12);
            } else {
                rl.topMargin = (int) getResources().getDimensionPixelSize(R.dimen.dp_8);
                rl.bottomMargin = 0;
            }
            // The params are set again so the changed margins take effect on the reused view.
            itemView.setLayoutParams(rl);
            tvTitle.setText(item.getTitle());
            // The time string is shown as received, without reformatting.
            tvTime.setText(item.getTime());
            tvContent.setText(item.getContent());
        }
    }
}
