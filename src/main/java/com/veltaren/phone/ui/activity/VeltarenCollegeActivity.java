/*
 * Shows an information screen with email and phone text views and two buttons, one for the
 * official website and one for service feedback. start() opens it from any Context, and initView
 * binds the text views and registers both buttons for onClick.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;

public final class VeltarenCollegeActivity extends AppActivity {

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context,  VeltarenCollegeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView tvEmail;
    private TextView tvTel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_veltaren_college;
    }

    @Override
    protected void initView() {
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        setOnClickListener(R.id.btn_official_website, R.id.btn_service_idea);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Branches on the ids of the two buttons registered in initView.
        switch (v.getId()) {
            case R.id.btn_official_website: // 官网
                break;
            case R.id.btn_service_idea: // 服务意见
                break;
        }
    }
}
