/*
 * Collects a new user's basic profile (avatar, nickname, gender, birthday and region) through
 * reusable bottom popups, submits it, then moves on to the family information screen. Each button
 * goes through onClick to a show method. That method builds its dialog once, with a listener that
 * writes the choice back into a TextView or into the avatar ImageView's tag, and reuses it
 * afterwards. next() reads those views back, checks them in a fixed order, fills a UserInfoBean
 * and sends it with LLHttpManager.editBasicInfo. The cached login info changes and this screen
 * closes only when the reply's isRequestSucceed() is true.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.entity.UserInfoBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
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

public final class InfoSupplementActivity extends AppActivity {

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, InfoSupplementActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** logo 缩放比例 */
    private final float mLogoScale = 0.8f;
    /** 动画时间 */
    private final int mAnimTime = 300;

    private ImageView imageAvatar;
    private TextView tvNickname;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvDistrict;

    @Override
    protected int getLayoutId() {
        return R.layout.info_supplement_activity;
    }

    @Override
    protected void initView() {
        imageAvatar = (ImageView) findViewById(R.id.image_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvDistrict = (TextView) findViewById(R.id.tv_district);

        // The nickname is prefilled with a random value, so the nickname check in next() passes
        // even if the user never edits it; the other fields start empty.
        setRandomName();
        setOnClickListener(R.id.btn_pick_image, R.id.btn_nickname, R.id.btn_gender, R.id.btn_birthday, R.id.btn_district, R.id.btn_next);
    }

    /**
     * Appends five random characters to a fixed prefix. Each draw v is uniform in [0, 36). Below
     * 26 it becomes the letter 'a' + v with the fraction dropped, so v = 3.7 gives 'd'. Otherwise
     * it becomes the digit (int) v - 26, so v = 30.2 gives "4". The suffix therefore mixes
     * lowercase letters and the digits 0 to 9.
     */
    private void setRandomName() {
        String str = "";
        for (int i = 0; i < 5; i++) {
            double v = Math.random() * (26 + 10); // 0~35（含）
            if (v < 26) {
                str += (char) ('a' + v);
            } else {
                str += (int) v - 26;
            }
        }
        tvNickname.setText("灵鹿用户" + str);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Sends each button registered in initView to its dialog, or to next() for submission.
        switch (v.getId()) {
            case R.id.btn_pick_image:
                showBottomAvatarDialog();
                break;
            case R.id.btn_nickname:
                showBottomEditDialog(tvNickname.getText().toString());
                break;
            case R.id.btn_gender:
                showBottomListDialog();
                break;
            case R.id.btn_birthday:
                showBottomTimeDialog();
                break;
            case R.id.btn_district:
                showBottomDistrictDialog();
                break;
            case R.id.btn_next:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and then kept, so every later show() reopens the same popup with the
     * same listener; the other dialog fields below follow the same pattern.
     */
    private BottomAvatarDialog mBottomAvatarDialog;

    private void showBottomAvatarDialog() {
        if (mBottomAvatarDialog == null) {
            mBottomAvatarDialog = new BottomAvatarDialog(this);
            mBottomAvatarDialog.setDialogClickListener(new BottomAvatarDialog.DialogClickListener() {
                @Override
                public void onStartCamera() {
                    // 关闭底部弹窗
                    mBottomAvatarDialog.dismiss();
                }

                @Override
                public void onStartGallery() {
                    mBottomAvatarDialog.dismiss();
                }

                @Override
                public void onConfirmClick(int selected) {
                    // Values 1 to 4 set the matching built-in picture and store the same number as
                    // a string tag. next() reads that tag to pick the avatar address, so the tags
                    // here and the switch there must stay in step. Any other value leaves the
                    // previous choice as it was.
                    switch (selected) {
                        case 1:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_male1);
                            imageAvatar.setTag("1");
                            break;
                        case 2:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_male2);
                            imageAvatar.setTag("2");
                            break;
                        case 3:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_girl1);
                            imageAvatar.setTag("3");
                            break;
                        case 4:
                            imageAvatar.setImageResource(R.mipmap.img_me_avatar_girl2);
                            imageAvatar.setTag("4");
                            break;
                    }
                }
            });

            // The builder sets back-press dismissal and drag on the dialog; its return value is
            // not kept because show() is called on the dialog itself.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(mBottomAvatarDialog);
        }

        mBottomAvatarDialog.show();
    }

    private BottomEditDialog mBottomEditDialog;

    /**
     * 底部对话框的输入框
     */
    private void showBottomEditDialog(String text) {
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // Copies the dialog text straight into the nickname view; next() later trims
                    // it and rejects an empty result.
                    tvNickname.setText(mBottomEditDialog.getText());
                }
            });
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(mBottomEditDialog);
        }

        // The label and text are set on every show, so the dialog always opens with what the
        // nickname view holds at that moment, whether an earlier edit or the random name.
        mBottomEditDialog.setLabel("昵称修改");
        mBottomEditDialog.setText(text);
        mBottomEditDialog.show();
    }

    private BottomListDialog mBottomListDialog;

    private void showBottomListDialog() {
        if (mBottomListDialog == null) {
            mBottomListDialog = new BottomListDialog(this);
            mBottomListDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {

                }
            });

            // The adapter is built once with the two gender labels. Tapping an item copies the
            // adapter's selected label into tvGender and closes the popup.
            ListLabelAdapter listLabelAdapter = new ListLabelAdapter(this);
            List<String> data = new ArrayList<>();
            data.add("男性");
            data.add("女性");
            listLabelAdapter.setData(data);
            listLabelAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    tvGender.setText(listLabelAdapter.getSelected());
                    mBottomListDialog.dismiss();
                }
            });
            mBottomListDialog.setAdapter(listLabelAdapter);

            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(mBottomListDialog);
        }

        // The adapter is read back from the dialog on every show and given the current gender text
        // as its selection, so the list matches the last pick.
        ListLabelAdapter listLabelAdapter = (ListLabelAdapter) mBottomListDialog.getAdapter();
        listLabelAdapter.setSelected(tvGender.getText().toString());
        mBottomListDialog.show();
    }

    private BottomTimeDialog mBottomTimeDialog;

    /**
     * 时间
     */
    private void showBottomTimeDialog() {
        if (mBottomTimeDialog == null) {
            mBottomTimeDialog = new BottomTimeDialog(this);
            mBottomTimeDialog.setDialogClickListener(new BottomTimeDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(String time) {
                    // The time string is shown as returned and later sent unchanged as the
                    // birthday.
                    tvBirthday.setText(time);
                    mBottomTimeDialog.dismiss();
                }
            });
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(mBottomTimeDialog);
        }
        mBottomTimeDialog.show();
    }

    private BottomDistrictDialog mBottomDistrictDialog;

    private void showBottomDistrictDialog() {
        if (mBottomDistrictDialog == null) {
            mBottomDistrictDialog = new BottomDistrictDialog(this);
            mBottomDistrictDialog.setDialogClickListener(new BottomDistrictDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(String district) {
                    // The string must hold province, city and district separated by single spaces,
                    // because next() splits it on " " and reads parts 0, 1 and 2.
                    tvDistrict.setText(district);
                    mBottomDistrictDialog.dismiss();
                }
            });
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(mBottomDistrictDialog);
        }
        mBottomDistrictDialog.show();
    }

    /**
     * 下一步
     */
    private void next() {
        // Checks run in the order avatar, nickname, gender, birthday, region. The first empty one
        // shows its toast and returns, so each tap shows at most one message and sends nothing.
        String avatarUrl = null;
        String avatar = imageAvatar.getTag() == null ? null : imageAvatar.getTag().toString();
        if (TextUtils.isEmpty(avatar)) {
            toast(R.string.please_select_avatar);
            return;
        }
        // Maps the tag set by the avatar dialog to a remote image address; an unrecognised tag
        // leaves avatarUrl null.
        switch (avatar) {
            case "1":
                avatarUrl = "https://assets.example/common/img_me_avatar_male1%402x.png";
                break;
            case "2":
                avatarUrl = "https://assets.example/common/img_me_avatar_male2%402x.png";
                break;
            case "3":
                avatarUrl = "https://assets.example/common/img_me_avatar_girl1%402x.png";
                break;
            case "4":
                avatarUrl = "https://assets.example/common/img_me_avatar_girl2%402x.png";
                break;
            default:
                break;
        }

        String nickName = tvNickname.getText() == null ? null : tvNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            toast(R.string.please_enter_nickname);
            return;
        }

        String gender = tvGender.getText() == null ? null : tvGender.getText().toString();
        // Exactly "男性" maps to 1 and any other text maps to 2; the number is sent as a string
        // through setGender.
        int genderInt = "男性".equals(gender) ? 1 : 2;
        if (TextUtils.isEmpty(gender)) {
            toast(R.string.please_select_gender);
            return;
        }

        String birthday = tvBirthday.getText() == null ? null : tvBirthday.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            toast(R.string.please_select_birthday);
            return;
        }

        String district = tvDistrict.getText() == null ? null : tvDistrict.getText().toString();
        if (TextUtils.isEmpty(district)) {
            toast(R.string.please_select_district);
            return;
        }
        // For example, "A B C" gives province A, city B and district C.
        String[] split = district.split(" ");

        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setNickName(nickName);
        userInfo.setGender(genderInt + "");
        userInfo.setBirthday(birthday);
        userInfo.setProvince(split[0]);
        userInfo.setCity(split[1]);
        userInfo.setDistrict(split[2]);
        userInfo.setAvatar(avatarUrl);

        hideKeyboard(getCurrentFocus());
        // onStart and onEnd wrap the request in a loading dialog, so it is hidden again whatever
        // the outcome.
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
                // Only on a server-confirmed success are the progress value 2 and the submitted
                // bean stored in the shared login info and passed to updateLoginInfo.
                // FamilyInfoActivity is then opened, and finish() removes this screen so that Back
                // does not return to it.
                if (data.isRequestSucceed()) {
                    // 更新登录信息
                    AppApplication.getInstance().getLoginInfo().setRegistrationProgress(2);
                    AppApplication.getInstance().getLoginInfo().setUserInfo(userInfo);
                    AppApplication.getInstance().updateLoginInfo(AppApplication.getInstance().getLoginInfo());

                    FamilyInfoActivity.start(InfoSupplementActivity.this);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Failures go to the base HttpCallback handling. The form is left as entered, so
                // the user can tap next again.
                super.onFail(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to UmengClient after the default handling.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }
}
