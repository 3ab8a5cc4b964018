/*
 * Shows a bottom sheet for naming a device and choosing its icon and floor/room. Each setter
 * caches its value and, once the views exist, applies it straight away; onCreate applies whatever
 * was cached before creation. The icon and floor/room rows only forward clicks to
 * DialogClickListener, while save dismisses the sheet and then calls onConfirmClick, after which
 * getText returns the typed name. The soft keyboard is raised before showing and hidden before
 * dismissing.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltaren.phone.R;
import com.veltaren.phone.glide.GlideApp;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;

public class BottomAddDeviceEditDialog extends BottomPopupView {

    private EditText mEditDeviceName;
    private TextView tvFloorRoom;
    private TextView btnSave;
    private ImageView iconDevice;
    private DialogClickListener mDialogClickListener;
    /**
     * Holds the name last set, or last read by getText; once the views exist, the EditText is the
     * live source.
     */
    private String deviceName;

    private String hint;
    /**
     * A value of 0 means no length filter is applied.
     */
    private int maxLength;
    private String btnText;
    private String floorRoom;
    private String deviceIcon;
    /**
     * A value of 0 means no resource icon is applied.
     */
    private int deviceIconRes;

    public BottomAddDeviceEditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_device_edit;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEditDeviceName = findViewById(R.id.edit_device_name);

        View btnDeviceIcon = findViewById(R.id.btn_device_icon);
        iconDevice = findViewById(R.id.icon_device);
        View btnFloorRoom = findViewById(R.id.btn_floor_room);
        tvFloorRoom = findViewById(R.id.tv_floor_room);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs while the sheet is already
                // closing; getText still reads the EditText.
                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick();
                }
            }
        });
        btnDeviceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDeviceIconClick();
                }
            }
        });
        btnFloorRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDeviceFloorRoomClick();
                }
            }
        });
        // At creation the button depends on floorRoom alone; the name is checked only once the
        // text changes or setFloorRoom runs.
        if(!TextUtils.isEmpty(floorRoom)){
            btnSave.setEnabled(true);
        }else{
            btnSave.setEnabled(false);
        }
        if(!TextUtils.isEmpty(floorRoom)){
            tvFloorRoom.setText(floorRoom);
        }
        // When both a URL and a resource are set, the resource is applied between two URL loads,
        // so the URL request is the last one made on the view.
        if (!TextUtils.isEmpty(deviceIcon)) {
            GlideApp.with(iconDevice).load(deviceIcon).into(iconDevice);
        }
        if (deviceIconRes != 0) {
            iconDevice.setImageResource(deviceIconRes);
        }
        if (!TextUtils.isEmpty(deviceIcon)) {
            GlideApp.with(iconDevice).load(deviceIcon).into(iconDevice);
        }
        if (!TextUtils.isEmpty(btnText)) {
            btnSave.setText(btnText);
        }
        mEditDeviceName.setText(deviceName);
        if (!TextUtils.isEmpty(hint)) {
            mEditDeviceName.setHint(hint);
        }
        // setFilters replaces the whole filter array, so any filters from the layout are dropped;
        // a maxLength of 0 leaves them in place.
        if (maxLength != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditDeviceName.setFilters(filters);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            // Places the cursor after the preset name.
            mEditDeviceName.setSelection(deviceName.length());
        }
        mEditDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save stays enabled only while both the typed name and floorRoom are non-empty.
                if(!s.toString().isEmpty() && !TextUtils.isEmpty(floorRoom)){
                    btnSave.setEnabled(true);
                }else{
                    btnSave.setEnabled(false);
                }
            }
        });
    }

    public void setBtnText(String text) {
        btnText = text;
        if (btnSave != null) {
            btnSave.setText(btnText);
        }
    }

    /**
     * Ignored before creation, and overridden by the next text change or setFloorRoom call.
     */
    public void setBtnEnable(boolean enable){
        if(btnSave != null){
            btnSave.setEnabled(enable);
        }
    }

    /**
     * Before creation this only caches the text; afterwards it also rechecks the save rule against
     * the current name. tvFloorRoom, mEditDeviceName and btnSave are all assigned in onCreate, so
     * a single null check covers all three.
     */
    public void setFloorRoom(String text){
        floorRoom = text;
        if(tvFloorRoom != null){
            tvFloorRoom.setText(floorRoom);
            if(!TextUtils.isEmpty(mEditDeviceName.getText()) && !TextUtils.isEmpty(floorRoom)){
                btnSave.setEnabled(true);
            }else{
                btnSave.setEnabled(false);
            }
        }
    }

    public void setDeviceIcon(String icon) {
        deviceIcon = icon;
        if (iconDevice != null) {
            GlideApp.with(iconDevice).load(deviceIcon).into(iconDevice);
        }
    }

    public void setDeviceIcon(int res) {
        deviceIconRes = res;
        if (iconDevice != null) {
            iconDevice.setImageResource(deviceIconRes);
        }
    }

    /**
     * A later call replaces the earlier length filter instead of adding a second one.
     */
    public void setMaxLength(int length) {
        maxLength = length;
        if (mEditDeviceName != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditDeviceName.setFilters(filters);
        }
    }

    public void setDeviceName(String text) {
        deviceName = text;
        if (mEditDeviceName != null) {
            mEditDeviceName.setText(deviceName);
            if(!TextUtils.isEmpty(deviceName)){
                mEditDeviceName.setSelection(deviceName.length());
            }
        }
    }

    public void setHint(String text) {
        hint = text;
        if (mEditDeviceName != null) {
            mEditDeviceName.setHint(hint);
        }
    }

    /**
     * Once the views exist, refreshes the cached name from the EditText; before creation it
     * returns the name last passed to setDeviceName.
     */
    public String getText() {
        if (mEditDeviceName != null) {
            deviceName = mEditDeviceName.getText().toString();
        }
        return deviceName;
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

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Asks for the keyboard on the name field before the sheet appears.
        showSoftInput(mEditDeviceName);
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();
        // Hides the keyboard that beforeShow opened.
        KeyboardUtils.hideSoftInput(mEditDeviceName);
    }

    /**
     * Callbacks for the icon row, the floor/room row and the save button, in that order.
     */
    public interface DialogClickListener {
        void onDeviceIconClick();
        void onDeviceFloorRoomClick();
        void onConfirmClick();
    }
}
