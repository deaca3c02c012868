/*
 * Shows the account page: an avatar image and rows that open the photo, password and registration
 * screens. The "userInfo" preferences are read in initView, which must run before the avatar load
 * because that load uses the imgKey found there. The saved status decides whether the registration
 * row is shown. Results from the photo and password screens come back through onActivityResult: a
 * new photo reloads the avatar, and a password change sends the user to the login screen.
 */
package com.telratec.my121peisong.peisong121project.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.activity.ChangePasswordActivity;
import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.RegistActivity2;
import com.telratec.my121peisong.peisong121project.activity.ResetPhotoActivity;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.utils.PicUtils;

public class MineFragment extends Fragment implements View.OnClickListener{
    private View view;
    private RelativeLayout mine_rl1;
    private RelativeLayout mine_rl2;
    private RelativeLayout mine_rl3;
    private ImageView mine_ivPhoto;
    private Intent intent;
    private SharedPreferences sharedPreferences;
    /**
     * imgKey is the value given to bitmapUtils.display to load the avatar; it is null when nothing
     * is stored.
     */
    private String imgKey;
    private String status;
    private BitmapUtils bitmapUtils;


    public MineFragment() {
        // Required empty public constructor
    }


    /**
     * 控件的初始化和关联
     */
    private void initView() {
        mine_rl1 = (RelativeLayout) view.findViewById(R.id.mine_rl1);
        mine_rl2 = (RelativeLayout) view.findViewById(R.id.mine_rl2);
        mine_rl3 = (RelativeLayout) view.findViewById(R.id.mine_rl3);
        mine_ivPhoto = (ImageView) view.findViewById(R.id.mine_ivPhoto);

        bitmapUtils = MyApp.getBitmapUtils();
        sharedPreferences=getContext().getSharedPreferences("userInfo",getContext().MODE_PRIVATE);
        imgKey=sharedPreferences.getString("imgKey",null);

        status=sharedPreferences.getString("status",null);
        //当status为0时，注册按钮可见；
        // 当status为1时，注册按钮不可见
        if("0".equals(status)){
            mine_rl3.setVisibility(View.VISIBLE);
        }else if("1".equals(status)){
            mine_rl3.setVisibility(View.GONE);
        }

        //给每个控件设置listener
        mine_rl1.setOnClickListener(this);
        mine_rl2.setOnClickListener(this);
        mine_rl3.setOnClickListener(this);
    }


    /**
     * 数据的初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_mine, container, false);
        initView();

        // A null or empty key skips loading, so the image keeps whatever the layout sets.
        if(imgKey!=null&&!"".equals(imgKey)){
            bitmapUtils.display(mine_ivPhoto,imgKey, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // The loaded bitmap is passed through PicUtils.getRoundedCornerBitmap before
                    // it is shown, replacing the plain image.
                    mine_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap,2));
                }
                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    // If loading fails, the touxiang resource is shown in its place and a toast is
                    // raised.
                    mine_ivPhoto.setImageResource(R.mipmap.touxiang);
                    Toast.makeText(getContext(),"头像信息加载失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    /**
     * 设置接受修改头像页面和修改密码页面返回的结果，并作相应处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the photo screen started from mine_rl1; only result 10 re-reads
        // imgKey from preferences, so the key saved there is the one displayed.
        if(requestCode==100&&resultCode==10){
            imgKey=sharedPreferences.getString("imgKey",null);
            bitmapUtils.display(mine_ivPhoto,imgKey, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    mine_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap,2));
                }
                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    mine_ivPhoto.setImageResource(R.mipmap.touxiang);
                    Toast.makeText(getContext(), "头像信息加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }else if(requestCode==200&&resultCode==20){
            Intent intent =new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            // The cast expects the host activity to be a MainActivity; any other host would throw
            // here.
            MainActivity mainActivity=(MainActivity) getActivity();
            mainActivity.finish();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // mine_rl1 and mine_rl2 are started for a result with codes 100 and 200, which
            // onActivityResult checks for.
            case R.id.mine_rl1:
                intent=new Intent(getContext(), ResetPhotoActivity.class);
                startActivityForResult(intent,100);
                break;
            case R.id.mine_rl2:
                intent=new Intent(getContext(),ChangePasswordActivity.class);
                startActivityForResult(intent,200);
                break;
            // Registration is started without a result request, so nothing on this page updates
            // when it closes.
            case R.id.mine_rl3:
                intent=new Intent(getContext(),RegistActivity2.class);
                startActivity(intent);
                break;

        }

    }
}
