/*
 * Message center with two tabs, chosen by a RadioGroup. A change in the RadioGroup calls
 * setTabSelection, which builds one transaction: it hides every fragment created so far, then adds
 * the chosen one to message_frameLayout on first use, or shows it again later. The two fragment
 * fields start null and keep their instances afterwards, so switching tabs does not rebuild them.
 * The normal tab is shown first.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.fragment.ImportantMessageFragment;
import com.telratec.my121peisong.peisong121project.fragment.NormalMesssageFragment;

/**
 * 消息中心: 普通消息和重要消息两个标签, 切换时隐藏/显示 (同 MainActivity)
 */
public class MessageActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView message_ivBack;
    private RadioGroup message_rg;
    private FragmentManager fragmentManager;
    /**
     * Null until tab 0 is first selected, then reused for every later switch.
     */
    private NormalMesssageFragment normalMesssageFragment;
    /**
     * Null until tab 1 is first selected, then reused.
     */
    private ImportantMessageFragment importantMessageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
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
        message_ivBack = (ImageView) findViewById(R.id.message_ivBack);
        message_rg = (RadioGroup) findViewById(R.id.message_rg);
        fragmentManager = getSupportFragmentManager();
        message_ivBack.setOnClickListener(this);
        // 默认显示普通消息, 监听在 check 之后设置
        message_rg.check(R.id.message_rbNormal);
        // Nothing is listening yet, so this explicit call is what puts the first fragment on
        // screen.
        setTabSelection(0);
        message_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the two tab ids lead anywhere; any other checked id changes nothing.
                switch (i) {
                    case R.id.message_rbNormal:
                        setTabSelection(0);
                        break;
                    case R.id.message_rbImportant:
                        setTabSelection(1);
                        break;
                }
            }
        });
    }

    /**
     * Fragments are created on first selection, then hidden and shown, so each keeps its list.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible. For example,
        // picking tab 1 for the first time hides normal and adds important; going back to 0 hides
        // both and shows normal.
        if (normalMesssageFragment != null) {
            transaction.hide(normalMesssageFragment);
        }
        if (importantMessageFragment != null) {
            transaction.hide(importantMessageFragment);
        }
        // An index other than 0 or 1 hides both fragments and shows none.
        switch (index) {
            case 0:
                if (normalMesssageFragment == null) {
                    normalMesssageFragment = new NormalMesssageFragment();
                    transaction.add(R.id.message_frameLayout, normalMesssageFragment);
                } else {
                    transaction.show(normalMesssageFragment);
                }
                break;
            case 1:
                if (importantMessageFragment == null) {
                    importantMessageFragment = new ImportantMessageFragment();
                    transaction.add(R.id.message_frameLayout, importantMessageFragment);
                } else {
                    transaction.show(importantMessageFragment);
                }
                break;
        }
        // commit schedules the transaction instead of running it at once, so the fragments change
        // on a later pass of the main thread.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_ivBack:
                finish();
                break;
        }
    }
}
