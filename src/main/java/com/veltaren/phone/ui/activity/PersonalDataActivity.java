/*
 * Shows the logged-in user's avatar, nickname, gender, birthday and address, and edits each of
 * them through its own bottom dialog. initData reads the user object from the application's login
 * info and fills the rows. Each dialog is built once on first use, then reused, and its confirm
 * handler updates both the row and userInfo before calling modify(). modify() checks the required
 * fields and sends the whole user object. Only after the server reports success is the user object
 * stored back into the login info.
 */
package com.veltaren.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.veltaren.api.db.entity.UserInfoBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.adapter.ListLabelAdapter;
import com.veltaren.phone.ui.dialog.BottomAvatarDialog;
import com.veltaren.phone.ui.dialog.BottomDistrictDialog;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.ui.dialog.BottomListDialog;
import com.veltaren.phone.ui.dialog.BottomTimeDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 个人资料
 */
public final class PersonalDataActivity extends AppActivity {

    private ImageView imageAvatar;
    private SettingBar mNameView;
    private SettingBar mSexView;
    private SettingBar mBirthDayView;
    private SettingBar mAddressView;
    /**
     * User object shared by initData, every dialog handler and modify(); while it is null, onClick
     * opens no dialog, since each handler writes into it.
     */
    private UserInfoBean userInfo;

    private BottomTimeDialog mBottomTimeDialog;
    private BottomEditDialog mBottomEditDialog;
    private BottomListDialog mBottomListDialog;
    private BottomAvatarDialog mBottomAvatarDialog;
    /**
     * Each dialog field is created lazily on first show, and its listener is attached only once.
     */
    private BottomDistrictDialog mBottomDistrictDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_data_activity;
    }

    @Override
    protected void initView() {
        imageAvatar = findViewById(R.id.user_image);
        mNameView = findViewById(R.id.sb_person_data_name);
        mSexView = findViewById(R.id.sb_person_data_sex);
        mBirthDayView = findViewById(R.id.sb_person_data_birthday);
        mAddressView = findViewById(R.id.sb_person_data_address);
        setOnClickListener(imageAvatar, mNameView, mSexView, mBirthDayView, mAddressView);
    }

    @Override
    protected void initData() {

        userInfo = AppApplication.getInstance().getLoginInfo().getUserInfo();
        if (userInfo != null) {
            // Glide center-crops and then circle-crops the avatar, and it shows the placeholder
            // both while loading and when loading fails.
            GlideApp.with(getActivity())
                    .load(userInfo.getAvatar())
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .error(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into(imageAvatar);
            mNameView.setRightText(userInfo.getNickName());
            mSexView.setRightText(userInfo.getGenderStr(getContext()));
            mBirthDayView.setRightText(userInfo.getBirthday());
            // Province, city and district are joined with single spaces, the same form the
            // district dialog's result is split on.
            String district = userInfo.getProvince() + " " + userInfo.getCity() + " " + userInfo.getDistrict();
            mAddressView.setRightText(district);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (userInfo == null) {
            return;
        }
        if (view == imageAvatar) {
            showBottomAvatarDialog();
        } else if (view == mNameView) {
            showBottomEditDialog(mNameView.getRightText().toString());
        } else if (view == mSexView) {
            showBottomListDialog();
        } else if (view == mBirthDayView) {
            showBottomTimeDialog();
        } else if (view == mAddressView) {
            showBottomDistrictDialog();
        }
    }

    private void showBottomDistrictDialog() {
        if (mBottomDistrictDialog == null) {
            // The dialog's text is expected to hold province, city and district separated by
            // single spaces; indices 0 to 2 need at least three parts.
            mBottomDistrictDialog = new BottomDistrictDialog(this);
            mBottomDistrictDialog.setDialogClickListener(new BottomDistrictDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(String text) {
                    mAddressView.setRightText(text);
                    mBottomDistrictDialog.dismiss();
                    String[] split = text.split(" ");
                    userInfo.setProvince(split[0]);
                    userInfo.setCity(split[1]);
                    userInfo.setDistrict(split[2]);
                    modify();
                }
            });
            // The builder binds the drag and back-press settings to this popup; later calls only
            // show it again.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomDistrictDialog);
        }
        mBottomDistrictDialog.show();
    }

    private void showBottomListDialog() {
        if (mBottomListDialog == null) {
            mBottomListDialog = new BottomListDialog(this);
            mBottomListDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {

                }
            });

            // The adapter is built inside the one-time block, so later shows fetch it back from
            // the dialog to refresh the selection.
            ListLabelAdapter listLabelAdapter = new ListLabelAdapter(this);
            List<String> data = new ArrayList<>();
            data.add("男性");
            data.add("女性");
            listLabelAdapter.setData(data);
            listLabelAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    String sex = listLabelAdapter.getSelected();
                    mSexView.setRightText(sex);
                    mBottomListDialog.dismiss();
                    // The label maps to a gender code: "男性" gives "1", and any other selection
                    // gives "2".
                    userInfo.setGender("男性".equals(sex) ? "1" : "2");
                    modify();
                }
            });

            mBottomListDialog.setAdapter(listLabelAdapter);

            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomListDialog);
        }

        // The current row text is marked as selected before each show, so the list opens on the
        // user's present gender.
        ListLabelAdapter listLabelAdapter = (ListLabelAdapter) mBottomListDialog.getAdapter();
        listLabelAdapter.setSelected(mSexView.getRightText().toString());
        mBottomListDialog.show();
    }

    private void showBottomTimeDialog() {
        if (mBottomTimeDialog == null) {
            mBottomTimeDialog = new BottomTimeDialog(this);
            mBottomTimeDialog.setDialogClickListener(new BottomTimeDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(String time) {
                    mBirthDayView.setRightText(time);
                    mBottomTimeDialog.dismiss();
                    userInfo.setBirthday(time);
                    modify();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomTimeDialog);
        }
        mBottomTimeDialog.show();
    }

    private void showBottomEditDialog(String text) {
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    mNameView.setRightText(mBottomEditDialog.getText());
                    userInfo.setNickName(mBottomEditDialog.getText());
                    modify();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        // Label and text are reset on every show, so the field starts from the name currently in
        // the row rather than from the last edit.
        mBottomEditDialog.setLabel("昵称修改");
        mBottomEditDialog.setText(text);
        mBottomEditDialog.show();
    }

    private void showBottomAvatarDialog() {
        if (mBottomAvatarDialog == null) {
            mBottomAvatarDialog = new BottomAvatarDialog(this);
            mBottomAvatarDialog.setDialogClickListener(new BottomAvatarDialog.DialogClickListener() {
                @Override
                public void onStartCamera() {
                    // The camera and gallery callbacks only close the dialog; they do not change
                    // the avatar.
                    mBottomAvatarDialog.dismiss();
                }

                @Override
                public void onStartGallery() {
                    mBottomAvatarDialog.dismiss();
                }

                @Override
                public void onConfirmClick(int selected) {
                    // Choices 1 to 4 each set a bundled image on screen and a matching remote
                    // image address on the user. Any other value changes nothing, but modify()
                    // still runs.
                    switch (selected) {
                        case 1:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_male1);
                            userInfo.setAvatar("https://assets.example/common/img_me_avatar_male1%402x.png");
                            break;
                        case 2:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_male2);
                            userInfo.setAvatar("https://assets.example/common/img_me_avatar_male2%402x.png");
                            break;
                        case 3:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_girl1);
                            userInfo.setAvatar("https://assets.example/common/img_me_avatar_girl1%402x.png");
                            break;
                        case 4:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_girl2);
                            userInfo.setAvatar("https://assets.example/common/img_me_avatar_girl2%402x.png");
                            break;
                        default:
                            break;
                    }
                    modify();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomAvatarDialog);
        }

        mBottomAvatarDialog.show();
    }

    /**
     * Gender, birthday and avatar must all be non-empty before any request is sent. Otherwise a
     * toast names the first missing field, while the row and userInfo keep the edit already made.
     */
    private void modify() {
        if(TextUtils.isEmpty(userInfo.getGender())){
            toast("请选择性别");
            return;
        }
        if(TextUtils.isEmpty(userInfo.getBirthday())){
            toast("请设置生日");
            return;
        }
        if(TextUtils.isEmpty(userInfo.getAvatar())){
            toast("请选择头像");
            return;
        }
        // The keyboard is closed before the request, since the nickname edit may still hold focus.
        hideKeyboard(getCurrentFocus());
        LLHttpManager.editBasicInfo(this, userInfo, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // A successful HTTP call is not enough: the login info is replaced and persisted
                // only when the response itself reports success.
                if(data.isRequestSucceed()){
                    AppApplication.getInstance().getLoginInfo().setUserInfo(userInfo);
                    AppApplication.getInstance().updateLoginInfo(AppApplication.getInstance().getLoginInfo());
                    toast("修改成功");
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
