/*
 * Runs the identity-upload step of registration: the user enters an 18-character ID number and an
 * optional invite code and picks two images from the gallery. onClick launches the picker with
 * request code 1 or 2, and onActivityResult loads the result into bitMap or bitMap2 and shows it
 * in the matching view. On submit both images are JPEG-compressed at quality 10, Base64-encoded
 * and posted with the userId read from the "userInfo" preferences. Submission is locked until the
 * handler receives message 1, 200 or 300. On respCode 0 the returned username is saved and
 * UploadIdentifyPicSuccessActivity opens.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.UploadIdentifyPicJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.io.ByteArrayOutputStream;

public class RegistActivity2 extends FragmentActivity implements View.OnClickListener {
    private ImageView regist2_ivBack;
    private EditText regist2_etNumber;
    private EditText regist2_etCode;
    private ImageView regist2_ivAddZheng;
    private ImageView regist2_ivAddFan;
    private Button regist2_btnSubmit;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private String identifyCode;//身份证号
    private String inviteCode;//邀请码
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String userId;
    private String userName;
    /**
     * Guards against a second submit while an upload is pending; it is set false after sending and
     * set back to true in handler cases 1, 200 and 300.
     */
    private boolean isCanClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist2);
        initView();
    }

    //极光消息推送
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

    //初始化
    private void initView() {
        regist2_ivBack = (ImageView) findViewById(R.id.regist2_ivBack);
        regist2_etNumber = (EditText) findViewById(R.id.regist2_etNumber);
        regist2_etCode = (EditText) findViewById(R.id.regist2_etCode);
        regist2_ivAddZheng = (ImageView) findViewById(R.id.regist2_ivAddZheng);
        regist2_ivAddFan = (ImageView) findViewById(R.id.regist2_ivAddFan);
        regist2_btnSubmit = (Button) findViewById(R.id.regist2_btnSubmit);
        httpUtils = MyApp.getHttpUtils();
        isCanClick = true;
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read once in initView; if no userId is stored this stays null and the upload sends the
        // text "null", because "" + null gives that string.
        userId = sharedPreferences.getString("userId", null);
        regist2_ivBack.setOnClickListener(this);
        regist2_btnSubmit.setOnClickListener(this);
        regist2_ivAddZheng.setOnClickListener(this);
        regist2_ivAddFan.setOnClickListener(this);
    }

    //回调函数处理图片
    private Bitmap bitMap;
    /**
     * bitMap pairs with request code 1 and regist2_ivAddZheng, and bitMap2 with code 2 and
     * regist2_ivAddFan; submit needs both to be non-null.
     */
    private Bitmap bitMap2;
    private String bitmapString1;
    private String bitmapString2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver resolver = getContentResolver();

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri originalUri = data.getData(); // 获得图片的uri
                if (originalUri != null) {
                    // The field is cleared before loading, so a failed new pick leaves it null
                    // rather than keeping the earlier image.
                    bitMap = null;
                    try {
                        Log.e("uri", originalUri + "");
                        if (bitMap != null) {
                            bitMap.recycle();
                        }
                        bitMap = MediaStore.Images.Media.getBitmap(
                                resolver, originalUri); // 得到bitmap图片
                        String uploadPhotPath = null;
                        // The cursor lookup only finds the file path for logging; if the query or
                        // the DATA column fails, the catch below drops the image.
                        Cursor cursor = managedQuery(originalUri, null, null, null, MediaStore.Images.Media.DEFAULT_SORT_ORDER);
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        uploadPhotPath = cursor.getString(index);

                        regist2_ivAddZheng.setImageBitmap(bitMap);
                        Log.e("imgPath", uploadPhotPath);
                    } catch (Exception e) {
                        // Resetting to null makes submit refuse with the choose-image toast until
                        // a new image loads.
                        bitMap = null;
                        Toast.makeText(this, "图片不可用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Code 2 repeats the steps for the second image, using bitMap2 and regist2_ivAddFan.
            if (requestCode == 2) {
                Uri originalUri = data.getData(); // 获得图片的uri
                if (originalUri != null) {
                    bitMap2 = null;
                    try {
                        Log.e("uri", originalUri + "");
                        if (bitMap2 != null) {
                            bitMap2.recycle();
                        }
                        bitMap2 = MediaStore.Images.Media.getBitmap(
                                resolver, originalUri); // 得到bitmap图片
                        String uploadPhotPath = null;
                        Cursor cursor = managedQuery(originalUri, null, null, null, MediaStore.Images.Media.DEFAULT_SORT_ORDER);
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        uploadPhotPath = cursor.getString(index);

                        regist2_ivAddFan.setImageBitmap(bitMap2);
                        Log.e("imgPath", uploadPhotPath);
                    } catch (Exception e) {
                        bitMap2 = null;
                        Toast.makeText(this, "图片不可用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist2_ivBack:
                finish();
                break;
            case R.id.regist2_ivAddZheng:
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 tells onActivityResult to store the picked image in bitMap; code
                // 2 below stores it in bitMap2.
                startActivityForResult(intent1, 1);
                break;
            case R.id.regist2_ivAddFan:
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent2, 2);
                break;
            case R.id.regist2_btnSubmit:
                if (isCanClick == false) {
                    Toast.makeText(this, "正在提交个人信息，请勿重新申请", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(regist2_etNumber.getText().toString()) || regist2_etNumber.getText().toString().length() != 18) {
                    Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                } else {
                    identifyCode = regist2_etNumber.getText().toString();
                    if (!TextUtils.isEmpty(regist2_etCode.getText().toString())) {
                        inviteCode = regist2_etCode.getText().toString();
                    } else {
                        inviteCode = "";
                    }
                    // The ID and invite code are already stored in fields before the image check,
                    // but nothing is sent until both images are present.
                    if (bitMap2 != null && bitMap != null) {
                        //图片压缩后转换为base64数据
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        // Quality 10 keeps the Base64 strings small enough to send as ordinary
                        // body parameters.
                        bitMap.compress(Bitmap.CompressFormat.JPEG, 10, bOut);
                        bitmapString1 = Base64.encodeToString(bOut.toByteArray(), Base64.DEFAULT);
                        Log.e("base641",bitmapString1);

                        ByteArrayOutputStream bOut2 = new ByteArrayOutputStream();
                        bitMap2.compress(Bitmap.CompressFormat.JPEG, 10, bOut2);
                        bitmapString2 = Base64.encodeToString(bOut2.toByteArray(), Base64.DEFAULT);
                        Log.e("base642",bitmapString2);
                        Toast.makeText(this, "图片上传中，请稍候", Toast.LENGTH_SHORT).show();
                        // BasicNetHelper supplies the shared base parameters, and this screen adds
                        // the user-specific fields to them.
                        requestParams = BasicNetHelper.getNecessaryRequstParams(this);
                        requestParams.addBodyParameter("userId", "" + userId);
                        requestParams.addBodyParameter("identifyCode", identifyCode);
                        requestParams.addBodyParameter("identifyPic1", bitmapString1);
                        requestParams.addBodyParameter("identifyPic2", bitmapString2);
                        requestParams.addBodyParameter("inviteCode", inviteCode);
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getUploadIdentifyPicUrl(), requestParams, new MyRequestCallBack1(handler, this, new UploadIdentifyPicJsonData(), 1));
                        // Both the button and isCanClick are locked only after the request is
                        // queued, so a rejected validation leaves submit open.
                        regist2_btnSubmit.setClickable(false);
                        isCanClick = false;
                    } else {
                        Toast.makeText(this, "请先选择身份证图片", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }
    //回调函数
    private Handler handler=new Handler() {
        // Every handled code releases the submit lock; only code 1 carries a parsed
        // UploadIdentifyPicJsonData in msg.obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The lock is released before the null check, so the user can submit again
                    // whatever the reply held.
                    isCanClick = true;
                    regist2_btnSubmit.setClickable(true);
                    UploadIdentifyPicJsonData uploadIdentifyPicJsonData = (UploadIdentifyPicJsonData) msg.obj;
                    if (uploadIdentifyPicJsonData != null) {
                        Toast.makeText(RegistActivity2.this, uploadIdentifyPicJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if (uploadIdentifyPicJsonData.getRespCode() == 0) {
                            // The username is committed to the same "userInfo" preferences that
                            // userId was read from, so later screens can read it there.
                            userName = uploadIdentifyPicJsonData.getData().getUsername();
                            editor.putString("userName", userName);
                            editor.commit();
                            //跳转到审核信息等待页面
                            Intent intent = new Intent(RegistActivity2.this, UploadIdentifyPicSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                // Codes 200 and 300 carry no data and only release the lock; 300 also shows the
                // busy toast.
                case 200:
                    isCanClick = true;
                    regist2_btnSubmit.setClickable(true);
                    break;
                case 300:
                    isCanClick=true;
                    regist2_btnSubmit.setClickable(true);
                    Toast.makeText(RegistActivity2.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
