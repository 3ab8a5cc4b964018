/*
 * Shows a feedback form whose image grid lets the user add pictures from the camera or gallery.
 * Tapping the slot past the last image opens a PictureSelectDialog. The chosen option triggers one
 * request for storage and camera permissions, and only when all are granted is SelectImageActivity
 * launched for that source. The picked image path returns through onActivityResult and is appended
 * to the ImageAdapter.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.ImageAdapter;
import com.veltaren.phone.ui.dialog.PictureSelectDialog;

import java.util.List;

/**
 *    desc   : 问题反馈
 */
public final class FeedbackActivity extends AppActivity {

    /**
     * Request code for SelectImageActivity; a result is handled only when it matches this code and
     * RESULT_OK.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 666;

    private RecyclerView imageRecyclerView;
    private TextView btnSubmit;

    private PictureSelectDialog mPictureSelectDialog;
    private ImageAdapter imageAdapter;

    /**
     * Created on the first permission request and reused for later ones.
     */
    private XXPermissions xxPermissions;

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        imageRecyclerView = findViewById(R.id.image_recycler_view);
        btnSubmit = findViewById(R.id.btn_submit);

        // Starts with a null data list, so the click handler sees getData() as null until the
        // first image is added.
        imageAdapter = new ImageAdapter(this, null, 5);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Opens the picker when there are no images yet, or when the tapped position equals the
        // image count, meaning the extra slot after the last image. For example, with 2 images,
        // positions 0 and 1 are pictures and position 2 opens the dialog; taps on existing
        // pictures do nothing here.
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                ImageAdapter imageAdapter = (ImageAdapter) adapter;
                if (imageAdapter.getData() == null) {
                    showPictureSelectDialog();
                } else if (position == imageAdapter.getData().size()) {
                    showPictureSelectDialog();
                }
            }
        });
        imageRecyclerView.setAdapter(imageAdapter);

        setOnClickListener(R.id.btn_submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                break;
        }
    }

    private void showPictureSelectDialog() {
        if (mPictureSelectDialog == null) {
            // Built once with its listener; the chosen option's type goes straight to
            // requestPermission.
            mPictureSelectDialog = new PictureSelectDialog(this, R.style.ActionSheetDialogStyle);
            mPictureSelectDialog.setOnItemClickListener(new PictureSelectDialog.OnItemClickListener() {
                @Override
                public void onItemClick(final int type) {
                    requestPermission(type);
                }
            });
        }
        mPictureSelectDialog.show();
    }

    private void actionProfilePic(String action) {
        // The screen is opened with the "action_square" action and the source in the ACTION extra;
        // its result carries the image path under "crop_image_path".
        Intent picIntent = new Intent(this, SelectImageActivity.class);
        picIntent.setAction("action_square");
        picIntent.putExtra("ACTION", action);
        startActivityForResult(picIntent, PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The path from the extras is appended to the adapter; a result with no extras
                // adds nothing.
                String imagePath = extras.getString("crop_image_path");
                imageAdapter.addData(imagePath);
            }
        }
    }

    private void requestPermission(int type) {
        if (xxPermissions == null) {
            xxPermissions = XXPermissions.with(this);
        }
        // All three permissions are requested together, even for the gallery. If only some are
        // granted, all is false and nothing is launched, so the dialog stays open.
        xxPermissions.permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE,
                Permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Type 1 opens the camera and 2 the gallery, each then closing the
                            // dialog; 0 only closes it, and any other value does nothing.
                            if (type == 1) {
                                actionProfilePic("action-camera");
                                mPictureSelectDialog.dismiss();
                            } else if (type == 2) {
                                actionProfilePic("action-gallery");
                                mPictureSelectDialog.dismiss();
                            } else if (type == 0){
                                mPictureSelectDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Denial only shows a toast and leaves the dialog open.
                        ToastUtils.show(R.string.common_permission_fail_1);
                    }
                });
    }
}
