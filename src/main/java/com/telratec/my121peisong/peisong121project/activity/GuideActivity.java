/*
 * Guide screen whose button saves the current package version in the "Version" preferences under
 * "version" and then opens LoginActivity, finishing itself.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.utils.PackageUtils;

/**
 * 首次运行的引导页: 记下当前版本号 (StartActivity 比较 "Version"/"version"), 然后去登录
 */
public class GuideActivity extends FragmentActivity implements View.OnClickListener {
    private Button guide_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        guide_btn = (Button) findViewById(R.id.guide_btn);
        guide_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_btn:
                // The file name "Version" and the key "version" must match what the reading side
                // uses.
                SharedPreferences.Editor editor = getSharedPreferences("Version", MODE_PRIVATE).edit();
                editor.putString("version", PackageUtils.getPackageVersion(this));
                // commit writes synchronously before the next screen starts; its boolean result is
                // ignored.
                editor.commit();
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing keeps the guide out of the back stack, so Back from login does not
                // return here.
                finish();
                break;
        }
    }
}
