package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's SlidingMenu: a frame with the menu ("behind", hidden
 * until showMenu) under the activity's content ("above"). showMenu shows the menu and moves the
 * content right so that behindOffset pixels of it stay visible; showContent undoes both.
 * No swipe gestures, no animation, no fade.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(int layoutId) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, above, true);
    }

    public void setMenu(int layoutId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
    }

    //只有左侧菜单
    public void setMode(int mode) {
    }

    //无手势
    public void setTouchModeAbove(int touchMode) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void showMenu(boolean animate) {
        behind.setVisibility(VISIBLE);
        above.setTranslationX(Math.max(0, getWidth() - behindOffset));
    }

    public void showContent(boolean animate) {
        above.setTranslationX(0);
        behind.setVisibility(GONE);
    }
}
