/*
 * Builds the side-menu panel: initView reads cached user data and coordinates from two
 * SharedPreferences files, fills the name, phone, order count, commission and avatar views, and
 * hides the withdrawal entries for user type "2". Row clicks open activities and close the
 * SlidingMenu given to the constructor, while the header switches the RadioGroup to the "mine"
 * tab. Logout and the rest toggle run only after a confirmation dialog and send POST requests
 * whose parsed replies reach the handler, which tells them apart by msg.what. A receiver
 * registered in onCreateView reloads the avatar or re-fetches order totals on two custom
 * broadcasts. The handler rewrites isRest and the button label, so the next button tap opens the
 * dialog for the opposite state.
 */
package com.telratec.my121peisong.peisong121project.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.MessageActivity;
import com.telratec.my121peisong.peisong121project.activity.SendCountActivity;
import com.telratec.my121peisong.peisong121project.activity.ShareToFriendsActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashSettingActivity;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.LogoutJsonData;
import com.telratec.my121peisong.peisong121project.json.RestJsonData;
import com.telratec.my121peisong.peisong121project.json.UserInfoJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.PicUtils;

/**
 * 侧滑界面的Fragment
 */
public class SlidingFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView looks up every child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private RelativeLayout sliding_relativeLayout;
    private ImageView sliding_ivPhoto;
    private TextView sliding_tvName,sliding_tvPhone,sliding_tvOrder,sliding_tvMoney;
    private LinearLayout sliding_ll1,sliding_ll2,sliding_ll3,sliding_ll4,sliding_ll5,sliding_llExit;
    private Button sliding_btn;
    /**
     * Built once in initView with getContext(); intent through intent5 serve the menu rows in
     * onClick, and intent6 (LoginActivity) is started after a successful logout.
     */
    private Intent intent,intent2,intent3,intent4,intent5,intent6;
    private RadioGroup radioGroup;
    private SlidingMenu slidingMenu;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    /**
     * builder is the logout dialog, built once in initView; builder1 is rebuilt on each
     * rest-button tap so its title and request match the current isRest.
     */
    private AlertDialog.Builder builder,builder1;
    /**
     * sharedPreferences ("userInfo") is read in initView and by the receiver, and is written at
     * logout; sharedPreferences1 ("lngAndlat") supplies the coordinates.
     */
    private SharedPreferences sharedPreferences,sharedPreferences1;
    private SharedPreferences.Editor editor;
    /**
     * requestParams3 is replaced with a new set on each confirmed rest toggle, unlike the other
     * two, which are built once.
     */
    private RequestParams requestParams,requestParams2,requestParams3;
    private MyFragmentBroadcastReciver myFragmentBroadcastReciver;
    /**
     * Values cached from preferences; for isRest, "0" means orders are being taken (button offers
     * to pause) and "1" means resting (button offers to start).
     */
    private String token,phone,amount,orderTotal,imgKey,userName,userType,isRest,status,longitude,latitude;

    /**
     * Leaves radioGroup and slidingMenu unset; the two-argument constructor is the one that
     * supplies them.
     */
    public SlidingFragment() {
    }

    /**
     * Keeps the host's tab group and sliding menu so onClick can switch tab and close the menu
     * after a row is chosen.
     */
    public SlidingFragment(RadioGroup radioGroup,SlidingMenu slidingMenu) {
        this.radioGroup=radioGroup;
        this.slidingMenu=slidingMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; initView runs next because it needs view,
        // and the receiver is registered last so broadcasts find the fields already set.
        view=inflater.inflate(R.layout.fragment_sliding,container,false);
        initView();
        registerReceiver();
        return view;
    }

    /**
     * Listens for "updateImg" and "updateSlidingFragment" on the activity; this registration is
     * undone in onDestroy.
     */
    private void registerReceiver() {
        myFragmentBroadcastReciver=new MyFragmentBroadcastReciver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("updateImg");
        intentFilter.addAction("updateSlidingFragment");
        getActivity().registerReceiver(myFragmentBroadcastReciver,intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver created in registerReceiver before the fragment is torn down.
        getContext().unregisterReceiver(myFragmentBroadcastReciver);
        super.onDestroy();
    }

    /**
     * The order matters: views are found first, then the shared HttpUtils and BitmapUtils and the
     * intents are set up, then preferences are read, and only then are the request parameters
     * built from the token and coordinates just read.
     */
    private void initView() {
        sliding_relativeLayout= (RelativeLayout) view.findViewById(R.id.sliding_relativeLayout);
        sliding_ivPhoto= (ImageView) view.findViewById(R.id.sliding_ivPhoto);
        sliding_tvName= (TextView) view.findViewById(R.id.sliding_tvName);
        sliding_tvPhone= (TextView) view.findViewById(R.id.sliding_tvPhone);
        sliding_tvOrder= (TextView) view.findViewById(R.id.sliding_tvOrder);
        sliding_tvMoney= (TextView) view.findViewById(R.id.sliding_tvMoney);
        sliding_ll1= (LinearLayout) view.findViewById(R.id.sliding_ll1);
        sliding_ll2= (LinearLayout) view.findViewById(R.id.sliding_ll2);
        sliding_ll3= (LinearLayout) view.findViewById(R.id.sliding_ll3);
        sliding_ll4= (LinearLayout) view.findViewById(R.id.sliding_ll4);
        sliding_ll5= (LinearLayout) view.findViewById(R.id.sliding_ll5);
        sliding_llExit= (LinearLayout) view.findViewById(R.id.sliding_llExit);
        sliding_btn= (Button) view.findViewById(R.id.sliding_btn);
        httpUtils= MyApp.getHttpUtils();
        bitmapUtils=MyApp.getBitmapUtils();
        requestParams=new RequestParams();
        requestParams2=new RequestParams();
        intent=new Intent(getContext(), MessageActivity.class);
        intent2=new Intent(getContext(), SendCountActivity.class);
        intent3=new Intent(getContext(), WithdrawCashActivity.class);
        intent4=new Intent(getContext(), WithdrawCashSettingActivity.class);
        intent5=new Intent(getContext(), ShareToFriendsActivity.class);
        intent6=new Intent(getContext(), LoginActivity.class);
        sliding_relativeLayout.setOnClickListener(this);
        sliding_ll1.setOnClickListener(this);
        sliding_ll2.setOnClickListener(this);
        sliding_ll3.setOnClickListener(this);
        sliding_ll4.setOnClickListener(this);
        sliding_ll5.setOnClickListener(this);
        sliding_llExit.setOnClickListener(this);
        sliding_btn.setOnClickListener(this);
        sharedPreferences=getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        phone=sharedPreferences.getString("phone",null);
        token=sharedPreferences.getString("token",null);
        amount=sharedPreferences.getString("amount",null);
        orderTotal=sharedPreferences.getString("orderTotal",null);
        imgKey=sharedPreferences.getString("imgKey",null);
        userName=sharedPreferences.getString("userName",null);
        userType=sharedPreferences.getString("userType",null);
        isRest=sharedPreferences.getString("isRest",null);
        status=sharedPreferences.getString("status",null);
        sharedPreferences1=getContext().getSharedPreferences("lngAndlat",Context.MODE_PRIVATE);
        longitude=sharedPreferences1.getString("lng",null);
        latitude=sharedPreferences1.getString("lat",null);
        // User type "2" hides the withdraw (ll3) and withdraw-settings (ll4) rows and the
        // commission line; any other value, including null, shows all three.
        if("2".equals(userType)){
            sliding_ll3.setVisibility(View.GONE);
            sliding_ll4.setVisibility(View.GONE);
            sliding_tvMoney.setVisibility(View.GONE);
        }else {
            sliding_ll3.setVisibility(View.VISIBLE);
            sliding_ll4.setVisibility(View.VISIBLE);
            sliding_tvMoney.setVisibility(View.VISIBLE);
        }
        // The two parameter sets carry the same base fields but serve separate requests: logout
        // and user info (each rest toggle builds a new set). Token, lng and lat are fixed at this
        // point.
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal",MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId",MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng",longitude);
        requestParams.addBodyParameter("lat",latitude);
        requestParams.addBodyParameter("token",token);

        requestParams2.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams2.addBodyParameter("terminal",MyApp.getTerminal());
        requestParams2.addBodyParameter("deviceId",MyApp.getDeviceId_2());
        requestParams2.addBodyParameter("lng",longitude);
        requestParams2.addBodyParameter("lat",latitude);
        requestParams2.addBodyParameter("token",token);

        // Confirming sends the logout request with requestParams; its reply arrives at the handler
        // under case 1.
        builder=new AlertDialog.Builder(getContext()).setTitle("退出登录").setMessage("你确定要退出登录吗");
        builder.setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getLogoutUrl(), requestParams, new MyRequestCallBack1(handler,getContext(),new LogoutJsonData(),1));
            }
        });
        // A null or empty stored name falls back to the label "兼职用户".
        if(userName==null||TextUtils.isEmpty(userName)){
            sliding_tvName.setText("兼职用户");
        }else{
            sliding_tvName.setText(userName);
        }
        sliding_tvPhone.setText(phone);
        // A missing value is joined as the text null, so an absent orderTotal shows "订单数量：null".
        sliding_tvOrder.setText("订单数量："+orderTotal);
        sliding_tvMoney.setText("佣金："+amount);
        // Any isRest other than "0" or "1" leaves the layout's own button text, and onClick then
        // opens no dialog.
        if("0".equals(isRest)){
            sliding_btn.setText("暂停接单");
        }else if("1".equals(isRest)){
            sliding_btn.setText("开始接单");
        }
        // The avatar loads only for a non-empty key; otherwise the layout's default image stays.
        if(imgKey!=null&&!"".equals(imgKey)){
            bitmapUtils.display(sliding_ivPhoto, imgKey, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // The loaded bitmap is passed through PicUtils with 2f before display instead
                    // of being shown as loaded.
                    sliding_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap, 2f));
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    // On a failed load the default touxiang image is shown and a toast reports the
                    // failure.
                    sliding_ivPhoto.setImageResource(R.mipmap.touxiang);
                    Toast.makeText(getContext(),"头像信息加载失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Each menu row starts its activity and then closes the menu with showContent(false), so
        // the menu is not left open over the returning screen.
        switch(view.getId()){
            case R.id.sliding_relativeLayout:
                // The header does not open an activity; it selects the main_rbMine tab in the
                // host's RadioGroup.
                radioGroup.check(R.id.main_rbMine);
                slidingMenu.showContent(false);
                break;
            case R.id.sliding_ll1:
                startActivity(intent);
                slidingMenu.showContent(false);
                break;
            case R.id.sliding_ll2:
                startActivity(intent2);
                slidingMenu.showContent(false);
                break;
            case R.id.sliding_ll3:
                startActivity(intent3);
                slidingMenu.showContent(false);
                break;
            case R.id.sliding_ll4:
                startActivity(intent4);
                slidingMenu.showContent(false);
                break;
            case R.id.sliding_ll5:
                startActivity(intent5);
                slidingMenu.showContent(false);
                break;
            case R.id.sliding_llExit:
                // Exit only opens the confirmation; logout is sent from the dialog's positive
                // button.
                builder.create().show();
                break;
            case R.id.sliding_btn:
                // The current isRest picks the dialog: "0" offers to pause, "1" offers to resume.
                if("0".equals(isRest)){
                    builder1=new AlertDialog.Builder(getContext()).setTitle("暂停接单").setMessage("你确定要暂停接单去休息吗?");
                    builder1.setNegativeButton("取消",null);
                    builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new parameter set is taken on each confirmation, so a repeated tap
                            // doesn't add a second restFlag to an earlier set.
                            requestParams3 = BasicNetHelper.getNecessaryRequstParams(getContext());
                            // restFlag "1" asks to rest; the reply is handled under case 3, which
                            // sets isRest to "1".
                            requestParams3.addBodyParameter("restFlag","1");
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getRestUrl(), requestParams3, new MyRequestCallBack1(handler,getContext(),new RestJsonData(),3));
                        }
                    }).create().show();
                }else if("1".equals(isRest)){
                    builder1=new AlertDialog.Builder(getContext()).setTitle("开始接单").setMessage("你确定要不再休息开始接单吗?");
                    builder1.setNegativeButton("取消",null);
                    builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestParams3 = BasicNetHelper.getNecessaryRequstParams(getContext());
                            // restFlag "0" asks to resume; the reply is handled under case 4,
                            // which sets isRest back to "0".
                            requestParams3.addBodyParameter("restFlag","0");
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getRestUrl(), requestParams3, new MyRequestCallBack1(handler,getContext(),new RestJsonData(),4));
                        }
                    }).create().show();
                }
                break;
        }
    }

    /**
     * Inner (non-static) receiver, so it updates this fragment's views and fields directly from
     * either broadcast.
     */
    public class MyFragmentBroadcastReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if("updateImg".equals(intent.getAction())){
                Log.e("121Receiver", "isReceived");
                // The key is read again from preferences, so whichever code sends "updateImg" must
                // have stored the new imgKey first.
                imgKey=sharedPreferences.getString("imgKey",null);
                if(imgKey!=null&&!"".equals(imgKey)){
                    bitmapUtils.display(sliding_ivPhoto, imgKey, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            sliding_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap, 2f));
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            sliding_ivPhoto.setImageResource(R.mipmap.touxiang);
                            Toast.makeText(getContext(),"头像信息加载失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else if("updateSlidingFragment".equals(intent.getAction())){
                Log.e("tag","tag123");
                // Reuses requestParams2, whose token and coordinates were fixed in initView; the
                // reply is handled under case 2.
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getUserInfoUrl(), requestParams2, new MyRequestCallBack1(handler,getContext(),new UserInfoJsonData(),2));
            }
        }
    }

    /**
     * Dispatches parsed replies by msg.what: 1 logout, 2 user info, 3 pause, 4 resume, matching
     * the number each request was sent with; 300 shows a busy-network toast.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogoutJsonData logoutJsonData;
            UserInfoJsonData userInfoJsonData;
            RestJsonData restJsonData;
            switch(msg.what){
                case 1:
                    logoutJsonData= (LogoutJsonData) msg.obj;
                    // On respCode 0 the token is blanked and committed synchronously before the
                    // login screen starts and the host, which must be a MainActivity for the cast,
                    // finishes.
                    if(logoutJsonData.getRespCode()==0){
                        Toast.makeText(getContext(),"已安全退出",Toast.LENGTH_SHORT).show();
                        editor=sharedPreferences.edit();
                        editor.putString("token","");
                        editor.commit();
                        MainActivity mainActivity= (MainActivity) getActivity();
                        getContext().startActivity(intent6);
                        mainActivity.finish();
                    }
                    break;
                case 2:
                    userInfoJsonData= (UserInfoJsonData) msg.obj;
                    if(userInfoJsonData!=null){
                        if(userInfoJsonData.getRespCode()==0){
                            // Only the order count and commission are refreshed; name, phone and
                            // avatar keep their values from initView.
                            sliding_tvOrder.setText("订单数量："+userInfoJsonData.getData().getOrderTotal());
                            sliding_tvMoney.setText("佣金："+userInfoJsonData.getData().getAmount());
                        }
                    }
                    break;
                case 3:
                    restJsonData= (RestJsonData) msg.obj;
                    if(restJsonData!=null){
                        if(restJsonData.getRespCode()==0){
                            Toast.makeText(getContext(),""+restJsonData.getData().getTips(),Toast.LENGTH_SHORT).show();
                            // Only the in-memory flag and label change, and that flag is what the
                            // next button tap checks.
                            isRest="1";
                            sliding_btn.setText("开始接单");
                        }else{
                            // A non-zero respCode shows the server's respMsg; isRest and the label
                            // stay as they were.
                            Toast.makeText(getContext(),""+restJsonData.getRespMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 4:
                    restJsonData= (RestJsonData) msg.obj;
                    if(restJsonData!=null){
                        if(restJsonData.getRespCode()==0){
                            Toast.makeText(getContext(),""+restJsonData.getData().getTips(),Toast.LENGTH_SHORT).show();
                            isRest="0";
                            sliding_btn.setText("暂停接单");
                        }else{
                            Toast.makeText(getContext(),""+restJsonData.getRespMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Shows "网络繁忙，请稍后再试" when the message carries 300, with no change to the
                // fragment's state.
                case 300:
                    Toast.makeText(getContext(),"网络繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
