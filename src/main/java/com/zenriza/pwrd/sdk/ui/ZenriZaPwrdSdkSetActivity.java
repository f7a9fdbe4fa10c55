/*
 * Runs the account settings screen for the SDK user. It opens the nickname and password screens,
 * logs out through the platform, and binds a Google or Facebook account depending on which of
 * those userInfo.binded already holds. It also replaces the avatar: permission check, then a
 * chooser dialog, then camera or gallery, then the system crop, then a multipart upload, and
 * finally auSetAvatar with the returned image id. The fields currentPath, type, outputImage,
 * imageUri and galleryUrl carry state between the separate activity results, and currentPath and
 * type are saved across recreation. A registered receiver for the platform login broadcast
 * refreshes the nickname or closes the screen.
 */
package com.zenriza.pwrd.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brimemex.gamesdk.GameSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.GameSdkManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageLoader;
import com.zenriza.pwrd.sdk.util.FacebookUtil;
import com.zenriza.pwrd.sdk.util.LibIOUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.UploadUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.BaseImageLoaderActivity;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.tortatix.permission.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZenriZaPwrdSdkSetActivity extends BaseImageLoaderActivity {

    /**
     * Request code for the gallery pick; onActivityResult also dispatches on TAKE_PHOTO (1) and on
     * 13, the code startCropView uses for the crop result.
     */
    public static final int REQUEST_CODE_GALLERY = 0x3;
    public static final int TAKE_PHOTO = 0x1;

    private View setPasswordlayout;//set password
    private View setNickNameLayout;//set nick name
    private ImageView avatar;//传照片

    private View bindOtherAccount;
    private View exit;
    private TextView bindText;

    private TextView nickName;
    private TextView pwrdText;


    /**
     * Replaced in initData by the upload address stored in preferences; upload posts to whatever
     * this holds then.
     */
    private  String uploadUrl="https://photos.example/";
    private String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Maps each requested permission to its display name; it holds two entries, which is why the
     * permission callback checks for exactly two granted permissions.
     */
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    /**
     * Three tip texts (why, retry, warn) filled in initData and handed to
     * PermissionManager.initPermissions with the map.
     */
    String permissionTips[] = new String[3];
    private AsyncImageLoader imageLoader;

    /**
     * Path of the working image file from LibIOUtil, set anew in showDialog; it is the camera
     * output, the copy target for a gallery pick, and the crop output, and it is saved in
     * onSaveInstanceState.
     */
    protected String currentPath;
    /**
     * File at currentPath; the camera writes into it and startCropView resolves it to a content
     * URI and to the crop output.
     */
    File outputImage;
    /**
     * File URI of outputImage; lost when the activity is recreated, in which case onResumeFile
     * rebuilds it from the restored currentPath.
     */
    private Uri imageUri;

    SdkHeadTitleView headView;
    private DisplayImageOptions avatarOptions;
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

    PermissionManager.PermissionCallbacks callbacks;
    PermissionManager permissionManager;
    /**
     * Image id returned by the upload server and then sent to auSetAvatar and stored as the
     * avatar.
     */
    private String imageId;

    ZenriZaPwrdUserInfo userInfo;
    /***
     * facebook
     **/
    private FacebookUtil fbUtil;
    /**
     * Facebook profile parsed in fbChangeAccount; its id, name and email feed the bind request
     * after parsing.
     */
    FacebookBean.FacebookUserBean bean;
    /**
     * Facebook picture address built from the profile id, stored as avatar and sent with the bind
     * request.
     */
    String imageURLString = "";


    private ImageView bindArrow;
    private String txt;


    @Override
    protected void initData() {
        // The same drawable is shown while loading, on failure and for an empty URI; images are
        // cached in memory and on disk, rotated by EXIF data, decoded as RGB_565 and drawn with a
        // corner radius of 1000.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_icon")).showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_icon")).showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_icon")).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)//
                .displayer(new RoundedBitmapDisplayer(1000))//
                .build();//

        // Shared user-info instance; initView reads username from it and getBindState reads
        // binded.
        userInfo = ZenriZaPwrdUserInfo.getIntantce();
        imageLoader = new AsyncImageLoader();
        permissionManager = new PermissionManager(this);
        GameSdk.getInstance().init(ZenriZaPwrdSdkSetActivity.this, null);
        fbUtil = new FacebookUtil(this);
        // Overwrites the field's initial address with the stored upload address.
        uploadUrl = ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(this);
        LogUtil.debugLog("" + uploadUrl);

        callbacks = new PermissionManager.PermissionCallbacks() {
            @Override
            public void onPermissionResult(int requestCode, List<String> granteds, List<String> denieds, List<String> checks) {
                // Only proceeds when both mapped permissions are granted; for example, camera
                // granted but storage denied gives a list of one, and no dialog appears.
                if (granteds != null && granteds.size() == 2) {
                    showDialog();
                }
            }
        };

        //sdcard权限和摄像头权限
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "" + ZenriZaPwrdResourceUtil.getString(this, "perm_sdcard_name"));
        map.put(Manifest.permission.CAMERA, "" + ZenriZaPwrdResourceUtil.getString(this, "perm_camera_name"));
        // Index order matters: 0 explains why, 1 asks to retry, 2 warns, as passed to
        // PermissionManager.
        permissionTips[0] = "" + ZenriZaPwrdResourceUtil.getString(this, "perm_sdcard_camera_why");
        permissionTips[1] = "" + ZenriZaPwrdResourceUtil.getString(this, "perm_sdcard_camera_retry");
        permissionTips[2] = "" + ZenriZaPwrdResourceUtil.getString(this, "perm_sdcard_camera_warn");

    }

    @Override
    protected void creat(Bundle savedInstanceState) {
        super.creat(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Layout and view ids are looked up by name through ZenriZaPwrdResourceUtil rather than
        // from a generated R class.
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_new_set"));
        avatar = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_head"));

        setPasswordlayout =  findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_password_layout"));
        setNickNameLayout =  findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_nick_nameLayout"));
        bindOtherAccount = findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_account_layout"));
        bindArrow = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_layout_arrow"));
        exit =  findViewById(ZenriZaPwrdResourceUtil.getId(this, "exit_layout"));
        nickName = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "nick_name"));

        headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_title_view"));

        bindText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_text"));

        nick = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "nick"));
        pwrdText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "pwrdText"));
        nick.setText(ZenriZaPwrdResourceUtil.getString(this, "user_set_nick"));
        pwrdText.setText(ZenriZaPwrdResourceUtil.getString(this, "set_password_title"));

        headView.setLeftVisibility(View.VISIBLE);
        headView.setRightVisibility(View.GONE);
        // Shows the cached username; the receiver rewrites it when a 100018 broadcast arrives
        // after a profile change.
        nickName.setText(userInfo.username);
        // Loads the stored avatar address with the rounded-avatar options from initData.
        ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAuAvatar(this), avatar, avatarOptions);
    }

    private TextView nick;
    @Override
    protected void initAction() {
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        addBroadcastReceiver();
        setNickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdSdkChangeNickNameActivity.class);
                startActivity(intent);
            }
        });
        setPasswordlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdSdkChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000; the callback from initData opens the image chooser only when
                // both permissions end up granted.
                permissionManager.initPermissions(1000, permissionTips, map,
                        callbacks);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RITAIPWRDPlatform.getInstance().loginOut(ZenriZaPwrdSdkSetActivity.this);
            }
        });
        bindOtherAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 (only Facebook bound) offers Google, 2 (only Google bound) offers
                // Facebook, 3 (none) opens the bind screen; 0 (both bound) makes the click do
                // nothing.
                int bindState = getBindState();
                LogUtil.debugLog("返回值 = " + bindState);
                if (bindState == 1) {
                    doGooglePlayLogin();
                } else if (bindState == 2) {
                    fbChangeAccount();
                }else if(bindState==3){
                    Intent intent= new Intent(ZenriZaPwrdSdkSetActivity.this,ZenriZaPwrdSdkBindActivity.class);
                    // SINGLE_TOP reuses the bind screen if it is already on top instead of
                    // stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
        ImageLoader.getInstance().displayImage(""+ZenrizaPwrdSharePreferencUtil.getAuAvatar(this), avatar, avatarOptions);
    }

    /***
     * 上传图片
     */
    private void showDialog() {
        // A fresh path is taken before the dialog, so both the camera and the gallery branch write
        // into the same file.
        currentPath = LibIOUtil.getUploadCameraPath(getApplicationContext());//照片路径
        LogUtil.debugLog("产生的路径 = " + currentPath);
        showImageClickDailog(currentPath, ZenriZaPwrdSdkSetActivity.this);
    }




    private void doGooglePlayLogin() {
        // The loading dialog is hidden by the fail callback, by the ge bind callbacks, or by the
        // receiver on any nonzero broadcast type.
        showLoadingDialog();
        GameSdkManager.getInstance().googleLogin(ZenriZaPwrdSdkSetActivity.this, new ZenriZaPwrdCallBack.ZenriZaPwrdGameSdkLogin() {
            @Override
            public void result(GoogleSignInAccount googleSignInAccount) {
                if (googleSignInAccount != null) {
                    LogUtil.debugLog("google name" + googleSignInAccount.getDisplayName());
                    LogUtil.debugLog("google avatar" + googleSignInAccount.getPhotoUrl());
                    // Email and photo address are stored before the bind request is made, so they
                    // change even if binding later fails.
                    ZenriZaPwrdUserInfo.getIntantce().email = googleSignInAccount.getEmail();
                    ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdSdkSetActivity.this, "" + googleSignInAccount.getPhotoUrl());
                    // Only the account types "ge" and "au" send a bind; "ge" binds against playid
                    // through geBindGoogle, "au" goes through bindThird with the stored au user
                    // id; any other type sends nothing.
                    if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                        ZenriZaPwrdNetWorkRoute.getInstance().geBindGoogle(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", googleSignInAccount.getId(), "google", googleSignInAccount.getDisplayName(), googleSignInAccount.getEmail(), "", googleSignInAccount.getPhotoUrl() + "", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                            @Override
                            public void failByDialog(Response response) {
                                hideLoadingDialog();
                            }

                            @Override
                            public void result(Response response) {
                                hideLoadingDialog();
                            }
                        });
                    } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                        bindThird(ZenrizaPwrdSharePreferencUtil.getAuUserId(ZenriZaPwrdSdkSetActivity.this), "au", "" + googleSignInAccount.getId(), "google",
                                "" + googleSignInAccount.getDisplayName(), "" + googleSignInAccount.getEmail(), "", googleSignInAccount.getPhotoUrl() + "");
                    }
                }
            }

            @Override
            public void fail(String s) {
                LogUtil.debugLog("s " + s);
                hideLoadingDialog();
            }
        });
    }

    /**
     * facebook 账号切换
     */
    private void fbChangeAccount() {
        // Every outcome (success after the profile request, cancel, error) ends by dismissing
        // loadingDialog.
        fbUtil.fbLogin(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbUtil.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // Parses the raw Graph response; any exception is only printed, and
                            // the preference writes, broadcast and bind request below still run.
                            bean = new Gson().fromJson(response.getJSONObject().toString(), FacebookBean.FacebookUserBean.class);
                            ZenriZaPwrdUserInfo.getIntantce().fbBirthday = bean.getBirthday();
                            ZenriZaPwrdUserInfo.getIntantce().sex = bean.getGender();
                            ZenriZaPwrdUserInfo.getIntantce().email = bean.getEmail();
                            imageURLString = "http://graph.facebook.com/" + bean.getId() + "/picture?type=large";
                            ZenriZaPwrdUserInfo.getIntantce().fbId = bean.getId();
                            ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdSdkSetActivity.this, imageURLString);
                            ZenriZaPwrdUserInfo.getIntantce().avatar = imageURLString;
                        } catch (Exception e) {
                            System.out.print("data error");
                        }
                        // For "ge" both keys become "bind" and are written synchronously with
                        // commit; for "au" they become "login" and are written asynchronously with
                        // apply. MODE_MULTI_PROCESS is chosen on SDK levels above 8.
                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                            int sdkLevel = android.os.Build.VERSION.SDK_INT;
                            SharedPreferences sp = ZenriZaPwrdSdkSetActivity.this.getSharedPreferences("ZenriZaPwrdSdk", sdkLevel > 8 ? Context.MODE_MULTI_PROCESS : MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("au", "bind");
                            editor.putString("facebook", "bind");
                            editor.commit();
                        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                            int sdkLevel = android.os.Build.VERSION.SDK_INT;
                            SharedPreferences sp = ZenriZaPwrdSdkSetActivity.this.getSharedPreferences("ZenriZaPwrdSdk", sdkLevel > 8 ? Context.MODE_MULTI_PROCESS : MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("au", "login");
                            editor.putString("facebook", "login");
                            editor.apply();
                        }
                        LogUtil.debugLog("----------1");
                        // Type 100018 makes this activity's receiver, and any other listener of
                        // the platform broadcast, reload the nickname.
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.putExtra("type", 100018);
                        sendBroadcast(intent);
                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                            // The ge Facebook bind passes a null callback, so its result is not
                            // handled on this screen.
                            ZenriZaPwrdNetWorkRoute.getInstance().geBindFb(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", bean.getId(), "fb", bean.getName(), bean.getEmail(), bean.getBirthday() + "", imageURLString, null);
                        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                            bindThird(ZenrizaPwrdSharePreferencUtil.getAuUserId(ZenriZaPwrdSdkSetActivity.this), "au", bean.getId(), "fb", bean.getName() + "", bean.getEmail() + "", "", imageURLString + ""
                            );
                        }
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onCancel() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkSetActivity.this, "authorization_error"), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 绑定接口
     */
    private void bindThird(String levela_id, String levela_type, String levelb_id, String levelb_type, String levelb_name, String levelb_email, String levelb_birthday, final String levelb_avatar) {
        // Shows the loading dialog and calls auBindThird; response code 0 closes the screen, any
        // other code or failure only hides the dialog and keeps the screen open.
        showLoadingDialog();

        ZenriZaPwrdNetWorkRoute.getInstance().auBindThird(ZenriZaPwrdSdkSetActivity.this, levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar,
                new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                    @Override
                    public void result(Response response) {
                        hideLoadingDialog();
                        // The code arrives as text; a value that is not a number makes
                        // Integer.valueOf throw.
                        int code = Integer.valueOf(response.getCode());
                        if (code == 0) {
                            finish();
                        }
                    }

                    @Override
                    public void failByDialog(Response response) {
                        hideLoadingDialog();
                    }
                });
    }

    public void showImageClickDailog(String currentPath, Context context) {
        // The positive button picks from the gallery (type 2), the negative one takes a photo
        // (type 1); type is set before launching so onActivityResult and startCropView choose the
        // right source.
        new AlertDialog.Builder(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(ZenriZaPwrdResourceUtil.getString(this, "customer_select_image")).setPositiveButton(ZenriZaPwrdResourceUtil.getString(this, "customer_loca"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                type = 2;
                openGallery();
            }
        }).setNegativeButton(ZenriZaPwrdResourceUtil.getString(this, "customer_camera"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                type = 1;
                startPhoto();
            }
        }).create().show();
    }

    /**
     * Rebuilds outputImage and imageUri from currentPath, used when the camera returns to a
     * recreated activity whose imageUri field is empty.
     */
    private void onResumeFile() {
        outputImage = new File(currentPath);
        imageUri = Uri.fromFile(outputImage);
    }

    /**
     * Image source: 0 before any choice, 1 for camera, 2 for gallery; saved and restored with
     * currentPath.
     */
    private int type = 0;

    private void startPhoto() {
        // Replaces any old file at currentPath with an empty one; an IOException here is ignored
        // and the camera is started anyway.
        outputImage = new File(currentPath);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
        }
        imageUri = Uri.fromFile(outputImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size photo to the file instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Last picked gallery URI; kept when a result has no data, and used as the crop input for
     * gallery picks.
     */
    Uri galleryUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Facebook login results are forwarded first; any exception from that is only logged,
            // so the remaining handling still runs.
            fbUtil.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.debugLog("Exception = " + e);
        }
        // When the platform reports it handled the result, the base class handler is called a
        // second time.
        if (RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Only successful results are handled; a cancelled camera, gallery or crop leaves
        // everything unchanged.
        if (resultCode == RESULT_OK) {
            LogUtil.debugLog("-----requestCode-------" + requestCode);
            switch (requestCode) {
                case TAKE_PHOTO:
                    LogUtil.debugLog("-----take_photo-------");
                    // imageUri is null when the activity was recreated while the camera was open.
                    if (imageUri == null) {
                        onResumeFile();
                    }
                    // Asks the media scanner to index the new photo, then sends the same file to
                    // the crop screen.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(imageUri);
                    sendBroadcast(scanIntent);
                    startCropView(imageUri);
                    break;
                case REQUEST_CODE_GALLERY:
                    //裁剪
                    if (data.getData() != null) {
                        galleryUrl = data.getData();
                    }
                    LogUtil.debugLog("-----REQUEST_CODE_GALLERY-------" + galleryUrl);
                    // Copies the picked content into currentPath on a background thread, then
                    // starts the crop; the crop still reads from galleryUrl and writes back into
                    // the file at currentPath.
                    new Thread() {
                        public void run() {

                            try {
                                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                                FileOutputStream fileOutputStream = new FileOutputStream(currentPath);//存储截图的类
                                copyStream(inputStream, fileOutputStream);
                                fileOutputStream.close();
                                inputStream.close();
                                //复制完成就跳转到系统裁剪
                                startCropView(galleryUrl);
                            } catch (Exception e) {
                                LogUtil.debugLog("Error while creating temp file");
                            }
                        }

                    }.start();

                    break;

                // Result of the crop started by startCropView with request code 13.
                case 13:
                    String path = data.getStringExtra("image-path");
                    LogUtil.debugLog(data.toString());
                    LogUtil.debugLog(data.getDataString() + "   " + path);
                    LogUtil.debugLog("裁剪的结果 = " + data.getDataString());

                    // Nothing is uploaded when the crop result carries no data string.
                    if (null != data.getDataString()) {
                        if (this.type == 1) {
                            upload(currentPath);//裁剪完上传
                        } else {
                            upload(data.getDataString().substring(7));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void upload(String path) {
        showLoadingDialog();
        Map<String, String> files = new HashMap<String, String>();
        // The file sent is always the one at currentPath, which startCropView sets as the crop
        // output for both the camera and the gallery case.
        files.put("avatar", currentPath);
        UploadUtil uploadUtil = new UploadUtil(this);
        Map<String, String> params = new HashMap<String, String>();
        // The upload is tied to the stored au user id with the account type fixed to "au".
        params.put("auId", "" + ZenrizaPwrdSharePreferencUtil.getAuUserId(this));
        params.put("type","au");
        LogUtil.debugLog(" 此时作为参数的 auid =  " + ZenrizaPwrdSharePreferencUtil.getAuUserId(this));
        uploadUtil.excute(uploadUrl, params, files, new UploadUtil.UploadListener() {

            @Override
            public void Success(String jsonStr) {
                LogUtil.debugLog("jsonStr = " + jsonStr);
                Gson gson = new Gson();
                // The reply is read as a map of strings; "code" must hold a number, and 0 means
                // "imgId" holds the new image id.
                Map<String, String> dataMap = gson.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
                }.getType());
                int statusCode = Integer.valueOf(dataMap.get("code"));
                if (statusCode == 0) {
                    imageId = dataMap.get("imgId");
                    LogUtil.debugLog("" + imageId);
                        // Sets the uploaded image as the avatar; on code 0 it broadcasts 100018,
                        // stores imageId as the avatar in userInfo and in both preference keys,
                        // and redraws the view from the stored au avatar.
                        ZenriZaPwrdNetWorkRoute.getInstance().auSetAvatar(ZenriZaPwrdSdkSetActivity.this,imageId, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                        @Override
                        public void result(Response response) {
                            hideLoadingDialog();
                            if (response != null && Integer.valueOf(response.getCode()) == 0) {
                                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                                intent.putExtra("type", 100018);
                                sendBroadcast(intent);

                                ZenriZaPwrdUserInfo.getIntantce().avatar=imageId;
                                ZenrizaPwrdSharePreferencUtil.savaAuAvatar(ZenriZaPwrdSdkSetActivity.this,ZenriZaPwrdUserInfo.getIntantce().avatar);
                                ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdSdkSetActivity.this,ZenriZaPwrdUserInfo.getIntantce().avatar);
                                ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAuAvatar(ZenriZaPwrdSdkSetActivity.this), avatar, avatarOptions);
                            }
                        }

                        @Override
                        public void failByDialog(Response response) {
                            hideLoadingDialog();
                        }
                    });
                } else {
                    // A nonzero upload code shows the same failure toast as a transport failure.
                    Toast.makeText(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkSetActivity.this, "set_avatar_fail"), Toast.LENGTH_SHORT).show();
                    hideLoadingDialog();
                }
            }

            @Override
            public void Fail(String failInfo) {
                Toast.makeText(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkSetActivity.this, "set_avatar_fail"), Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }
        });

    }

    /**
     * sdcard打开相册
     */
    private void openGallery() {
        // Points outputImage at currentPath; the picked image is returned through
        // REQUEST_CODE_GALLERY.
        outputImage = new File(currentPath);
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }


    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        // Listens on the platform's login broadcast name, the same name this activity sends type
        // 100018 on.
        registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Lets the permission manager re-check permissions when the user returns from the system
        // settings screen.
        permissionManager.onSettingRequestPermissionsResult();
        // Refreshed on every resume so a binding completed on another screen shows here.
        showBindText();
        // Above API 23 it installs a VM policy built from a fresh builder, replacing any earlier
        // StrictMode VM policy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Paired with onStopToken in onStop.
        RITAIPWRDPlatform.getInstance().resumeToken(ZenriZaPwrdSdkSetActivity.this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check covers a destroy that happens before initAction registered the receiver.
        if (null != zenriZaBroadcastReceiver) {
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
    }

    /**
     * Receiver for the platform login broadcast; it acts on the "type" extra.
     */
    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is ignored; any nonzero type hides the loading
            // dialog, 10005 shows the bind-success toast, refreshes the bind row and closes, and
            // 100018 reloads the nickname.
            int type = intent.getIntExtra("type", 0);
            if (type != 0) {
                hideLoadingDialog();
            }
            if (type == 10005) {
                Toast.makeText(ZenriZaPwrdSdkSetActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkSetActivity.this, "bind_success"), Toast.LENGTH_SHORT).show();
                LogUtil.debugLog("---------");
                showBindText();
                finish();
            } else if (type == 100018) {
                nickName.setText(ZenriZaPwrdUserInfo.getIntantce().username);
            }
        }
    }


    public void startCropView(Uri uri) {
        // Camera photos are handed to the crop as a content URI for outputImage, and gallery picks
        // as galleryUrl.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (this.type == 1) {
            intent.setDataAndType(AssistManager.getImageContentUri(this,outputImage), "image/*");
        } else {
            intent.setDataAndType(galleryUrl, "image/*");
        }
        intent.putExtra("crop", "true");
        // 1:1 aspect, scaled to 180 by 180 pixels; return-data false makes the crop write to
        // EXTRA_OUTPUT instead of putting a bitmap in the result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // Both branches direct the crop output to the file at currentPath, which upload later
        // sends.
        if (this.type == 1) {
            imageUri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            outputImage = new File(currentPath);
            imageUri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        // Request code 13 routes the crop result back to the matching case in onActivityResult.
        startActivityForResult(intent, 13);
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
        // caller must close both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /***
     * 绑定状态
     **/
    private void showBindText() {
        // Shows the label for the current bind state; the arrow is hidden only when both accounts
        // are bound, and unknown states change nothing.
        switch (getBindState()) {
            case 0:
                bindArrow.setVisibility(View.GONE);
                bindText.setText(ZenriZaPwrdResourceUtil.getString(this, "sdk_already_bind"));
                break;
            case 1:
                bindArrow.setVisibility(View.VISIBLE);
                bindText.setText(ZenriZaPwrdResourceUtil.getString(this, "bind_google_account"));
                break;

            case 2:
                bindArrow.setVisibility(View.VISIBLE);
                bindText.setText(ZenriZaPwrdResourceUtil.getString(this, "bind_facebook_account"));
                break;
            case 3:
                bindArrow.setVisibility(View.VISIBLE);
                bindText.setText(ZenriZaPwrdResourceUtil.getString(this, "sdk_bind_account"));
                break;
            default:
                break;
        }
    }

    /**
     * @return 0  fb and google both bound
     * 1  only fb bound
     * 2  only google bound
     * 3  neither bound
     */
    private int getBindState() {
        // A null binded list counts as nothing bound; for example, ["fb"] gives 1 and ["fb",
        // "google"] gives 0.
        if (null != userInfo.binded) {
            LogUtil.debugLog("userInfo.binded = " + userInfo.binded.size() + "    " + userInfo.binded.toString());
            if (userInfo.binded.contains("fb") && userInfo.binded.contains("google")) {
                return 0;
            } else if (userInfo.binded.contains("fb")) {
                return 1;
            } else if (userInfo.binded.contains("google")) {
                return 2;
            }
        }
        return 3;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager needs the raw system result to decide which permissions were granted
        // and call back.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the image path and source before super so a pending camera, gallery or crop
        // result can still find its file.
        currentPath = savedInstanceState.getString("currentPath");
        type = savedInstanceState.getInt("type");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves what onActivityResult needs when the activity is killed while the camera, gallery
        // or crop screen is open.
        outState.putString("currentPath", currentPath);
        outState.putInt("type", type);
        super.onSaveInstanceState(outState);
    }
}
