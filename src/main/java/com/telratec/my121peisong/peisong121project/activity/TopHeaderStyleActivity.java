/*
 * Base screen that wraps each subclass's layout in a shared header made of a left icon, a centre
 * title and a right icon. onCreate sets the header layout, binds the four views, inflates the
 * subclass layout from setContentLayoutId into the content frame and passes its root to
 * initContentView. Because binding happens first, the header setters and getters already work
 * inside initContentView.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.R;

public abstract class TopHeaderStyleActivity extends FragmentActivity {

    ImageView mHeaderLeftIv;
    TextView mHeaderCenterTv;
    ImageView mHeaderRightIv;
    FrameLayout mContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.style_header);

        // Must follow setContentView; before that, findViewById finds nothing and mContentView
        // would be null for addView.
        init();

        // With a null root the attach flag has no effect: the inflated root is returned detached
        // and without parent layout params, then added to the frame.
        View contentView = LayoutInflater.from(this).inflate(setContentLayoutId(), null, true);
        mContentView.addView(contentView);

        initContentView(contentView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//极光推送
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void init() {
        mHeaderLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mHeaderCenterTv = (TextView) findViewById(R.id.header_center_tv);
        mHeaderRightIv = (ImageView) findViewById(R.id.header_right_iv);
        mContentView = (FrameLayout) findViewById(R.id.content);
    }

    /**
     * 继承必须要实现的方法
     */
    public abstract int setContentLayoutId();

    /**
     * Receives the inflated root after it is in the content frame, so view lookups in it and
     * header calls are valid here.
     */
    public abstract void initContentView(View rootView);

    /**
     * Set Image Resource
     */
    public void setLeftHeaderImage(int resId) {
        mHeaderLeftIv.setImageResource(resId);
    }

    /**
     * Set Image Resource
     */
    public void setRightHeaderImage(int resId) {
        mHeaderRightIv.setImageResource(resId);
    }

    /**
     * Set Text
     *
     * @param resId string in strings.xml
     */
    public void setHeaderTitle(int resId) {
        mHeaderCenterTv.setText(resId);
    }

    public ImageView getLeftImageView() {
        return mHeaderLeftIv;
    }

    public ImageView getRightImageView() {
        return mHeaderRightIv;
    }

    public TextView getCenterTextView() {
        return mHeaderCenterTv;
    }

    public FrameLayout getFrameLayout() {
        return mContentView;
    }
}
