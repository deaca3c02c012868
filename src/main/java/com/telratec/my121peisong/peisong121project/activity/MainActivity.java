/*
 * Hosts the main screen: a left sliding menu plus three tab fragments (home, tasks, profile)
 * switched by a RadioGroup. onCreate starts JPush, builds the views and tab listener, registers a
 * broadcast receiver and then sets up the sliding menu, whose SlidingFragment is handed the
 * RadioGroup and the menu. It reads the stored coordinates and user info from SharedPreferences.
 * Depending on the stored account status, it shows a dialog that sends the user either to complete
 * registration or to call support. When launched with a "121peisong" tag extra, a Handler opens
 * MessageActivity after a delay.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.fragment.HomeFragment;
import com.telratec.my121peisong.peisong121project.fragment.MineFragment;
import com.telratec.my121peisong.peisong121project.fragment.OrderDetailFragment;
import com.telratec.my121peisong.peisong121project.fragment.SlidingFragment;
import com.telratec.my121peisong.peisong121project.utils.ExampleUtil;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

    private ImageView main_ivSliding;
    private RadioGroup main_rg;
    private FragmentManager fragmentManager;
    private SlidingMenu slidingMenu;
    /**
     * Set by the first back press and cleared 1.5 s later by a background thread; a second press
     * while it is true lets the activity close.
     */
    private boolean currentBackState;
    private TextView main_tvTitle;
    private Toast toast;
    private HomeFragment homeFragment;
    private OrderDetailFragment orderDetailFragment;
    private MineFragment mineFragment;
    private SharedPreferences sharedPreferences,sharedPreferences2;
    private String longitude;
    private String latitude;
    private String phone,password,token;
    private String status;
    private AlertDialog.Builder builder ;
    private Intent notificationIntent;
    private String tag;

    //jpush_code
    public static boolean isForeground = false;
    //for receiver
    private MessageReceiver mMessageReceiver;
    /**
     * Action the receiver listens for; the KEY_* constants below are the extra names read from
     * that broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Called first in onCreate, before the views or the receiver are set up, so JPush is
     * initialised with the application context before the lifecycle hooks below report to it.
     */
    private void init() {
        // Jpush
        JPushInterface.init(getApplicationContext());
    }

    /**
     * Registers at the highest system priority; the matching unregister is in onDestroy, so each
     * onCreate registration is paired with exactly one unregister.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * For matching broadcasts, builds a "message :" line and, only when extras is non-empty per
     * ExampleUtil.isEmpty, an "extras :" line.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }

            }
        }
    }


    @Override
    protected void onResume() {
        // Static flag readable without a reference to this activity; true only between onResume
        // and onPause.
        isForeground = true;
        super.onResume();
        // JPush hooks are paired: onResume here, onPause in onPause.
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the activity is torn down.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //JPush
        init();
        // Order matters: initView creates fragmentManager and main_rg, which initSlidingMenu uses
        // to build SlidingFragment; calling it first would hit a null fragmentManager.
        initView();
        registerMessageReceiver();
        //滑动菜单栏
        initSlidingMenu();
        // Coordinates are only logged here; either is null when nothing was stored under "lng" or
        // "lat".
        sharedPreferences = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude = sharedPreferences.getString("lng",null);
        latitude = sharedPreferences.getString("lat",null);
        if(longitude!=null&&latitude!=null){
            Log.e("activity_lngAndlat",longitude+"\n"+latitude);
        }
        sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
        phone = sharedPreferences2.getString("phone",null);
        password = sharedPreferences2.getString("password",null);
        token = sharedPreferences2.getString("token",null);
        status = sharedPreferences2.getString("status",null);
        if(phone!=null&&password!=null&&token!=null){
            Log.e("activity_userInfo",phone);
        }
        // Status "0" shows a not-yet-approved dialog whose button opens RegistActivity2; "2" shows
        // an account-disabled dialog whose button calls support. Any other value, including null,
        // shows no dialog.
        if("0".equals(status)){
            builder = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("您的帐号尚未通过审核，暂时无法接单,"+" 请完善个人信息");
            builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(MainActivity.this, RegistActivity2.class);
                    startActivity(intent);
                }
            }).setNegativeButton("稍后去",null).create().show();
        }else if("2".equals(status)){
            builder = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("您的帐号由于异常操作已被禁用，暂时无法接单,"+" 请联系客服处理");
            builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // ACTION_CALL dials straight away instead of opening the dialer, so it
                    // requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
                    startActivity(intent);
                }
            }).setNegativeButton("取消",null).create().show();
        }
    }

    /**
     * Binds the views, prepares one reusable exit toast, shows homeFragment and installs the tab
     * listener.
     */
    private void initView() {
        main_ivSliding = (ImageView) findViewById(R.id.main_ivSliding);
        main_rg = (RadioGroup) findViewById(R.id.main_rg);
        fragmentManager = getSupportFragmentManager();

        toast = Toast.makeText(this, "再按一次回退键退出程序", Toast.LENGTH_SHORT);
        main_tvTitle = (TextView) findViewById(R.id.main_tvTitle);
        homeFragment = new HomeFragment();

        //推送通知跳转到消息界面
        notificationIntent = getIntent();
      if(notificationIntent!=null){
          tag = notificationIntent.getStringExtra("tag");
          if("121peisong".equals(tag)){
              handler.sendEmptyMessageDelayed(0, 1500);
          }
      }


        main_ivSliding.setOnClickListener(this);
        // The home button is checked before the listener is attached, so this first check does not
        // call setTabSelection; the replace below shows home instead.
        main_rg.check(R.id.main_rbHome);
        // Puts homeFragment into main_frameLayout; later, setTabSelection(0) finds it non-null and
        // only shows it.
        fragmentManager.beginTransaction().replace(R.id.main_frameLayout, homeFragment).commit();
        //设置RadioGroup的监听
        main_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each tab re-enables sliding, sets its title and calls setTabSelection with 0, 1
                // or 2 respectively.
                switch (i) {
                    case R.id.main_rbHome:
                        slidingMenu.setSlidingEnabled(true);
                        main_tvTitle.setText("接单首页");
                        setTabSelection(0);
                        break;
                    case R.id.main_rbTask:
                        slidingMenu.setSlidingEnabled(true);
                        main_tvTitle.setText("任务订单");
                        setTabSelection(1);
                        break;
                    case R.id.main_rbMine:
                        slidingMenu.setSlidingEnabled(true);
                        main_tvTitle.setText("个人资料");
                        setTabSelection(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Needs fragmentManager and main_rg from initView. Configures a left menu that can be swiped
     * from anywhere on screen, leaves 100 of the content visible when open and applies full fade.
     */
    private void initSlidingMenu() {
        //给SliddingMenu设置一个布局文件
        setBehindContentView(R.layout.sliding_layout);
        slidingMenu = getSlidingMenu();
        //设置滑动模式:左,右,左右
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffset(100);
        //设置渐变的比例
        slidingMenu.setFadeDegree(1.0f);
        // SlidingFragment gets main_rg and slidingMenu, so the menu can act on both the tabs and
        // itself.
        fragmentManager.beginTransaction().replace(R.id.sliding_layout, new SlidingFragment(main_rg, slidingMenu)).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_ivSliding:
                // true animates the menu open.
                slidingMenu.showMenu(true);
                break;
            default:
                break;
        }
    }

    /**
     * 监听是否点击了返回键
     * if 第一次点击时间及第二次点击时间差大于1.5s 则提示；
     * else 退出
     */
    @Override
    public void onBackPressed() {
        // Double-press exit. The first press only sets the flag and shows the toast. A press
        // within 1.5 s calls super, which finishes the activity, and isFinishing() then cancels
        // the toast. Presses at 0 s and 1 s exit; presses at 0 s and 2 s each just show the toast.
        if (!currentBackState) {
            currentBackState = true;
        } else {
            super.onBackPressed();
        }

        if (!isFinishing()) {
            // show toast
            toast.show();
        } else {
            toast.cancel();
        }

        // Each press starts its own thread that clears the flag after 1.5 s; if the sleep is
        // interrupted, the flag stays set.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    currentBackState = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }).start();

    }

    /**
     * Creates each fragment the first time its tab is chosen and adds it; after that it only shows
     * it. hideFragments runs first, so only the chosen fragment is visible after commit, and none
     * for an unknown index.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_frameLayout, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (orderDetailFragment == null) {
                    orderDetailFragment = new OrderDetailFragment();
                    transaction.add(R.id.main_frameLayout, orderDetailFragment);
                } else {
                    transaction.show(orderDetailFragment);
                }
                break;
            case 2:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.main_frameLayout, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Hides every fragment created so far; null ones were never added and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (orderDetailFragment != null) {
            transaction.hide(orderDetailFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * Created during construction on the main thread, so messages run there. Code 0 opens
     * MessageActivity; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Overwrites the launch intent read in initView with the intent for
                        // MessageActivity.
                        notificationIntent = new Intent(MainActivity.this, MessageActivity.class);
                        //intent跳转
                        startActivity(notificationIntent);
                        break;
                    default:
                        break;
                }
        }
    };
}
