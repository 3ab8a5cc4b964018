/*
 * Shows controllers as cards with an image loaded through Glide, a name, a code number and a
 * status label chosen from the state type. When the list holds exactly one controller, the card's
 * side margins are narrowed to a dimension resource. Otherwise the margins recorded from the
 * layout on the holder's first bind are restored.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

public final class SmartControllerAdapter extends AppAdapter<ControllerBean> {

    public SmartControllerAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the hashCode of the bean at this position.
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView iconController;
        private final TextView tvControllerName;
        private final TextView tvControllerId;
        private final TextView tvControllerStatus;
        private final View btnSetting;
        /**
         * A value of -1 means the layout's own margins have not been recorded yet for this holder.
         */
        private int defaultLeftMargin = -1;
        private int defaultRightMargin;

        private ViewHolder() {
            super(R.layout.item_controller);
            iconController = findViewById(R.id.icon_controller);
            tvControllerName = findViewById(R.id.tv_controller_name);
            tvControllerId = findViewById(R.id.tv_controller_id);
            tvControllerStatus = findViewById(R.id.tv_controller_status);

            btnSetting = findViewById(R.id.btn_setting);
        }

        @Override
        public void onBindView(int position) {
            ControllerBean item = getItem(position);

            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Recorded once per holder, before this method changes anything, so the values are the
            // layout's original margins.
            if (defaultLeftMargin < 0) {
                defaultLeftMargin = rl.leftMargin;
                defaultRightMargin = rl.rightMargin;
            }
            // Recycled holders keep whatever margins were last set. Without the else branch, a
            // card bound while the list had one item would keep dp_4 margins after more items
            // arrive.
            if (getData().size() == 1) {
                rl.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
                rl.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
            } else {
                rl.leftMargin = defaultLeftMargin;
                rl.rightMargin = defaultRightMargin;
            }
            itemView.setLayoutParams(rl);

            GlideApp.with(iconController).load(item.getImageUrl()).into(iconController);

            tvControllerName.setText(item.getName());
            tvControllerId.setText(item.getCodeNo());

            //状态类型: 0 离线, 1 正常, 2 故障
            int intValue = item.getStateType();
            // Offline and fault both disable the label and only normal enables it; any other value
            // leaves the text and enabled state from this holder's previous binding.
            switch (intValue) {
                case 0:
                    tvControllerStatus.setText(R.string.offline);
                    tvControllerStatus.setEnabled(false);
                    break;
                case 1:
                    tvControllerStatus.setText(R.string.normal);
                    tvControllerStatus.setEnabled(true);
                    break;
                case 2:
                    tvControllerStatus.setText(R.string.fault);
                    tvControllerStatus.setEnabled(false);
                    break;
            }

        }
    }
}
