/*
 * Confirmation screen shown after identity photos are uploaded; its back arrow only finishes it.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.R;

/**
 * 证件照提交成功, 等待审核
 */
public class UploadIdentifyPicSuccessActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView upload_success_ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_identify_pic_success);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        upload_success_ivBack = (ImageView) findViewById(R.id.upload_success_ivBack);
        upload_success_ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_success_ivBack:
                // Only finishes; nothing is passed back to the screen underneath.
                finish();
                break;
        }
    }
}
