/*
 * Lets the signed-in player link another sign-in method (Facebook, Google or the "au" account) to
 * the current account. The click handlers set up in initAction start a Facebook or Google sign-in
 * and copy the returned profile into the shared ZenriZaPwrdUserInfo singleton. They then call a
 * network route that links the new identity to the current one, picking the route and the ids from
 * the current login type ("ge", "fb", "au", "google") and AccountManager.level3Type. Results come
 * back through callbacks and through in-app broadcasts on the platform login action, which the
 * inner receiver turns into toasts, button refreshes or closing the screen. onResume picks which
 * buttons are visible and greys out the current or already linked methods.
 */
package com.zenriza.pwrd.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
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
import com.brimemex.gamesdk.GameSdk;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.GameSdkManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.FacebookUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.json.JSONObject;

/**
 * Setup is split across the base class hooks creat, initView and initAction; initAction and every
 * later method use the views found in initView, so initView must run before them.
 */
public class ZenriZaPwrdSdkBindActivity extends ZenrizaPwrdBaseActivity {
    /**
     * The three bind buttons: changeStatus and bindThird mark a method as taken by making its
     * button unclickable and swapping its background to the pressed drawable.
     */
    private ImageView fbLayout;
    private ImageView googleLayout;
    private ImageView auLayout;
    private SdkHeadTitleView headView;
    private ImageView bindImg;
    private TextView bindtext;
    /**
     * Created in creat; its onActivityResult must receive this activity's results for the Facebook
     * login callbacks to complete.
     */
    private FacebookUtil fbUtil;
    /**
     * Kept in a field so onDestroy can unregister the same instance that addBroadcastReceiver
     * registered.
     */
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
    private String playerid;

    @Override
    protected void creat(Bundle savedInstanceState) {
        super.creat(savedInstanceState);
        // The game SDK is initialised with this activity before any Google sign-in can start, and
        // onActivityResult forwards results to it as well.
        GameSdk.getInstance().init(this, null);
        fbUtil = new FacebookUtil(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Layout, view ids, strings and drawables are looked up from string names at runtime, so
        // every name used here must match a packaged resource.
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_new_bind"));
        fbLayout = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_layout"));
        googleLayout = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_google_icon"));
        auLayout = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_au_icon"));
        headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_head"));
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "sdk_bind_user"));
        bindImg = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bindImg"));
        headView.setLeftVisibility(View.VISIBLE);
        bindtext = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bindtext"));
        bindtext.setText(ZenriZaPwrdResourceUtil.getString(this, "bindtext"));
        // The banner image is shown only when the named drawable exists; otherwise GONE removes it
        // from the layout so it leaves no empty space.
        if (AssistManager.getInstance().isEexitDrawable(ZenriZaPwrdSdkBindActivity.this, "solnerex_bind_bounding_pic")) {
            bindImg.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_bind_bounding_pic"));
            bindImg.setVisibility(View.VISIBLE);
        } else {
            bindImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        // The receiver is registered before any button can be tapped, so broadcasts sent during a
        // bind flow reach this screen.
        addBroadcastReceiver();
        fbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFbLogin();
            }
        });
        auLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player already logged in with "au" only gets an informational single-button
                // alert whose listeners do nothing; anyone else is sent to the login activity with
                // tag 2 and a "bind" extra.
                if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                    AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkBindActivity.this, "au_label_bind_fb_bind_au"), new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {

                        }

                        @Override
                        public void onClickCancleButton() {

                        }
                    });
                }else
                {
                    Intent intent = new Intent(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdSdkLoginActivity.class);
                    intent.putExtra("tag", 2);
                    // With CLEAR_TOP, a login activity already in the task is brought forward and
                    // the activities above it are removed, rather than stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("bind", "bind_value");
                    startActivity(intent);
                }
            }
        });
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGooglePlayLogin();
            }
        });

    }

    /**
     * google play 登录
     */
    private void doGooglePlayLogin() {
        // The loading dialog shown here is hidden on every path below: a null account, each
        // login-type branch, an unmatched type, and the fail callback.
        showLoadingDialog();
        GameSdkManager.getInstance().googleLogin(this, new ZenriZaPwrdCallBack.ZenriZaPwrdGameSdkLogin() {

            @Override
            public void result(GoogleSignInAccount acct) {
                if (acct != null) {
                    LogUtil.debugLog("google name" + acct.getDisplayName());
                    LogUtil.debugLog("google avatar" + acct.getPhotoUrl());
                    ZenriZaPwrdUserInfo.getIntantce().email = acct.getEmail();
                    // Concatenating with "" turns a null photo Uri into the string "null" instead
                    // of throwing.
                    ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdSdkBindActivity.this, acct.getPhotoUrl() + "");
                    // The branch follows the current login type: "ge" links through geBindGoogle
                    // with the player id; "fb" links through bindThird with the stored fbId, but
                    // only when level3Type is "fb"; "au" links through bindThird with the au user
                    // id kept in preferences.
                    if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                        ZenriZaPwrdNetWorkRoute.getInstance().geBindGoogle(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", acct.getId(), "google", acct.getDisplayName(), acct.getEmail(), "", acct.getPhotoUrl() + "", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                            @Override
                            public void result(Response res) {
                                hideLoadingDialog();
                            }

                            @Override
                            public void failByDialog(Response res) {
                                hideLoadingDialog();
                            }
                        });
                    } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
                        if (AccountManager.getInstance().level3Type.equals("fb")) {
                            bindThird(ZenriZaPwrdUserInfo.getIntantce().fbId, "fb", acct.getId(), "google", acct.getDisplayName(), acct.getEmail(), "", acct.getPhotoUrl() + "");
                        } else {
                            hideLoadingDialog();
                        }
                    } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                        // Each value is concatenated with "" so a null id, name or email reaches
                        // the request as the text "null".
                        bindThird(ZenrizaPwrdSharePreferencUtil.getAuUserId(ZenriZaPwrdSdkBindActivity.this), "au", acct.getId() + "", "google", acct.getDisplayName() + "", acct.getEmail() + "", "", acct.getPhotoUrl() + "");
                    } else {
                        hideLoadingDialog();
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void fail(String message) {
                LogUtil.debugLog("s " + message);
                hideLoadingDialog();
            }
        });
    }

    /**
     * fb 登录
     */
    private void doFbLogin() {
        fbUtil.fbLogin(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbUtil.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                        FacebookBean.FacebookUserBean bean = null;
                        String avatarUrl = "";
                        try {
                            // Any exception in this block, for example when the Graph response has
                            // no JSON object or a field is missing, shows the authorization error
                            // toast and returns before any preference write, broadcast or bind
                            // call.
                            bean = new Gson().fromJson(graphResponse.getJSONObject().toString(), FacebookBean.FacebookUserBean.class);
                            ZenriZaPwrdUserInfo.getIntantce().fbBirthday = bean.getBirthday();
                            ZenriZaPwrdUserInfo.getIntantce().sex = bean.getGender();
                            ZenriZaPwrdUserInfo.getIntantce().email = bean.getEmail();
                            ZenriZaPwrdUserInfo.getIntantce().username = bean.getName();
                            avatarUrl = "http://graph.facebook.com/" + bean.getId() + "/picture?type=large";
                            ZenriZaPwrdUserInfo.getIntantce().fbId = bean.getId();
                            ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdSdkBindActivity.this, avatarUrl);
                            ZenriZaPwrdUserInfo.getIntantce().avatar = avatarUrl;
                        } catch (Exception e) {
                            System.out.print("data error");
                            Toast.makeText(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkBindActivity.this, "authorization_error"), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            return;
                        }
                        // Marker flags go into the "ZenriZaPwrdSdk" preferences: a "ge" login
                        // writes "bind" for both keys with a synchronous commit, an "au" login
                        // writes "login" with an asynchronous apply, and other types write
                        // nothing. MODE_MULTI_PROCESS is used on API levels above 8 so other
                        // processes reload the file.
                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                            int sdkLevel = Build.VERSION.SDK_INT;
                            SharedPreferences preferences = getSharedPreferences("ZenriZaPwrdSdk", sdkLevel > 8 ? MODE_MULTI_PROCESS : MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("au", "bind");
                            editor.putString("facebook", "bind");
                            editor.commit();
                        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                            int sdkLevel = Build.VERSION.SDK_INT;
                            SharedPreferences.Editor editor = getSharedPreferences("ZenriZaPwrdSdk", sdkLevel > 8 ? MODE_MULTI_PROCESS : MODE_PRIVATE).edit();
                            editor.putString("au", "login");
                            editor.putString("facebook", "login");
                            editor.apply();

                        }
                        // setPackage limits delivery to receivers in this app; this screen's own
                        // receiver ignores type 100018 because it only handles 10005, 10006 and
                        // 99999999.
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.setPackage(getPackageName());
                        intent.putExtra("type",100018);
                        sendBroadcast(intent);
                        // For "ge" the link goes through geBindFb with a null callback, so no
                        // result is handled here. When level3Type is "fb", only a "google" login
                        // links Facebook through bindThird, and other types link nothing. In every
                        // other case Facebook is linked to the stored au user id.
                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                            ZenriZaPwrdNetWorkRoute.getInstance().geBindFb(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", bean.getId(), "fb", bean.getName(), bean.getEmail(), "" + bean.getBirthday(), avatarUrl, null);
                        } else if (AccountManager.getInstance().level3Type.equals("fb")) {
                            if (ZenriZaPwrdUserInfo.getIntantce().type.equals("google")) {
                                bindThird(ZenriZaPwrdUserInfo.getIntantce().googleId, "google", bean.getId(), "fb", bean.getName(), bean.getEmail(), "" + bean.getBirthday(), avatarUrl);
                            }
                        } else {
                            bindThird(ZenrizaPwrdSharePreferencUtil.getAuUserId(ZenriZaPwrdSdkBindActivity.this), "au", bean.getId(), "fb", bean.getName() + "", bean.getEmail() + "", "", avatarUrl + "");
                        }
                        // The dialog is dismissed as soon as the link request is started, without
                        // waiting for its response.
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
                Toast.makeText(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkBindActivity.this, "authorization_error"), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The level a pair is the account currently logged in, and the level bean pair is the account
     * being bound to it. For example, a Facebook user binding Google passes the fbId with "fb" as
     * level a and the Google id with "google" as level bean.
     */
    private void bindThird(String levela_id, String levela_type, String levelb_id, String levelb_type, String name, String email, String birthday, String avatar) {
        // Success is decided by parsing the response code as an integer: "0" counts as success,
        // any other number shows the server message, and a non-numeric code makes Integer.valueOf
        // throw NumberFormatException.
        ZenriZaPwrdNetWorkRoute.getInstance().auBindThird(this, levela_id, levela_type, levelb_id, levelb_type, name, email, birthday, avatar, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response res) {
                LogUtil.debugLog("code" + res.getCode());
                hideLoadingDialog();
                if (Integer.valueOf(res.getCode()) == 0) {
                    LogUtil.debugLog(">>bind success>>>");
                    // The success broadcast also reaches this activity's own receiver, which shows
                    // the bind_success toast, calls changeStatus and finishes.
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.setPackage(getPackageName());
                    intent.putExtra("type",10005);
                    sendBroadcast(intent);
                    // The newly linked method's button is greyed out, but the finish call after
                    // this block closes the screen for every linked type.
                    if (levelb_type.equals("google")) {
                        googleLayout.setClickable(false);
                        googleLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdSdkBindActivity.this, "btn_google_signin_light_pressed"));
                    } else if (levelb_type.equals("fb")) {
                        fbLayout.setClickable(false);
                        fbLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdSdkBindActivity.this, "btn_facebook_signin_light_pressed"));
                    }else if (levelb_type.equals("au")){
                        finish();
                    }
                    finish();
                } else {
                    // On a nonzero code the server's message is shown as a long toast and the
                    // screen stays open, so the player can try again.
                    Toast.makeText(ZenriZaPwrdSdkBindActivity.this,res.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failByDialog(Response res) {
                // Only the loading dialog is cleared here; the buttons keep their state.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 注册后台通知（绑定成功后，通知当前页面）
     */
    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        IntentFilter filter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app are delivered; older versions do not accept that flag and use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(zenriZaBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(zenriZaBroadcastReceiver, filter);
        }
    }

    /**
     * 将当前登录方式及已绑定方式的按钮置为不可点击
     */
    private void changeStatus() {

        // The button for the current login type is greyed first. Then, only when level3Type is
        // "fb" and binded is non-null, Google and Facebook are also greyed if binded contains
        // them, so a Google user with "fb" in binded ends up with both greyed.
        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
            fbLayout.setClickable(false);
            fbLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "btn_facebook_signin_light_pressed"));
        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("google")) {
            googleLayout.setClickable(false);
            googleLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "btn_google_signin_light_pressed"));
        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
            auLayout.setClickable(false);
            auLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "btn_mobile_signin_light_pressed"));
        }
        if (AccountManager.getInstance().level3Type.equals("fb") && ZenriZaPwrdUserInfo.getIntantce().binded != null) {
            if (ZenriZaPwrdUserInfo.getIntantce().binded.contains("google")) {
                googleLayout.setClickable(false);
                googleLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "btn_google_signin_light_pressed"));
            }
            if (ZenriZaPwrdUserInfo.getIntantce().binded.contains("fb")) {
                fbLayout.setClickable(false);
                fbLayout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "btn_facebook_signin_light_pressed"));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debugLog("----------绑定界面的onActivityResult---------");
        // Both the Facebook helper and the game SDK receive every result; the Facebook login
        // callbacks above rely on this forwarding to be called at all.
        fbUtil.onActivityResult(requestCode, resultCode, data);
        GameSdk.getInstance().onActivityResult( requestCode,  resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again whenever the screen returns, for example from the login activity, so
        // button states and visibility are refreshed after each return.
        changeStatus();
        // With level3Type "fb", the au button is hidden and both Facebook and Google are shown.
        // Otherwise the au button follows auShow and the other two follow thirdLoginList. With one
        // entry, only its matching button shows, so ["google"] shows Google and hides Facebook.
        // With two entries, both show only if they are "fb" and "google" in either order;
        // otherwise both are hidden. A null or empty list, or one longer than two, leaves them as
        // they were.
        if (AccountManager.getInstance().level3Type.equals("fb")) {
            auLayout.setVisibility(View.GONE);
            fbLayout.setVisibility(View.VISIBLE);
            googleLayout.setVisibility(View.VISIBLE);
        } else {
            if (AccountManager.getInstance().auShow) {
                auLayout.setVisibility(View.VISIBLE);
            } else {
                auLayout.setVisibility(View.GONE);
            }
            if (AccountManager.getInstance().thirdLoginList != null && AccountManager.getInstance().thirdLoginList.size() > 0) {
                if (AccountManager.getInstance().thirdLoginList.size()==1){
                    if (AccountManager.getInstance().thirdLoginList.get(0).equals("fb")){
                            fbLayout.setVisibility(View.VISIBLE);
                    }else {
                        fbLayout.setVisibility(View.GONE);
                    }
                    if (AccountManager.getInstance().thirdLoginList.get(0).equals("google")){
                        googleLayout.setVisibility(View.VISIBLE);
                    }else {
                        googleLayout.setVisibility(View.GONE);
                    }
                }else if (AccountManager.getInstance().thirdLoginList.size()==2){
                    if (AccountManager.getInstance().thirdLoginList.get(0).equals("fb") && AccountManager.getInstance().thirdLoginList.get(1).equals("google")){
                        fbLayout.setVisibility(View.VISIBLE);
                        googleLayout.setVisibility(View.VISIBLE);
                    }else  if (AccountManager.getInstance().thirdLoginList.get(1).equals("fb") && AccountManager.getInstance().thirdLoginList.get(0).equals("google")){
                        fbLayout.setVisibility(View.VISIBLE);
                        googleLayout.setVisibility(View.VISIBLE);
                    }else {
                        fbLayout.setVisibility(View.GONE);
                        googleLayout.setVisibility(View.GONE);
                    }
                }

            }

        }
        // resumeToken here pairs with onStopToken in onStop, so the token handling follows the
        // screen's visible lifetime.
        RITAIPWRDPlatform.getInstance().resumeToken(ZenriZaPwrdSdkBindActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(ZenriZaPwrdSdkBindActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initAction registered the receiver; unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (zenriZaBroadcastReceiver != null) {
            unregisterReceiver(zenriZaBroadcastReceiver);
        }

    }

    /**
     * 显示current情况
     */
    private void showBindStatus() {
        // Hides the au button when the player is logged in with "au" and shows it for any other
        // type.
        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
            auLayout.setVisibility(View.GONE);
        } else {
            auLayout.setVisibility(View.VISIBLE);
        }

    }
    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as 0 and matches no branch. 10005 shows the success toast,
            // refreshes the buttons and closes the screen; 10006 shows errorMessage only when it
            // is present; 99999999 just hides the loading dialog. Any other code is ignored.
            int type = intent.getIntExtra("type",0);
            if (type==10005){
                Toast.makeText(ZenriZaPwrdSdkBindActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkBindActivity.this, "bind_success"), Toast.LENGTH_SHORT).show();
                changeStatus();
                finish();
            }else if (type==10006){
                if (intent.getStringExtra("errorMessage")!=null){
                    Toast.makeText(ZenriZaPwrdSdkBindActivity.this,intent.getStringExtra("errorMessage"),Toast.LENGTH_LONG).show();
                }
            }else if (type==99999999){
                hideLoadingDialog();
            }
        }
    }
}
