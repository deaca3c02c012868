/*
 * Screen shown after registration whose single button opens LoginActivity and finishes this
 * screen.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.R;

/**
 * 注册成功页面, 按钮去登录
 */
public class RegistSuccessActivity extends FragmentActivity implements View.OnClickListener {
    private Button regist_success_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_success);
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
        regist_success_btn = (Button) findViewById(R.id.regist_success_btn);
        regist_success_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_success_btn:
                // Login is started before finish, and finishing keeps this screen out of the back
                // stack.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
