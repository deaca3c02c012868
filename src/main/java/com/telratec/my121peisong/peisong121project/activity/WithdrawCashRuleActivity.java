/*
 * Static screen for the withdrawal rules, which come from the layout; its back arrow only finishes
 * it.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.R;

/**
 * 提现规则 (文字在布局里: @string/withdraw_rule)
 */
public class WithdrawCashRuleActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView withdraw_rule_ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_rule);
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
        withdraw_rule_ivBack = (ImageView) findViewById(R.id.withdraw_rule_ivBack);
        withdraw_rule_ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_rule_ivBack:
                // Only finishes and returns to the screen underneath.
                finish();
                break;
        }
    }
}
