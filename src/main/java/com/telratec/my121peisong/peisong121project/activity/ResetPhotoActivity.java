/*
 * Lets the user pick a new avatar by taking a photo with the camera or choosing one from the
 * gallery, shows it with rounded corners, and uploads it. The picked image ends up in bitMap2,
 * which the upload button compresses to JPEG, Base64-encodes and posts. The shared handler then
 * chains requests by message code: 1 returns the stored image's key and URL, 2 sets that key as
 * the head shot, and 3 reloads user info, saves its imgKey to the "userInfo" preferences,
 * broadcasts "updateImg" and finishes with result 10. The camera branch needs path and name set
 * before the capture intent starts so onActivityResult can read the file back.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.adapters.ResetPhotoListViewAdapter;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.UpLoadImgJsonData;
import com.telratec.my121peisong.peisong121project.json.UploadHeadShotJsonData;
import com.telratec.my121peisong.peisong121project.json.UserInfoJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.PicUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ResetPhotoActivity extends FragmentActivity implements View.OnClickListener{
    //返回按钮的ImageView
    private ImageView reset_photo_ivBack;
    //照片选择的ListView
    private ListView reset_photo_listView;
    //上传头像的Button
    private Button reset_photo_btn;
    //用户头像的ImageView
    private ImageView reset_photo_ivPhoto;
    //listView上的集合
    private List<String> resList;

    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private RequestParams requestParams2;
    /**
     * Built once in initView with secKey, terminal, device id, coordinates and token, then reused
     * unchanged for the user-info request after a successful head-shot update.
     */
    private RequestParams requestParams3;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences1;
    /**
     * Writes into the "userInfo" preferences; only used to save the refreshed imgKey in handler
     * case 3.
     */
    private SharedPreferences.Editor editor;
    private String token;
    /**
     * Starts as the stored key used to show the current avatar, and is replaced by the key the
     * image-upload response returns.
     */
    private String imgKey;
    private String longitude;
    private String latitude;
    /**
     * Holds the intent that launched this screen; it is handed back through setResult(10, intent2)
     * when the avatar update completes.
     */
    private Intent intent2;
    private String imgUrl;//图片上传后返回的Url

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to the JPush SDK; matched by the JPushInterface.onPause
        // call in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_photo);
        initView();
        // Must run after initView, which assigns reset_photo_listView; called earlier, the
        // listener would be set on null.
        addListenerToListView();
    }

    /**给ListView添加点击事件的监听**********************************************************/
    private void addListenerToListView() {
        reset_photo_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of resList filled in initView: 0 is the camera entry,
                // 1 the gallery entry.
                switch (position) {
                    case 0:
                        // The photo is written under external storage, so the camera is only
                        // offered when that storage is mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // path and name are kept in fields because onActivityResult case 1
                            // decodes path + "/" + name after the camera returns; the name is
                            // eight date digits, an underscore, six time digits and ".jpg".
                            path = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            Date date = new Date(System.currentTimeMillis());
                            name = formatter.format(date)+".jpg";
                            File file = new File(path,name);
                            Uri uri = Uri.fromFile(file);
                            // With EXTRA_OUTPUT the camera writes the picture to this file, so
                            // case 1 reads the file and never looks at the returned Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // Request code 1 selects the camera branch in onActivityResult.
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(ResetPhotoActivity.this,"未安装SD卡",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        // This local intent2 shadows the field of the same name; the field still
                        // holds the launching intent.
                        Intent intent2 = new Intent();
                        intent2.setType("image/*");
                        intent2.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 2 selects the gallery branch in onActivityResult.
                        startActivityForResult(intent2,2);
                        break;
                }
            }
        });

    }

    /**对控件进行初始化******************************************************************/
    private void initView() {
        reset_photo_ivBack = (ImageView)findViewById(R.id.reset_photo_ivBack);
        reset_photo_listView = (ListView)findViewById(R.id.reset_photo_listView);
        reset_photo_btn = (Button)findViewById(R.id.reset_photo_btn);
        reset_photo_ivPhoto = (ImageView)findViewById(R.id.reset_photo_ivPhoto);
        resList = new LinkedList<String>();
        intent2 = getIntent();
        bitmapUtils = MyApp.getBitmapUtils();
        httpUtils = MyApp.getHttpUtils();
        requestParams3 = new RequestParams();
        // Token and imgKey are read once here; later changes to these preferences are not seen by
        // this screen until it is recreated.
        sharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        token = sharedPreferences.getString("token",null);
        imgKey = sharedPreferences.getString("imgKey",null);
        sharedPreferences1 = getSharedPreferences("lngAndlat",MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng",null);
        latitude = sharedPreferences1.getString("lat",null);
        editor = sharedPreferences.edit();

        // requestParams3 is filled here so the user-info call in handler case 3 can send it
        // without rebuilding.
        requestParams3.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams3.addBodyParameter("terminal",MyApp.getTerminal());
        requestParams3.addBodyParameter("deviceId",MyApp.getDeviceId_2());
        requestParams3.addBodyParameter("lng",longitude);
        requestParams3.addBodyParameter("lat",latitude);
        requestParams3.addBodyParameter("token", token);

        reset_photo_ivBack.setOnClickListener(this);
        reset_photo_btn.setOnClickListener(this);
        resList.add("打开照相机");
        resList.add("从相册中选择");
        reset_photo_listView.setAdapter(new ResetPhotoListViewAdapter(this,resList));
        // An existing avatar is loaded only when a non-empty imgKey is stored, with the key passed
        // to display as the image URI; otherwise the layout's own image stays.
        if(imgKey != null && !"".equals(imgKey)){
            bitmapUtils.display(reset_photo_ivPhoto, imgKey, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    reset_photo_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap, 2.0f));
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    Toast.makeText(ResetPhotoActivity.this, "头像信息加载失败", Toast.LENGTH_SHORT).show();
                    // A failed load falls back to the bundled touxiang picture.
                    reset_photo_ivPhoto.setImageResource(R.mipmap.touxiang);
                }
            });
        }
    }

    /**点击拍照所得图片的保存路径和文件名***********************************************************/
    private String path;
    private String name;

    /**按照指定大小读取图片**************************************************************/
    private static Bitmap decodeUriAsCompressBitmap(Context context, Uri uri,String imgPath) {
        // Decodes the file at imgPath once to read its size, then picks a sample size from the
        // longer side over 500 when the shorter side exceeds 500, and decodes from the uri with
        // it. Example: 4000x3000 has height 3000 > 500, so be = 4000 / 500 = 8 and the result is
        // about 500x375; 800x400 keeps be = 1 because 400 is not above 500; a square image takes
        // neither branch and stays at 1. Any exception, including a file that fails to decode, is
        // printed and null is returned.
        Bitmap pic = null;
        try {
            float maxSize = 500;
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath);
            newOpts.inJustDecodeBounds = false;
            int bitWidth = bitmap1.getWidth();
            int bitHeight = bitmap1.getHeight();
            float be = 1.0f;
            if (bitWidth > bitHeight) {
                if (bitHeight > maxSize) {
                    be = bitWidth / maxSize;
                }
            } else if (bitHeight > bitWidth) {
                if (bitWidth > maxSize) {
                    be = bitHeight / maxSize;
                }
            }
            if (be < 1.0f) {
                be = 1.0f;
            }
            // ceil rounds a fractional ratio up, so 4200 / 500 = 8.4 becomes 9; BitmapFactory may
            // round the sample size down to a power of two.
            newOpts.inSampleSize = (int) Math.ceil(be);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory at
            // the cost of the alpha channel.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            pic = BitmapFactory.decodeStream(in, null, newOpts);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pic;

    }

    /**
     * Holds the full-size decode of the camera file or gallery picture.
     */
    private Bitmap bitMap;
    /**
     * Holds the rounded preview; it is the only bitmap onClick uploads, and it keeps its last
     * value when a later pick fails or is cancelled.
     */
    private Bitmap bitMap2;

    /**已选择照片的回调********************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取ContentResolver
        ContentResolver resolver = getContentResolver();
        // Cancelled or failed picks are ignored, leaving the current preview and bitMap2 as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The photo just taken is previewed and kept in bitMap2 for upload.
                    bitMap = BitmapFactory.decodeFile(path + "/" + name);
                    Log.e("path", path + "/" + name);
                    Bitmap bitMap1 = PicUtils.getRoundedCornerBitmap(bitMap,2.0f);
                    reset_photo_ivPhoto.setImageBitmap(bitMap1);
                    bitMap2 = bitMap1;
                    break;
                case 2:
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        bitMap = null;
                        try {
                            Log.e("uri", originalUri + "");
                            //解析图片
                            if (bitMap != null) {
                                bitMap.recycle();
                            }
                            // The full-size picture goes into bitMap, while the preview and upload
                            // use the downsampled copy made below.
                            bitMap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            // managedQuery ties the cursor's lifetime to this activity. The path
                            // is the one of the picked picture's row.
                            Cursor cursor = managedQuery(originalUri, null, null, null, MediaStore.Images.Media.DEFAULT_SORT_ORDER);
                            // getColumnIndexOrThrow throws when the row has no DATA column; the
                            // catch below turns that into the "图片不可用" toast.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String uploadPhotPath = cursor.getString(column_index);
                            // The uri gives the stream to decode and uploadPhotPath gives the file
                            // used to measure the picture's size.
                            bitMap2 = decodeUriAsCompressBitmap(ResetPhotoActivity.this,originalUri,uploadPhotPath);
                            bitMap2 = PicUtils.getRoundedCornerBitmap(bitMap2,2.0f);
                            reset_photo_ivPhoto.setImageBitmap(bitMap2);
                            Log.e("imgPath", uploadPhotPath);
                        } catch (Exception e) {
                            Toast.makeText(ResetPhotoActivity.this, "图片不可用", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_photo_ivBack:
                finish();
                break;
            case R.id.reset_photo_btn:
                // Only bitMap2 is uploaded. The camera and gallery branches set it.
                if(bitMap2 != null) {
                    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                    // Quality 10 on the 0–100 scale keeps the Base64 body small at a visible loss
                    // of detail.
                    bitMap2.compress(Bitmap.CompressFormat.JPEG, 10, bOut);
                    byte[] bytes = bOut.toByteArray();
                    // Base64.DEFAULT inserts line breaks into the output; the string is sent as is
                    // in the imgBase64 field.
                    String bitmapString = Base64.encodeToString(bytes, Base64.DEFAULT);
                    // A fresh set of base parameters comes from BasicNetHelper on each click, with
                    // only imgBase64 added.
                    requestParams = BasicNetHelper.getNecessaryRequstParams(this);
                    requestParams.addBodyParameter("imgBase64",bitmapString);
                    // MyRequestCallBack1 is given the handler and code 1, so the parsed
                    // UpLoadImgJsonData is handled in case 1 of handleMessage.
                    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getImgBase64Url(),requestParams,new MyRequestCallBack1(handler,this,new UpLoadImgJsonData(),1));
                    // The button stays disabled while the chain runs; it is re-enabled by messages
                    // 200 and 300 or when loading the uploaded image fails.
                    reset_photo_btn.setClickable(false);
                    Toast.makeText(this,"图片上传中，请稍候",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"请先选择图片",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**照片上传后返回的数据的处理*******************************************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1, 2 and 3 are the three chained responses, each passed as msg.obj with its
            // parsed type; 200 and 300 only restore the button.
            switch (msg.what) {
                case 1:
                    UpLoadImgJsonData upLoadImgJsonData = (UpLoadImgJsonData) msg.obj;
                    if(upLoadImgJsonData != null) {
                        if(upLoadImgJsonData.getRespCode() == 0) {
                            imgUrl = "https://" + upLoadImgJsonData.getData().getUrl();
                            imgKey = upLoadImgJsonData.getData().getKey();
                            requestParams2 = BasicNetHelper.getNecessaryRequstParams(ResetPhotoActivity.this);
                            requestParams2.addBodyParameter("imgKey",imgKey);
                            // The head-shot request starts here and the uploaded image is
                            // displayed at the same time, without waiting for response 2.
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getUploadHeadShotUrl(),requestParams2,new MyRequestCallBack1(handler,ResetPhotoActivity.this,new UploadHeadShotJsonData(),2));
                            bitmapUtils.display(reset_photo_ivPhoto, imgUrl, new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                    reset_photo_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap, 2.0f));
                                }
                                @Override
                                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                                    // This is the only failure path in case 1 that makes the
                                    // upload button clickable again.
                                    reset_photo_btn.setClickable(true);
                                    Toast.makeText(ResetPhotoActivity.this, "头像设置失败", Toast.LENGTH_SHORT).show();
                                    reset_photo_ivPhoto.setImageResource(R.mipmap.touxiang);
                                }
                            });
                        } else {
                            Toast.makeText(ResetPhotoActivity.this, upLoadImgJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    UploadHeadShotJsonData uploadHeadShotJsonData = (UploadHeadShotJsonData) msg.obj;
                    if(uploadHeadShotJsonData != null) {
                        Toast.makeText(ResetPhotoActivity.this, uploadHeadShotJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if(uploadHeadShotJsonData.getRespCode() == 0) {
                            // User info is requested only when the head-shot update reports code
                            // 0, using the token captured at creation in requestParams3.
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getUserInfoUrl(),requestParams3,new MyRequestCallBack1(handler,ResetPhotoActivity.this,new UserInfoJsonData(),3));

                        }
                    }
                    break;
                case 3:
                    UserInfoJsonData userInfoJsonData = (UserInfoJsonData) msg.obj;
                    if(userInfoJsonData != null) {
                        if(userInfoJsonData.getRespCode() == 0) {
                            // The key saved is the one returned by the user-info response, not the
                            // one from the upload.
                            editor.putString("imgKey",userInfoJsonData.getData().getImgKey());
                            editor.commit();
                            Intent intent = new Intent("updateImg");
                            sendBroadcast(intent);//发送广播，通知头像已更新
                            // Result code 10 carries the launching intent back to the caller; the
                            // "updateImg" broadcast tells other receivers that the avatar changed.
                            setResult(10,intent2);
                            finish();
                        }
                    }
                    break;
                case 200:
                    reset_photo_btn.setClickable(true);
                    break;
                // Code 300 also shows a network-busy toast; 200 only re-enables the button.
                case 300:
                    reset_photo_btn.setClickable(true);
                    Toast.makeText(ResetPhotoActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
