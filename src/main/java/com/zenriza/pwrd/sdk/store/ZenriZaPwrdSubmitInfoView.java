/*
 * Builds a bank-remittance form as a custom view. It inflates a layout looked up by resource name,
 * limits what the five text fields accept, and lets the user attach a proof image, taken with the
 * camera or picked from the gallery, that is then cropped. Submitting runs check(), then uploads
 * the image file at currentPath, and only after the upload returns an image id does it send the
 * form fields with that id through WalletManager. The camera, gallery and crop steps are chained
 * through startActivityForResult on the host Activity, which must pass its results to result();
 * the fields type, currentPath, outputImage, imageUri and galleryUri carry state between those
 * steps. Progress is signalled by posting MessageReceiverEvent codes on the default EventBus.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.AsyncImageLoader;
import com.zenriza.pwrd.sdk.util.LibIOUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.UploadUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 汇款资讯页
 */
public class ZenriZaPwrdSubmitInfoView extends RelativeLayout {

    private EditText bank_name;//汇款银行
    private EditText girokonto_amount;//汇款金额
    private EditText account_lats_five;//汇款账号后五位
    /**
     * The selected label text itself is what check() tests and submit() sends as currency, not a
     * position or code.
     */
    private Spinner currency;//币种选择
    private EditText phone_num;//手机号码
    private TextView choose_upload_photo;//选至上传汇款凭证
    private Button confirm_submit;//提交汇款资讯
    /**
     * Shows the cropped proof image once the crop result arrives in result().
     */
    private ImageView icon_submit_photosample;//汇款凭证图片

    /**
     * File Uri of outputImage, given to the camera and crop intents as EXTRA_OUTPUT and to the
     * media-scanner broadcast.
     */
    private Uri imageUri;//拍照照片URI
    /**
     * Content Uri returned by the gallery pick; it is the crop input whenever type is not 1.
     */
    private Uri galleryUri;//从相簿取照片URI
    /**
     * Local path of the proof image that getImgUrl() uploads. It is set to a new upload path on
     * each click of the choose-photo text, and after a gallery crop it is replaced by the path of
     * the crop result.
     */
    String currentPath;
    private EditText email;
    private ArrayAdapter<String> adapter;
    /**
     * Cast from the constructor argument, so the view has to be created with an Activity context;
     * the Activity is needed for startActivityForResult and finish().
     */
    public Activity context;
    SdkHeadTitleView head;
    /**
     * The five text fields that get the input filters in initView().
     */
    List<EditText> list=new ArrayList<>();
    /**
     * Set to true by result() once a crop result comes back with an intent; check() refuses to
     * submit while it is false. Nothing here sets it back to false.
     */
    public boolean isSetImg=false;//标志 用于判断是否选择了图片

    private List<String> strList = new ArrayList<>();
    /**
     * This value picks the crop input and output in startCropView(), and decides in result()
     * whether currentPath is replaced.
     */
    private int type = 0;//0：初始状态 1：拍照 2：图库
    private AsyncImageLoader imageLoader;
    public DisplayImageOptions avatarOptions;
    /**
     * The file the camera writes to and, in both modes, the file the crop writes its output to; it
     * always sits at currentPath when the crop starts.
     */
    File outputImage;

    public ZenriZaPwrdSubmitInfoView(Context context) {
        super(context);
        this.context = (Activity)context;
        initView();
    }

    public ZenriZaPwrdSubmitInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity)context;
        initView();
    }

    /**
     * Looks up the views, installs the input filters, currency choices, focus hints and click
     * listeners. Both constructors call it, so every instance is wired before it is shown.
     */
    private void initView() {
        avatarOptions = AssistManager.getInstance().getOptions(context);
        imageLoader = new AsyncImageLoader();
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_submit_info"), this, true);
        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_title_text"));

        bank_name=(EditText)findViewById(ZenriZaPwrdResourceUtil.getId(context,"bank_name"));
        girokonto_amount=(EditText)findViewById(ZenriZaPwrdResourceUtil.getId(context,"girokonto_amount"));
        account_lats_five=(EditText)findViewById(ZenriZaPwrdResourceUtil.getId(context,"account_lats_five"));
        currency=(Spinner)findViewById(ZenriZaPwrdResourceUtil.getId(context,"currency"));
        phone_num=(EditText)findViewById(ZenriZaPwrdResourceUtil.getId(context,"phone_num"));
        choose_upload_photo=(TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context,"choose_upload_photo"));
        confirm_submit=(Button)findViewById(ZenriZaPwrdResourceUtil.getId(context,"confirm_submit"));
        icon_submit_photosample=(ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(context,"icon_submit_photosample"));
        email=(EditText)findViewById(ZenriZaPwrdResourceUtil.getId(context,"email"));

        list.add(bank_name);
        list.add(girokonto_amount);
        list.add(account_lats_five);
        list.add(phone_num);
        list.add(email);

        // The order matters: setEditTextInhibitInputSpace replaces the filter array and
        // setEditTextInhibitInputSpeChat appends to it. Called the other way round, only the space
        // filter would remain.
        for (int i = 0; i <list.size() ; i++) {
            setEditTextInhibitInputSpace(list.get(i));
            setEditTextInhibitInputSpeChat(list.get(i));
        }

        // A Spinner with a non-empty adapter starts on its first entry, so the _TWD label is
        // selected until the user changes it.
        strList.add("" + ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_curreny_TWD"));
        strList.add("" + ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_curreny_USD"));
        strList.add("" + ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_curreny_CNY"));
        adapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,strList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currency.setAdapter(adapter);

        //设置焦点改变事件 栏位获取到焦点 设置提示语
        bank_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is shown only while the field has focus and uses the same text as the
                // tip check() gives when this field is empty; the four listeners below do the same
                // for their fields.
                if (hasFocus){
                    bank_name.setHint(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_bankname_nil"));
                }else{
                    bank_name.setHint("");
                }
            }
        });

        girokonto_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    girokonto_amount.setHint(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_cash_nil"));
                }else{
                    girokonto_amount.setHint("");
                }
            }
        });

        account_lats_five.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    account_lats_five.setHint(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_lastfivenum_nil"));
                }else{
                    account_lats_five.setHint("");
                }
            }
        });

        phone_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    phone_num.setHint(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_mobile_nil"));
                }else{
                    phone_num.setHint("");
                }
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    email.setHint(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_email_nil"));
                }else{
                    email.setHint("");
                }
            }
        });
        click();
    }

    private void click() {
        //汇款凭证图片点击事件
        choose_upload_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new upload path is taken on every click, so each photo or pick gets its own
                // target file before the source dialog opens.
                currentPath = LibIOUtil.getUploadCameraPath(context.getApplicationContext());
                showImageClickDailog(currentPath, context);
            }
        });
        confirm_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // check() shows its own tip for the first failing rule, so nothing else is needed
                // when it returns false.
                if (check()){
                    getImgUrl();
                }
            }
        });
    }

    /**
     * 上传图片获取到图片ID
     */
    public void getImgUrl(){

        LogUtil.debugLog("开始上传图片");
        // Code 15 is posted before the request starts. The failure path here and both callbacks in
        // submit() post code 14 instead.
        EventBus.getDefault().post(new MessageReceiverEvent(15));


        final Map<String, String> uploadFileMap = new HashMap<String, String>();
        // The image goes as a file part named "file", read from currentPath; the form also carries
        // the game id and the fixed type "wholesale".
        uploadFileMap.put("file" , currentPath);

        UploadUtil uploadUtil = new UploadUtil(context);
        Map<String , String> reqMap = new HashMap<String , String>();
        reqMap.put("gameId" , ""+ RITAIPWRDPlatform.getInstance().getGameId(context));
        reqMap.put("type","wholesale");
        // Success and Fail run as callbacks when the upload finishes; submit() is started only
        // from Success.
        uploadUtil.excute(ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(context), reqMap, uploadFileMap, new UploadUtil.UploadListener() {
            @Override
            public void Success(String backstr) {
                LogUtil.debugLog("---大R上传图片成功 ----"+backstr);
                Gson gson = new Gson();
                // The reply has to be a flat JSON object whose values read as strings or numbers;
                // for example {"code":0,"imgId":"x5"} gives a map where code is "0".
                Map<String , String> dataMap = gson.fromJson(backstr,new TypeToken<Map<String , String>>(){}.getType());
                // Only code "0" moves on to submit; another code ends as a failed upload. The
                // returned imgId is sent as billUrl.
                if (Integer.valueOf(dataMap.get("code")) == 0){
                    // Kept in the field as well as passed on, so the last uploaded id stays on the
                    // view.
                    imgId=  dataMap.get("imgId");
                    LogUtil.debugLog(""+imgId);
                    submit(imgId);
                } else {
                    Fail(backstr);
                }
            }
            @Override
            public void Fail(String backstr) {
                LogUtil.debugLog("---大R上传图片失败 ----");
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }

    private String imgId;
    /**
     * 发送汇款资讯
     */
    public void submit(String file){
        LogUtil.debugLog("开始提交汇款资讯");
        // Every value gets a "" prefix, so a null value, such as an unset token, is sent as the
        // text "null" rather than left out.
        Map<String,String> map=new HashMap<>();
        map.put("gameId",""+RITAIPWRDPlatform.getInstance().getGameId(context));
        map.put("token",""+ WalletManager.getInstance().token);
        map.put("bank",""+bank_name.getText().toString());
        map.put("money",""+girokonto_amount.getText().toString());
        map.put("lastNumber",""+account_lats_five.getText().toString());
        map.put("currency", "" + currency.getSelectedItem().toString());
        map.put("phone",""+phone_num.getText().toString());
        // billUrl carries the imgId that getImgUrl() passes in.
        map.put("billUrl", "" + file);
        map.put("serverId",""+ZenriZaPwrdUserInfo.getIntantce().serverName);
        map.put("email",""+email.getText().toString());
        map.put("source","android");

        WalletManager.getInstance().uploadRechargeInfo(context,map,new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack(){
            @Override
            public void result(Response response) {
                // Code 14 is posted before the response is looked at, so it is sent whatever the
                // outcome.
                EventBus.getDefault().post(new MessageReceiverEvent(14));
                // Only a code of 200 shows the success alert; any other response ends here with no
                // message to the user.
                if (null != response&&Integer.parseInt(response.getCode()) == 200){
                    AlertDialogUtil.showSingleAlert(context,""+ ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_submit_success"), new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            // Confirming opens ZenriZaPwrdBigRActivity with the response's create
                            // time and money as strings, plus a fixed name set as the intent type.
                            // This Activity is then finished, so going back does not return to the
                            // form.
                            Intent intent = new Intent(context,ZenriZaPwrdBigRActivity.class);
                            intent.putExtra("time",""+response.getCreateTime());
                            intent.putExtra("money",""+response.getMoney());
                            intent.setType("zenriza_pwrd_sdk_store_remittance_progress");
                            context.startActivity(intent);
                            context.finish();
                        }

                        @Override
                        public void onClickCancleButton() {
                            // Cancel posts code 14 a second time and leaves the form open.
                            EventBus.getDefault().post(new MessageReceiverEvent(14));
                        }});
                }

            }

            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }

    /**
     * 判断页面数据是否正确
     */
    public boolean check(){
        // Matches digits only, and it also matches the empty string, which is why each numeric
        // field is tested for emptiness first.
        String regex = "^[0-9]*$";
        String emailRegex="^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        boolean flag=false;
        // The rules are tried in this order and only the first failure is reported. For an amount
        // of "100.5" the tip is the not-a-number one; for last digits "1234" it is the length one.
        if(TextUtils.isEmpty(bank_name.getText().toString())){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_bankname_nil"));
        }else if(TextUtils.isEmpty(girokonto_amount.getText().toString())){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_cash_nil"));
        }else if(!girokonto_amount.getText().toString().matches(regex)){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_cash_not_num"));
        }else if(TextUtils.isEmpty(account_lats_five.getText().toString())){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_lastfivenum_nil"));
        }else if(!account_lats_five.getText().toString().matches(regex)){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_lastfivenum_not_num"));
        }else if(account_lats_five.getText().toString().length()!=5){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_lastfivenum_length_error"));
        }else if(TextUtils.isEmpty(currency.getSelectedItem().toString())){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_curreny_nil"));
        }else if(TextUtils.isEmpty(phone_num.getText().toString())){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_mobile_nil"));
        }else if(!phone_num.getText().toString().matches(regex)){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_mobile_not_num"));
        }else if(TextUtils.isEmpty(email.getText().toString())){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_email_nil"));
        }else if(!email.getText().toString().matches(emailRegex)){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_email_format_error"));
        }else if(!isSetImg){
            tip(ZenriZaPwrdResourceUtil.getString(context,"wallet_banktrans_view_billurl_nil"));
        }else{
            flag=true;
        }
        return flag;
    }

    /**
     * 弹框提示
     */
    public void tip(String str){
        // Both buttons post code 14, so the same event follows however the alert is closed.
        AlertDialogUtil.showSingleAlert(context,""+str, new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                //用户点击确定之后 会执行
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void onClickCancleButton() {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }});
    }

    /**
     * 选择图片来源（图库或拍照）的Dialog
     */
    protected void showImageClickDailog(final String currentPath, final Activity context) {
        // The positive button opens the gallery and the negative one the camera. type is set
        // before either call because startPhoto(), startCropView() and result() all read it later.
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(ZenriZaPwrdResourceUtil.getString(context, "customer_select_image"))
                .setPositiveButton(ZenriZaPwrdResourceUtil.getString(context, "customer_loca"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = 2;
                        openGallery();
                    }
                })
                .setNegativeButton(ZenriZaPwrdResourceUtil.getString(context, "customer_camera"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = 1;
                        startPhoto();
                    }
                })
                .create().show();
    }

    /**
     * Request codes that result() uses to tell the camera (11), gallery (12) and crop (13) returns
     * apart.
     */
    private static final int REQUEST_CODE_POST = 11;
    private static final int REQUEST_CODE_GALLERY = 12;
    private static final int REQUEST_CHAGNG_IMAGE = 13;


    /**
     * 从图库选择图片
     */
    private void openGallery() {
         Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
         photoPickerIntent.setType("image/*");
         context.startActivityForResult(photoPickerIntent,REQUEST_CODE_GALLERY);
    }

    /**
     * 拍照并保存到 currentPath
     */
    private void startPhoto() {
        // currentPath must already hold the path set by the click handler. Any old file there is
        // deleted and an empty one is created, so the camera writes into a fresh file.
        outputImage = new File(currentPath);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();

        } catch (IOException e) {

        }
        // A file Uri is passed as EXTRA_OUTPUT, so the full photo is written to currentPath
        // instead of being returned in the result intent.
        imageUri = Uri.fromFile(outputImage);
        Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivityForResult(getImageByCamera,REQUEST_CODE_POST);

    }
    /**
     * Must be called from the host Activity's onActivityResult, because all three requests are
     * started on that Activity. Results other than RESULT_OK are ignored, so a cancelled pick,
     * photo or crop leaves isSetImg as it was.
     */
    public void result(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_POST:{
                    LogUtil.debugLog("QQQ");
                    LogUtil.debugLog("-----take_photo-------");
                    // Asks the media scanner to index the new photo file, then starts cropping
                    // from the camera file.
                    Intent intentBc = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intentBc.setData(imageUri);
                    context.sendBroadcast(intentBc);
                    startCropView(imageUri);
                    break;
                }
                case REQUEST_CODE_GALLERY:{
                    LogUtil.debugLog("AAA");
                    if (data.getData() != null) {
                        galleryUri = data.getData();
                    }
                    LogUtil.debugLog("-----REQUEST_CODE_GALLERY-------");
                    // The copy runs on a new thread. The picked content is written to currentPath,
                    // and cropping starts from that thread only after the copy and both closes
                    // succeed. Any failure along the way is only logged, and then no crop starts.
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
                                FileOutputStream fileOutputStream = new FileOutputStream(currentPath);
                                copyStream(inputStream, fileOutputStream);
                                fileOutputStream.close();
                                inputStream.close();
                                startCropView(galleryUri);
                            } catch (Exception e) {
                                LogUtil.debugLog("Error while creating temp file");
                            }
                        }
                    }.start();

                    break;
                }
                case REQUEST_CHAGNG_IMAGE: {
                    LogUtil.debugLog("CCC");
                    // The image-path extra is only logged; the crop result is read from the data
                    // string.
                    final String path = data != null ? data.getStringExtra("image-path") : null;
                    if(data != null) {
                        try{
                            LogUtil.debugLog(data.toString());
                            LogUtil.debugLog(data.getDataString()+"   "+path);
                            LogUtil.debugLog("两个路径   =   "+path+"     "+currentPath+"         "+galleryUri);
                            LogUtil.debugLog("裁剪的结果 = "+data.getDataString());
                            if (data.getDataString() != null){
                                ImageLoader.getInstance().displayImage(data.getDataString(), icon_submit_photosample);
                                if (type != 1) {
                                    // 去掉 "file://" 前缀得到本地路径
                                    currentPath = data.getDataString().substring(7);
                                }
                            }
                            // Set whenever an intent came back, even if its data string is null.
                            isSetImg = true;
                        }catch(Exception e){
                        }
                    }
                    break;
                }
            }
        }
    }

    /***
     * 启动系统图片裁剪，裁剪结果写入 outputImage
     */
    public void startCropView( Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop input is chosen by type: for the camera it is the photo file as a content Uri
        // from AssistManager, otherwise it is galleryUri.
        if (type == 1) { //拍照
            intent.setDataAndType(AssistManager.getImageContentUri(context, outputImage), "image/*");
        }else {//图库
            intent.setDataAndType(galleryUri, "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 270);
        intent.putExtra("outputY", 180);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is not put in the result intent; it is written
        // to the EXTRA_OUTPUT file set below.
        intent.putExtra("return-data", false);

        // Both branches point the output at the file at currentPath. For the camera it overwrites
        // the captured photo; for the gallery it overwrites the copied image.
        if (type == 1) {
            imageUri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }else {
            outputImage = new File(currentPath);
            imageUri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        // The format is passed by its enum name, "PNG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        context.startActivityForResult(intent, REQUEST_CHAGNG_IMAGE);


    }


    /** 流拷贝 */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes read; a
        // 2500-byte input is written as 1024, 1024 and 452 bytes. Neither stream is closed here,
        // so the caller closes both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * 禁止EditText输入空格
     * @param editText
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped: returning "" discards
                // the input and null keeps it. Pasted text such as "a b" is not equal to " ", so
                // it passes.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        // setFilters replaces the whole filter array, so this filter takes the place of any filter
        // set on the field before.
        editText.setFilters(new InputFilter[]{filter});
    }


    /**
     * 设置editext 禁止输入特殊字符
     * @param editText
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any character of the inserted text is in this set, the whole insertion is
                // dropped, so pasting "ab#c" adds nothing. '@', '.', '-' and '_' are not in the
                // set, so email addresses can still be typed.
                String speChat = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                else return null;
            }
        };
        // Added to the field's filters, so the space filter set before stays.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = filter;
        editText.setFilters(filters);
    }


}
