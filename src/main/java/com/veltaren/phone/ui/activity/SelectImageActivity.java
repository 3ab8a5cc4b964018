/*
 * Screen with no content of its own that starts the camera or the gallery picker and turns what
 * comes back into a bitmap. It crops the centre square to a JPEG in the cache directory and
 * returns its path. If any step fails, no result is set before finishing, so the caller sees the
 * default cancelled result.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.veltaren.phone.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片：拍照（extra "ACTION" 为 "action-camera"）或从相册选一张，裁成正方形后保存，
 * 把文件路径放在 "crop_image_path" 里返回
 */
public final class SelectImageActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Intent intent;
        if ("action-camera".equals(getString("ACTION"))) {
            // 不指定输出文件，相机把缩略图放在 "data" 里返回
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(intent, (resultCode, data) -> {
            // Each step runs only if the one before produced something; finish is called in every
            // case.
            Bitmap bitmap = resultCode == Activity.RESULT_OK && data != null ? readBitmap(data) : null;
            File file = bitmap != null ? saveSquare(bitmap) : null;
            if (file != null) {
                setResult(RESULT_OK, new Intent().putExtra("crop_image_path", file.getAbsolutePath()));
            }
            finish();
        });
    }

    private Bitmap readBitmap(Intent data) {
        // Checks the Bitmap extra first, then falls back to the Uri of a picked file; decodeStream
        // yields null for data it can't decode.
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            return (Bitmap) data.getExtras().get("data");
        }
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 从中间裁出最大的正方形，存到缓存目录
     */
    private File saveSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400 by 300 image gives size 300 and a crop starting at x 50, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // The timestamp keeps each saved file name different.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
