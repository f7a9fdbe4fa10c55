/*
 * Runs the SDK's quick-start login screen for the account type held in the shared
 * ZenriZaPwrdUserInfo singleton, and offers Facebook, Google and the au login screen as
 * alternatives. initAction relies on views from initView and on userInfo and translateAnim from
 * initData, so those two must run first. loadData picks an id for the current type and fetches the
 * user's info; the response is kept in res, and its player list fills the player layout. Tapping a
 * player or the avatar fills userInfo and starts a login through ZenriZaPwrdNetWorkRoute. Results
 * come back as platform login broadcasts, which the inner receiver turns into toasts, recovery
 * dialogs or finish(). State is shared with the AccountManager flags can, sync, fastStart,
 * level3Type, deleteTag, auShow and thirdLoginList.
 */
package com.zenriza.pwrd.sdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.GameSdkManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SignManager;
import com.zenriza.pwrd.sdk.util.FacebookUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.AuLayout;
import com.zenriza.pwrd.sdk.view.AuLayoutPortrait;
import com.zenriza.pwrd.sdk.view.BaseImageLoaderActivity;
import com.tortatix.permission.PermissionManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Exactly one of auLayout and auLayoutPortrait is expected to be present in the inflated layout;
 * the visibility helpers and listeners branch on which one is non-null.
 */
public class ZenriZaPwrdLoginActivity extends BaseImageLoaderActivity {
    private ImageView avatar;
    private AuLayout auLayout;
    /**
     * Maps each requested permission to its display name for PermissionManager; only the storage
     * permission is added, in onCreate.
     */
    LinkedHashMap<String, String> permissionNames = new LinkedHashMap<String, String>();
    private TextView userName;
    private SharedPreferences sharedPreferences;
    private ImageView userType;
    private TextView loginText;
    private FacebookUtil fbUtil;
    private View avatarLayout;
    private View otherLayout;
    /**
     * Value of the "type" intent extra read by initViewType; loginOrBind later writes it into the
     * "au" and "facebook" preference keys, so it stays null when the intent carried no such extra.
     */
    private String type;
    private AuLayoutPortrait auLayoutPortrait;
    private TextView forget_password;
    /**
     * Player list from the last successful getUserInfo response; it stays null until then, and
     * addPlayer only hides the loading dialog while it is null.
     */
    private List<PlayerBean> playerList;
    private ImageView error;
    /**
     * Account type and id sent to getUserInfo; loadData only overwrites them when the current type
     * has a non-empty id, so a retry keeps values from an earlier call.
     */
    private String user_type;
    private String id;
    private ImageView tigerImage;
    private ImageView facebookImg;
    /**
     * Last getUserInfo response, kept so that a tapped player can be matched against its
     * third-party bindings.
     */
    private Response res;
    private ImageView googleImage;
    private ImageView logo1;
    private ImageView logo2;
    /**
     * Registered in onCreate and unregistered in onDestroy; it must be non-null for the unregister
     * call to run.
     */
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

    /**
     * Reacts to the platform's login broadcast according to its int "type" extra; a broadcast
     * without that extra reads as 0, falls through to the last branch, hides the dialog and shows
     * nothing.
     */
    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            LogUtil.debugLog("------type------" + type);
            /**
             * 登录成功或者失败进行响应的关闭
             */
            if (type == 10020) {
                hideLoadingDialog();
                LogUtil.debugLog("Constant.LOGIN_SUCCESS");
                AccountManager.getInstance().can = false;
                finish();
            } else if (type == 10011) {
                hideLoadingDialog();
                LogUtil.debugLog("Constant.LOGIN_SUCCESS_RESULT");
                AccountManager.getInstance().can = false;
                finish();
            } else if (type == 10005) {
                hideLoadingDialog();
                finish();
            } else if (type == 10006) {
                hideLoadingDialog();

                if (intent.getStringExtra("errorMessage") != null) {
                    Toast.makeText(ZenriZaPwrdLoginActivity.this, intent.getStringExtra("errorMessage"), Toast.LENGTH_LONG).show();
                }
            } else if (type == 99999999) {
                LogUtil.debugLog(">>>>>showError>>>>>");
                hideLoadingDialog();
            } else if (type == 1101) {
                hideLoadingDialog();
                playerid = intent.getStringExtra("playerid");
                chooseRecoverDialog(2, false);
            } else if (type == 1102) {
                hideLoadingDialog();
                playerid = intent.getStringExtra("playerid");
                chooseRecoverDialog(1, false);
            } else {
                hideLoadingDialog();
                if (type != 10003) {
                    if (type == 10002) {
                        Toast.makeText(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "error_username_or_password_wrong"), Toast.LENGTH_SHORT).show();
                    } else if (type == 10007) {
                        Toast.makeText(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "error_network"), Toast.LENGTH_SHORT).show();
                    } else if (type == 10008) {
                        Toast.makeText(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "error_code_wrong"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }


    /**
     * Toggles the third-party buttons on the UI thread: 0 and 1 show and hide Facebook, 2 and 3
     * show and hide Google. Messages are handled in the order sent, so a later message overrides
     * an earlier one for the same button.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    facebookImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    facebookImg.setVisibility(View.GONE);
                    break;
                case 2:
                    googleImage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    googleImage.setVisibility(View.GONE);
                    break;


                default:
                    break;
            }

        }
    };
    /**
     * Counts taps on logo2 between unlocks; it is reset to 0 on the 20th tap.
     */
    private int logoTaps = 0;
    /**
     * Set once the 20-tap gesture has enabled log printing; a long press on logo2 copies it into
     * LogUtil.eventFalg.
     */
    private boolean logUnlocked = false;
    /**
     * Android 6.0 权限管理类
     */
    PermissionManager permissionManager;

    /**
     * 6.0 权限回调
     */
    PermissionManager.PermissionCallbacks callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before super.onCreate, so login broadcasts sent while the
        // rest of creation runs are already caught.
        addBroadcastReceiver();
        super.onCreate(savedInstanceState);
        LogUtil.debugLog(">>>>>>>>>>start>");
        // Initialises GameSdk with this activity; onActivityResult later forwards results to it.
        GameSdk.getInstance().init(ZenriZaPwrdLoginActivity.this, null);
        fbUtil = new FacebookUtil(this);
        // Only when the platform reports Google Play use is the achievement call made, passing
        // false.
        if (RITAIPWRDPlatform.getInstance().isUserGp()) {
            AccountManager.getInstance().openGooglePlayAchievement(ZenriZaPwrdLoginActivity.this, false);
        }
        // Records a Login_Begin event with value 1 on three analytics channels through
        // SignManager, with the prefixes af_, fb_ and ge_ on the event name.
        HashMap<String, Object> events = new HashMap<>();
        events.put("Login_Begin", 1);
        SignManager.getInstance().afEvent(ZenriZaPwrdLoginActivity.this, "af_Login_Begin", events);
        SignManager.getInstance().fbEvent(ZenriZaPwrdLoginActivity.this, "fb_Login_Begin", events);
        SignManager.getInstance().firebaseEvent(this, "ge_Login_Begin", events);

        permissionManager = new PermissionManager(this);
        // Closes the login screen when the permission result carries a non-null, empty allow list,
        // for example when storage access was denied. A null allow list leaves the screen open.
        callbacks = new PermissionManager.PermissionCallbacks() {
            @Override
            public void onPermissionResult(int requestCode, List<String> allowList,
                                           List<String> denyList, List<String> denyForeverList) {
                // 权限允许的个数
                if (allowList != null && allowList.size() == 0) {
                    ZenriZaPwrdLoginActivity.this.finish();
                }
            }
        };

        // 申请储存权限
        permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "" + ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "perm_sdcard_name"));
        // The three messages go to PermissionManager in this order: the reason, the retry text and
        // the warning text.
        permissionMessages[0] = "" + ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "perm_sdcard_why");
        permissionMessages[1] = "" + ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "perm_sdcard_retry");
        permissionMessages[2] = "" + ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "perm_sdcard_warn");
        // Request code 1000 is the value that onRequestPermissionsResult hands back to the
        // manager.
        permissionManager.initPermissions(1000, true, permissionMessages, permissionNames, callbacks);

    }


    /**
     * 6.0的权限管理对应的参数
     */
    String[] permissionMessages = new String[3];

    /**
     * Listens on the platform's LOGN_BROAD_RECEIVER_NAME action, the same action success() sends,
     * so success() loops back into this activity's own receiver.
     */
    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        ZenriZaPwrdLoginActivity.this.registerReceiver(zenriZaBroadcastReceiver,
                intentFilter);
    }

    /**
     * 头像加载flag
     */
    protected DisplayImageOptions avatarOptions;
    /**
     * The shared user-info singleton. Every click handler and initViewType branch on its type
     * field, and login paths write the chosen account's details into it.
     */
    private ZenriZaPwrdUserInfo userInfo;

    /**
     * Uses the same placeholder drawable for failed, loading and empty-URI avatar loads, caches
     * images in memory and on disk, and rounds them with radius 1000 so square images come out
     * circular.
     */
    @Override
    protected void initData() {
        userInfo = ZenriZaPwrdUserInfo.getIntantce();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_avatar_icon"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_avatar_icon"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_avatar_icon"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1000)).build();
        // Writes this instance's toString into the private "login" preferences under login_tag,
        // overwriting any earlier value.
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_tag", this.toString()).apply();
        // The slide runs from 1500 pixels left of its place to its place over 300 ms; the listener
        // attached in initAction adds the player rows when it ends.
        translateAnim = new TranslateAnimation(-1500.0f, 0.0f, 0.0f, 0.0f);
        translateAnim.setDuration(300);
        // Resets AccountManager.sync each time the screen's data is set up; onDestroy clears it
        // again after a cancel.
        AccountManager.getInstance().sync = false;
    }

    /**
     * Every view is looked up by resource name through ZenriZaPwrdResourceUtil, so a missing name
     * in the layout yields a null view.
     */
    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(ZenriZaPwrdLoginActivity.this, "zenriza_pwrd_login_view"));
        avatar = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "user_info_img_qk"));
        facebookImg = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "user_info_img_facebook"));
        googleImage = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "user_info_img_google"));
        auLayout = (AuLayout) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "au_layout"));
        auLayoutPortrait = (AuLayoutPortrait) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "au_layout_Portrait"));
        otherLayout = findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "other_layout"));
        userName = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "user_name"));
        forget_password = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "forget_password"));
        // Replaces the forgot-password label with the recover_code_title string.
        forget_password.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "recover_code_title"));
        loginText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "login_text"));
        userType = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "user_type"));
        logo1 = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "logo1"));
        logo2 = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "logo2"));
        avatarLayout = findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "icon_layout"));
        error = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "error_btn"));
        tigerImage = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdLoginActivity.this, "user_info_img_tiger"));

        //设置图像-
        if (AssistManager.getInstance().isEexitDrawable(ZenriZaPwrdLoginActivity.this, "solnerex_login_logo_playcomb")) {
            logo1.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_login_logo_playcomb"));
            logo1.setVisibility(View.VISIBLE);
        }
        if (AssistManager.getInstance().isEexitDrawable(ZenriZaPwrdLoginActivity.this, "solnerex_login_logo_solnerex")) {
            logo2.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_login_logo_solnerex"));
            logo2.setVisibility(View.VISIBLE);
        }

        if (AssistManager.getInstance().isEexitDrawable(ZenriZaPwrdLoginActivity.this, "solnerex_avatar_icon")) {
            avatar.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_avatar_icon"));
            avatar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initAction() {
        // Sets the header for the current account and starts the player fetch before any listener
        // is attached.
        initViewType();
        loadData();
        tigerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAu();
            }
        });
        // auShow decides whether the tiger button takes part at all; onResume can hide or show it
        // again.
        if (!AccountManager.getInstance().auShow) {
            tigerImage.setEnabled(false);
            tigerImage.setClickable(false);
            tigerImage.setLongClickable(false);
            tigerImage.setVisibility(View.GONE);
        } else {
            tigerImage.setEnabled(true);
            tigerImage.setClickable(true);
            tigerImage.setLongClickable(true);
            tigerImage.setVisibility(View.VISIBLE);
        }
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is shown before clickAvatarLayout, and every branch there
                // hides it or hands off to a login flow.
                showLoadingDialog();
                clickAvatarLayout();
            }
        });
        facebookImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false asks for a plain login; the bind variant is only reached through
                // showAlertDialog.
                clickFb(false);

            }
        });
        googleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickGoogle(false);
            }
        });
        // Attaches the landscape listener only when auLayout exists and the portrait one does not;
        // otherwise it assumes auLayoutPortrait is present.
        if (auLayout != null && auLayoutPortrait == null) {
            auLayout.setOnClickPlayerListener(new AuLayout.onClickPlayerListener() {
                @Override
                public void onClickItem(PlayerBean data, int index) {
                    LogUtil.debugLog(" 快速开始生涯点击监听 111");
                    // With level3Type "fb", a tapped player logs in through its third-party
                    // binding; a player with no binding in res does nothing.
                    if (AccountManager.getInstance().level3Type.equals("fb")) {
                        if (res != null) {
                            // The binding of the tapped player, found by its player id.
                            int thirdIndex = -1;
                            // The thirdIndex < 0 condition stops the search at the first binding
                            // whose player id matches, and null thirds leave thirdIndex at -1.
                            for (int i = 0; res.getThirds() != null && i < res.getThirds().size() && thirdIndex < 0; i++) {
                                if (playerList.get(index).getPlayer_id().equals(res.getThirds().get(i).getPlayer_id())) {
                                    thirdIndex = i;
                                }
                            }
                            if (thirdIndex >= 0) {

                                // Saves the tapped row's bind id as the au user id before the
                                // login starts.
                                ZenrizaPwrdSharePreferencUtil.setAuUserId(ZenriZaPwrdLoginActivity.this, "" + data.getBind_id());

                                // Copies the matched binding's type and avatar into userInfo; the
                                // fb and google branches below also persist avatar and name only
                                // when they are non-empty.
                                ZenriZaPwrdUserInfo.getIntantce().type = res.getThirds().get(thirdIndex).getThird_type();
                                ZenriZaPwrdUserInfo.getIntantce().avatar = res.getThirds().get(thirdIndex).getAvatar();

                                if (res.getThirds().get(thirdIndex).getThird_type().equals("fb")) {
                                    ZenriZaPwrdUserInfo.getIntantce().fbId = res.getThirds().get(thirdIndex).getThird_id();
                                    if (!TextUtils.isEmpty(res.getThirds().get(thirdIndex).getAvatar())) {
                                        ZenriZaPwrdUserInfo.getIntantce().fbAvatar = res.getThirds().get(thirdIndex).getAvatar();
                                        ZenrizaPwrdSharePreferencUtil.savaFbAvatar(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdUserInfo.getIntantce().fbAvatar);
                                    }

                                    if (!TextUtils.isEmpty(res.getThirds().get(thirdIndex).getUsername())) {
                                        ZenriZaPwrdUserInfo.getIntantce().fbName = res.getThirds().get(thirdIndex).getUsername();
                                    }


                                }

                                if (res.getThirds().get(thirdIndex).getThird_type().equals("google")) {
                                    ZenriZaPwrdUserInfo.getIntantce().googleId = res.getThirds().get(thirdIndex).getThird_id();

                                    if (!TextUtils.isEmpty(res.getThirds().get(thirdIndex).getAvatar())) {
                                        ZenriZaPwrdUserInfo.getIntantce().googleAvatar = res.getThirds().get(thirdIndex).getAvatar();
                                        ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdUserInfo.getIntantce().googleAvatar);
                                    }

                                    if (!TextUtils.isEmpty(res.getThirds().get(thirdIndex).getUsername())) {
                                        ZenriZaPwrdUserInfo.getIntantce().googleName = res.getThirds().get(thirdIndex).getUsername();
                                    }


                                }

                                ZenriZaPwrdUserInfo.getIntantce().username = "" + res.getThirds().get(thirdIndex).getUsername();
                                ZenriZaPwrdUserInfo.getIntantce().playid = "" + res.getThirds().get(thirdIndex).getPlayer_id();
                                // Finds the same first matching binding again and logs in with its
                                // third-party id, type and player id, exactly once thanks to the
                                // break.
                                for (int i = 0; i < res.getThirds().size(); i++) {
                                    if (playerList.get(index).getPlayer_id().equals(res.getThirds().get(i).getPlayer_id())) {
                                        loginOrBind("" + res.getThirds().get(i).getThird_id(), "" + res.getThirds().get(i).getThird_type(), "" + res.getThirds().get(i).getPlayer_id());
                                        break;
                                    }
                                }

                            }
                        }
                    } else {
                        // Any other level3Type goes through addPlayer, which falls back to an au
                        // login when no binding matches.
                        addPlayer(index, res);
                    }
                }

                @Override
                public void onClickAvatartLayout() {
                    if (auLayout.getVisibility() == View.VISIBLE) {
                        hidePlayerLayout();
                    }
                }

                @Override
                public void animationEnd() {
                    auLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            auLayoutPortrait.setOnClickPlayerListener(new AuLayoutPortrait.onClickPlayerListener() {
                @Override
                public void onClickItem(PlayerBean data, int index) {
                    LogUtil.debugLog(" 快速开始生涯点击监听 222");
                    // In portrait every tap goes through addPlayer, whatever level3Type is.
                    addPlayer(index, res);
                }

                @Override
                public void onClickAvatartLayout() {
                    if (isVISIBLE()) {
                        hidePlayerLayout();
                    }
                }

                @Override
                public void animationEnd() {
                }
            });
        }

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rows are added only when more than one player exists; a single player is logged
                // in straight from the avatar.
                if (playerList != null && playerList.size() > 1) {
                    addItemView();
                }
            }
        });

        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog and refetches the player list; loadData hides it again if no
                // fetch is possible.
                loadingDialog.show();
                loadData();
            }
        });

        // The forgot-password link opens the recover screen only when fastStart is "ge"; onResume
        // applies the same rule to its visibility.
        if (AccountManager.getInstance().fastStart.equals("ge")) {
            if (forget_password != null) {
                forget_password.setVisibility(View.VISIBLE);
                forget_password.setClickable(true);
                forget_password.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdSdkRecoverActivity.class);
                        ZenriZaPwrdLoginActivity.this.startActivity(intent);
                    }
                });
            }
        }

        // Every tap except the 20th turns log printing off. On the 20th tap printing turns on only
        // if the stored show-log flag equals "true", and the counter resets. Example: taps 1 to 19
        // keep logging off, tap 20 with the flag set enables it, and tap 21 (counter 1) turns it
        // off again.
        logo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoTaps = logoTaps + 1;
                if (logoTaps == 20) {
                    if (ZenrizaPwrdSharePreferencUtil.getIsShowLog(getApplicationContext()) != null) {

                        if (ZenrizaPwrdSharePreferencUtil.getIsShowLog(getApplicationContext()).equals("true")) {
                            LogUtil.printFalg = true;
                            logUnlocked = true;
                            LogUtil.debugLog("打开日志" + logoTaps);
                        }
                    }
                    logoTaps = 0;

                } else {
                    LogUtil.printFalg = false;
                    LogUtil.debugLog("关闭日志" + logoTaps);
                }
            }
        });


        // Returns true so the long press is consumed and no tap is counted for it.
        logo2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                LogUtil.eventFalg = logUnlocked;
                return true;
            }
        });
    }

    /**
     * An account of type "ge" is first asked whether to log in or bind; any other type goes
     * straight to the au login screen with tag 1.
     */
    private void clickAu() {
        if (userInfo.type.equals("ge")) {
            showAlertDialog("au");
        } else {
            Intent intent = new Intent(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdSdkLoginActivity.class);
            intent.putExtra("tag", 1);
            startActivity(intent);
        }
    }

    /**
     * The same choice as clickAu, but for Facebook; flag is passed on as the bind switch.
     */
    private void clickFb(boolean flag) {
        if (userInfo.type.equals("ge")) {
            showAlertDialog("fb");
        } else {
            fbLogin(flag);
        }
    }

    /**
     * The same choice as clickAu, but for Google sign-in.
     */
    private void clickGoogle(boolean flag) {
        if (userInfo.type.equals("ge")) {
            showAlertDialog("google");
        } else {
            doGooglePlayLogin(flag);
        }
    }

    /**
     * Decides what tapping the avatar does, in this order: nothing when no fastStart is set and no
     * account exists; a notice when a login-again message is stored; recovery when the account
     * awaits removal; otherwise an action based on userInfo.type.
     */
    private void clickAvatarLayout() {
        if (AccountManager.getInstance().fastStart.equals("") && userInfo.type.equals("none")) {
            hideLoadingDialog();
        } else {

            LogUtil.debugLog(" 快速开始时 查看userinfo type = " + userInfo.type+"      tag = "+AccountManager.getInstance().deleteTag);

            // The notice's buttons do nothing, so the user stays on this screen.
            if (ZenrizaPwrdSharePreferencUtil.getLoginAgain(ZenriZaPwrdLoginActivity.this)) {

                hideLoadingDialog();
                AlertDialogUtil.showSingleAlert(this, ZenrizaPwrdSharePreferencUtil.getLoginAgainMsg(ZenriZaPwrdLoginActivity.this), new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {

                    }

                    @Override
                    public void onClickCancleButton() {

                    }
                });


            } else {
                // where 0 makes confirm rerun this method after recovery succeeds, when deleteTag
                // reads "recovered".
                if (AccountManager.getInstance().deleteTag.equals("awaitRemove")) {

                    hideLoadingDialog();
                    chooseRecoverDialog(0, false);
                } else {

                    // With no stored account, the configured fastStart value picks the login
                    // route; a value matching none of the four routes only leaves the dialog
                    // showing.
                    if (userInfo.type.equals("none")) {

                        if (AccountManager.getInstance().fastStart.equals("ge")) {
                            AccountManager.getInstance().fastStart(ZenriZaPwrdLoginActivity.this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                                @Override
                                public void failByDialog(Response response) {
                                    hideLoadingDialog();
                                }

                                @Override
                                public void result(Response response) {
                                    hideLoadingDialog();
                                }
                            });
                        }

                        if (AccountManager.getInstance().fastStart.equals("fb")) {
                            hideLoadingDialog();
                            fbLogin(false);
                        }

                        if (AccountManager.getInstance().fastStart.equals("google")) {
                            hideLoadingDialog();
                            doGooglePlayLogin(false);
                        }

                        if (AccountManager.getInstance().fastStart.equals("au")) {
                            hideLoadingDialog();
                            Intent intent = new Intent(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdSdkLoginActivity.class);
                            intent.putExtra("tag", 1);
                            startActivity(intent);
                        }

                    } else if (userInfo.type.equals("ge")) {
                        hideLoadingDialog();
                        success();
                    } else {
                        // For other account types, a hidden list with more than one player is
                        // filled and shown; otherwise login succeeds directly. Example: three
                        // players with the list hidden opens the list, and one player calls
                        // success().
                        if (isGONE() && playerList != null && playerList.size() > 1) {
                            LogUtil.debugLog(" fb google 快速开始 展示生涯");
                            addItemView();
                            showPlayerLayout();
                            hideLoadingDialog();
                        } else {
                            hideLoadingDialog();
                            success();
                        }
                    }
                }
            }
        }
    }

    /**
     * The negative button ("alert_login") logs in with the chosen provider. The positive button
     * ("sdk_bind") binds: Facebook and Google pass true, and "au" opens the login screen with tag
     * 2 and a bind extra, reusing a top instance through FLAG_ACTIVITY_SINGLE_TOP.
     */
    private void showAlertDialog(final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "alert_title"));
        builder.setNegativeButton(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "alert_login"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type.equals("fb")) {
                    fbLogin(false);
                } else if (type.equals("google")) {
                    doGooglePlayLogin(false);
                } else if (type.equals("au")) {
                    Intent intent = new Intent(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdSdkLoginActivity.class);
                    intent.putExtra("tag", 1);
                    ZenriZaPwrdLoginActivity.this.startActivity(intent);
                }
            }
        });
        builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "sdk_bind"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type.equals("fb")) {
                    fbLogin(true);
                } else if (type.equals("google")) {
                    doGooglePlayLogin(true);
                } else if (type.equals("au")) {
                    Intent intent = new Intent(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdSdkLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tag", 2);
                    intent.putExtra("bind", "bind_value");
                    ZenriZaPwrdLoginActivity.this.startActivity(intent);
                }

            }
        });
        builder.setMessage(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "sdk_guide_to_bind"));
        builder.show();

    }

    /**
     * Runs from initAction and again after each getUserInfo result. A non-empty "type" extra
     * overrides userInfo.type. Each branch hides the player list and shows otherLayout, so the
     * list only appears through clickAvatarLayout.
     */
    private void initViewType() {
        type = getIntent().getStringExtra("type");
        if (type != null && type.length() > 0)
            ZenriZaPwrdUserInfo.getIntantce().type = type;
        LogUtil.debugLog("type==" + userInfo.type);

        LogUtil.debugLog(AssistManager.getInstance().solnerex_avatar_icon);
        if (userInfo.type.equals("au")) {
            ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAuAvatar(ZenriZaPwrdLoginActivity.this), avatar, avatarOptions);
            otherLayout.setVisibility(View.VISIBLE);
            setGONE();
            userName.setVisibility(View.VISIBLE);
            loginText.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "qk_login_text"));
            userName.setText(userInfo.username);
            userType.setVisibility(View.VISIBLE);
            userType.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "sdk_account_manager_avatar_icon"));
        } else if (userInfo.type.equals("fb")) {
            ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getFbAvatar(ZenriZaPwrdLoginActivity.this), avatar, avatarOptions);
            loginText.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "qk_login_text"));
            userName.setText(userInfo.fbName);
            userName.setVisibility(View.VISIBLE);
            userType.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_facebook_user_icon"));
            userType.setVisibility(View.VISIBLE);
            setGONE();
            otherLayout.setVisibility(View.VISIBLE);
        } else if (userInfo.type.equals("google")) {
            ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAvatar(ZenriZaPwrdLoginActivity.this), avatar, avatarOptions);
            loginText.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "qk_login_text"));
            userName.setText(userInfo.googleName);
            userName.setVisibility(View.VISIBLE);
            userType.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdLoginActivity.this, "solnerex_google_user_icon"));
            userType.setVisibility(View.VISIBLE);
            setGONE();
            otherLayout.setVisibility(View.VISIBLE);
        } else if (userInfo.type.equals("ge")) {
            if (!TextUtils.isEmpty(AssistManager.getInstance().solnerex_login_logo_solnerex)) {
                ImageLoader.getInstance().displayImage("file:///" + AssistManager.getInstance().solnerex_login_logo_solnerex, avatar, avatarOptions);
            }
            loginText.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "qk_login_text"));
            userName.setVisibility(View.GONE);
            userType.setVisibility(View.GONE);
            setGONE();
            otherLayout.setVisibility(View.VISIBLE);
        } else if (userInfo.type.equals("other")) {
            if (!TextUtils.isEmpty(AssistManager.getInstance().solnerex_avatar_icon)) {
                ImageLoader.getInstance().displayImage("file:///" + AssistManager.getInstance().solnerex_avatar_icon, avatar, avatarOptions);
            }
            loginText.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "qk_login_text"));
            userName.setVisibility(View.GONE);
            userType.setVisibility(View.GONE);
            setGONE();
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(AssistManager.getInstance().solnerex_avatar_icon)) {
                ImageLoader.getInstance().displayImage("file:///" + AssistManager.getInstance().solnerex_avatar_icon, avatar, avatarOptions);
            }

            loginText.setText(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "login_guest_login_text"));
            userName.setVisibility(View.GONE);
            userType.setVisibility(View.GONE);
            setGONE();
            otherLayout.setVisibility(View.VISIBLE);
        }
        // Logos loaded from local files replace the drawables initView may have set.
        if (!TextUtils.isEmpty(AssistManager.getInstance().solnerex_login_logo_solnerex)) {
            LogUtil.debugLog(AssistManager.getInstance().solnerex_login_logo_solnerex);
            logo2.setImageBitmap(AssistManager.getLoacalBitmap(AssistManager.getInstance().solnerex_login_logo_solnerex));
            logo2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(AssistManager.getInstance().solnerex_login_logo_playcomb)) {
            LogUtil.debugLog(AssistManager.getInstance().solnerex_login_logo_playcomb);
            logo1.setImageBitmap(AssistManager.getLoacalBitmap(AssistManager.getInstance().solnerex_login_logo_playcomb));
            logo1.setVisibility(View.VISIBLE);
        }

        // Hides the quick-start text in the same two cases where clickAvatarLayout does not start
        // a login: no fastStart with no account, and an account awaiting removal.
        if (AccountManager.getInstance().fastStart.equals("") && userInfo.type.equals("none")) {
            loginText.setVisibility(View.GONE);
            LogUtil.debugLog("快速开始配置为null 设置快速开始无效 隐藏字段");
        }

        if("awaitRemove".equals(AccountManager.getInstance().deleteTag)){
            loginText.setVisibility(View.GONE);
            LogUtil.debugLog("用户被删除状态 设置快速开始无效 隐藏字段");
        }

    }

    /**
     * facebook 登录
     */
    private void fbLogin(final boolean isBind) {
        // Marks both the "au" and "facebook" keys as "login" in the ZenriZaPwrdSdk preferences, in
        // multi-process mode on API levels above 8; loginOrBind later overwrites the same keys.
        SharedPreferences sp = getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("au", "login");
        editor.putString("facebook", "login");
        editor.apply();

        fbUtil.fbLogin(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // After authorisation, the Graph profile is fetched and parsed with Gson into
                // userInfo. The avatar URL is built from the profile id and saved. Any exception
                // while parsing or sending shows the authorization_error toast.
                fbUtil.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {
                    @Override public void onCompleted(final JSONObject object, GraphResponse response) {

                        LogUtil.debugLog("fb用户所有的个人信息" +
                                response.getJSONObject());

                        try {
                            FacebookBean.FacebookUserBean bean = new Gson().fromJson(response.getJSONObject().toString(), FacebookBean.FacebookUserBean.class);
                            ZenriZaPwrdUserInfo.getIntantce().fbBirthday = bean.getBirthday();
                            ZenriZaPwrdUserInfo.getIntantce().sex = bean.getGender();
                            ZenriZaPwrdUserInfo.getIntantce().email = bean.getEmail();
                            ZenriZaPwrdUserInfo.getIntantce().username = bean.getName();
                            String imageURLString = "http://graph.facebook.com/" + bean.getId() + "/picture?type=large";
                            ZenriZaPwrdUserInfo.getIntantce().fbId=bean.getId();
                            LogUtil.debugLog(" fb登录时获取到的三方 id = "+bean.getId());
                            ZenrizaPwrdSharePreferencUtil.savaFbAvatar(ZenriZaPwrdLoginActivity.this, imageURLString);
                            ZenriZaPwrdUserInfo.getIntantce().avatar = imageURLString;
                            // Binding attaches the Facebook id to the current player as a "ge"
                            // account and calls success() on a result; a failed bind adds nothing
                            // here.
                            if (isBind) {
                               ZenriZaPwrdNetWorkRoute.getInstance().geBindFb(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", bean.getId(), "fb", bean.getName(), bean.getEmail(), bean.getBirthday() + "", imageURLString, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                                    @Override
                                    public void failByDialog(Response response) {

                                    }

                                    @Override
                                    public void result(Response response) {
                                        success();
                                    }
                                });
                            } else {
                                // A plain login passes no callback, so this method does not act on
                                // its outcome.
                                ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(ZenriZaPwrdLoginActivity.this, bean.getId(), bean.getName(), "fb", imageURLString, "", bean.getGender(), bean.getEmail(), "login", null);
                            }
                        } catch (Exception e) {
                            System.out.print("data error");
                            Toast.makeText(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "authorization_error"), Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed after both success and failure of the profile step, just as
                        // onError and onCancel do.
                        loadingDialog.dismiss();
                    }

                });
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdLoginActivity.this, "authorization_error"), Toast.LENGTH_SHORT).show();
                LogUtil.debugLog(" fb授权失败  " + e.getMessage());
                loadingDialog.dismiss();

            }

            @Override
            public void onCancel() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * google play 登录
     */
    private void doGooglePlayLogin(final boolean isBind) {
        // The dialog is hidden once an account arrives or on fail.
        showLoadingDialog();

        GameSdkManager.getInstance().googleLogin(ZenriZaPwrdLoginActivity.this, new ZenriZaPwrdCallBack.ZenriZaPwrdGameSdkLogin() {
            @Override
            public void result(GoogleSignInAccount googleSignInAccount) {
                if (googleSignInAccount != null) {
                    LogUtil.debugLog("google name" + googleSignInAccount.getDisplayName());
                    LogUtil.debugLog("google avatar" + googleSignInAccount.getPhotoUrl());

                    ZenriZaPwrdUserInfo.getIntantce().email = googleSignInAccount.getEmail();
                    ZenriZaPwrdUserInfo.getIntantce().avatar = googleSignInAccount.getPhotoUrl() + "";
                    hideLoadingDialog();
                    ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdLoginActivity.this, googleSignInAccount.getPhotoUrl() + "");
                    // As in fbLogin: binding attaches the Google id to the current player as "ge"
                    // and calls success() on a result, while login passes no callback.
                    if (isBind) {
                        ZenriZaPwrdNetWorkRoute.getInstance().geBindGoogle(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", googleSignInAccount.getId(), "google", googleSignInAccount.getDisplayName(), googleSignInAccount.getEmail(), "", googleSignInAccount.getPhotoUrl() + "", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                            @Override
                            public void failByDialog(Response response) {
                                hideLoadingDialog();
                            }

                            @Override
                            public void result(Response response) {
                                hideLoadingDialog();
                                success();
                            }
                        });
                    } else {
                        ZenriZaPwrdNetWorkRoute.getInstance().googleLogin(ZenriZaPwrdLoginActivity.this, googleSignInAccount.getId() + "", googleSignInAccount.getDisplayName() + "", googleSignInAccount.getPhotoUrl() + "", "google", "", "", googleSignInAccount.getEmail(), "login", null);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debugLog("----------登录界面的onActivityResult---------");
        // GameSdk handles results from its own Google sign-in; its exceptions are only logged, so
        // the Facebook forwarding below still runs.
        try {
            GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.debugLog("GameSdk null : " + e.getMessage());
        }
        fbUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 6.0系统在设置页面返回时 处理权限请求
        permissionManager.onSettingRequestPermissionsResult();
        LogUtil.debugLog("登录界面 继续");

        // level3Type "fb" hides the tiger button and queues a show of the Facebook button, and
        // "none" only hides the tiger button. Other values show it only when auShow is set.
        if (AccountManager.getInstance().level3Type.equals("fb")) {
            tigerImage.setVisibility(View.GONE);
            tigerImage.setClickable(false);
            handler.sendEmptyMessage(0);

        } else if (AccountManager.getInstance().level3Type.equals("none")) {
            tigerImage.setVisibility(View.GONE);
            tigerImage.setClickable(false);
        } else {
            if (AccountManager.getInstance().auShow) {
                tigerImage.setVisibility(View.VISIBLE);
                tigerImage.setClickable(true);
            }

        }
        // A one-entry list shows just that provider's button (fb or google) and hides the other;
        // any other single value hides both. A two-entry list shows both only when it holds fb and
        // google in either order. Empty, null or longer lists change nothing. Because messages run
        // in order, level3Type "fb" with the list ["google"] sends 0, 1, 2, so the Facebook button
        // ends hidden.
        if (AccountManager.getInstance().thirdLoginList != null) {
            if (AccountManager.getInstance().thirdLoginList.size() > 0) {
                if (AccountManager.getInstance().thirdLoginList.size() == 1) {
                    if (AccountManager.getInstance().thirdLoginList.get(0).equals("fb")) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    if (AccountManager.getInstance().thirdLoginList.get(0).equals("google")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else if (AccountManager.getInstance().thirdLoginList.size() == 2) {
                    if (AccountManager.getInstance().thirdLoginList.get(0).equals("fb") && AccountManager.getInstance().thirdLoginList.get(1).equals("google")) {
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(2);
                    } else if (AccountManager.getInstance().thirdLoginList.get(1).equals("fb") && AccountManager.getInstance().thirdLoginList.get(0).equals("google")) {
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }

        if (AccountManager.getInstance().fastStart.equals("ge")) {
            forget_password.setVisibility(View.VISIBLE);
        } else {
            forget_password.setVisibility(View.GONE);
        }

        // Paired with onStopToken in onStop, so the platform's token handling follows this
        // screen's visibility.
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.debugLog("登录界面 停止");
        RITAIPWRDPlatform.getInstance().onStopToken(ZenriZaPwrdLoginActivity.this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.debugLog("登录界面 重启");
    }

    /**
     * If can is still true, meaning no success code cleared it, the platform's login callback
     * receives fastLoginCancle and sync is reset. The receiver is then unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog("登录界面 销毁");

        if (AccountManager.getInstance().can) {
            if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver != null) {
                if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack != null) {
                    RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack.fastLoginCancle();
                    AccountManager.getInstance().sync = false;
                }
            }
        }

        if (zenriZaBroadcastReceiver != null) {
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results on to PermissionManager, which then invokes the callbacks
        // set in onCreate.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Logs in as the player at index i. The fb and google bindings in the response are first
     * copied into userInfo, the last of each type winning. Then the first binding whose player id
     * matches is used; if none match by the last index, an au login uses the player's own bind id
     * and type. Callers here pass res itself, so response and res are the same object. Example:
     * bindings for players 5 and 7 with player 7 tapped log in through the second binding, while
     * player 9 gets the au login.
     */
    public void addPlayer(int i, Response response) {
        if (playerList == null) {
            hideLoadingDialog();
        } else {
            // The dialog stays up until a login broadcast hides it.
            showLoadingDialog();
            if (response != null) {
                if (response.getPlayer_list() != null) {
                    if (response.getPlayer_list().size() > 0) {
                        ZenriZaPwrdUserInfo.getIntantce().username = "" + playerList.get(i).getUsername();
                        ZenriZaPwrdUserInfo.getIntantce().playid = playerList.get(i).getPlayer_id();
                        if (!TextUtils.isEmpty(playerList.get(i).getBind_id())) {
                            ZenrizaPwrdSharePreferencUtil.setAuUserId(ZenriZaPwrdLoginActivity.this, "" + playerList.get(i).getBind_id());
                        }
                        if (response.getThirds() != null && response.getThirds().size() > 0) {
                            for (int j = 0; j < response.getThirds().size(); j++) {
                                if (response.getThirds().get(j).getThird_type() != null) {
                                    if (res.getThirds().get(j).getThird_type().equals("fb")) {
                                        ZenriZaPwrdUserInfo.getIntantce().fbId = res.getThirds().get(j).getThird_id();
                                        if (!TextUtils.isEmpty(res.getThirds().get(j).getAvatar())) {
                                            ZenriZaPwrdUserInfo.getIntantce().fbAvatar = res.getThirds().get(j).getAvatar();
                                            ZenrizaPwrdSharePreferencUtil.savaFbAvatar(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdUserInfo.getIntantce().fbAvatar);
                                        }


                                        if (!TextUtils.isEmpty(res.getThirds().get(j).getUsername())) {
                                            ZenriZaPwrdUserInfo.getIntantce().fbName = res.getThirds().get(j).getUsername();
                                        }
                                    }

                                    if (res.getThirds().get(j).getThird_type().equals("google")) {
                                        ZenriZaPwrdUserInfo.getIntantce().googleId=res.getThirds().get(j).getThird_id();

                                        if (!TextUtils.isEmpty(res.getThirds().get(j).getAvatar())) {
                                            ZenriZaPwrdUserInfo.getIntantce().googleAvatar = res.getThirds().get(j).getAvatar();
                                            ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdLoginActivity.this, ZenriZaPwrdUserInfo.getIntantce().googleAvatar);
                                        }

                                        if (!TextUtils.isEmpty(res.getThirds().get(j).getUsername())) {
                                            ZenriZaPwrdUserInfo.getIntantce().googleName = res.getThirds().get(j).getUsername();
                                        }
                                    }
                                }
                            }

                            for (int j = 0; j < res.getThirds().size(); j++) {
                                if (playerList.get(i).getPlayer_id().equals(res.getThirds().get(j).getPlayer_id())) {
                                    ZenriZaPwrdUserInfo.getIntantce().avatar = res.getThirds().get(j).getAvatar();
                                    ZenriZaPwrdUserInfo.getIntantce().username = res.getThirds().get(j).getUsername();
                                    ZenriZaPwrdUserInfo.getIntantce().type = response.getThirds().get(j).getThird_type();
                                    loginOrBind("" + response.getThirds().get(j).getThird_id(), "" + response.getThirds().get(j).getThird_type(), "" + response.getThirds().get(j).getPlayer_id());
                                    return;
                                } else {
                                    if (j == res.getThirds().size() - 1) {
                                        ZenriZaPwrdUserInfo.getIntantce().type = "au";
                                        ZenriZaPwrdUserInfo.getIntantce().username = playerList.get(i).getUsername();
                                        if (playerList.get(i).getAvatar() != null) {
                                            ZenriZaPwrdUserInfo.getIntantce().avatar = playerList.get(i).getAvatar();
                                        }
                                        loginOrBind("" + playerList.get(i).getBind_id(), "" + playerList.get(i).getBind_type(), "" + playerList.get(i).getPlayer_id());
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Without any bindings, the player entry from the response's own list
                            // at index i is logged in directly.
                            loginOrBind("" + response.getPlayer_list().get(i).getBind_id(), "" + response.getPlayer_list().get(i).getBind_type(), "" + response.getPlayer_list().get(i).getPlayer_id());
                        }
                    }
                }
            }

        }
    }


    /**
     * Writes the type field into both the "au" and "facebook" keys with commit, so they are stored
     * before childLogin starts; the login outcome reaches this activity only as a broadcast.
     */
    private void loginOrBind(String login_id, String login_type, String player_id) {
        SharedPreferences sp = getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("au", type);
        editor.putString("facebook", type);
        editor.commit();
        LogUtil.debugLog("---------");
        ZenriZaPwrdNetWorkRoute.getInstance().childLogin(ZenriZaPwrdLoginActivity.this, login_id, login_type, player_id);
    }

    /**
     * Changes visibility only when exactly one of the two player layouts exists; with both or
     * neither present, nothing happens.
     */
    private void setVISIBLE() {
        if (auLayout == null && auLayoutPortrait != null) {
            auLayoutPortrait.setVisibility(View.VISIBLE);
        }
        if (auLayout != null && auLayoutPortrait == null) {
            auLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setGONE() {
        if (auLayout == null && auLayoutPortrait != null) {
            auLayoutPortrait.setVisibility(View.GONE);
        }
        if (auLayout != null && auLayoutPortrait == null) {
            auLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads auLayout when it is the only layout present, and otherwise reads auLayoutPortrait,
     * which must then be non-null.
     */
    private boolean isVISIBLE() {
        boolean isVISIBLE;
        if (auLayout != null && auLayoutPortrait == null) {
            isVISIBLE = auLayout.getVisibility() == View.VISIBLE;
        } else {
            isVISIBLE = auLayoutPortrait.getVisibility() == View.VISIBLE;
        }
        return isVISIBLE;
    }

    /**
     * Uses the same layout choice as isVISIBLE.
     */
    private boolean isGONE() {
        boolean isGONE;
        if (auLayout != null && auLayoutPortrait == null) {
            isGONE = auLayout.getVisibility() == View.GONE;
        } else {
            isGONE = auLayoutPortrait.getVisibility() == View.GONE;
        }

        return isGONE;
    }


    /**
     * Hands the whole list and its size to whichever layout exists; playerList must be non-null
     * here.
     */
    private void addItemView() {
        if (auLayout != null && auLayoutPortrait == null) {
            auLayout.addItemViews(playerList, playerList.size());
            LogUtil.debugLog("playerList.size()=" + playerList.size());
        }

        if (auLayoutPortrait != null && auLayout == null) {
            auLayoutPortrait.addItemViews(playerList, playerList.size());
        }
    }

    /**
     * The slide-in animation built in initData; its end listener adds player rows.
     */
    private TranslateAnimation translateAnim;

    private void showPlayerLayout() {
        // The player list takes the place of the normal login view.
        otherLayout.setVisibility(View.GONE);
        setVISIBLE();
    }

    private void hidePlayerLayout() {
        // The landscape layout closes through its own close(), whose animationEnd callback
        // restores otherLayout. The portrait layout is hidden at once.
        if (auLayout != null && auLayoutPortrait == null) {
            auLayout.close();
        } else {
            auLayoutPortrait.setVisibility(View.GONE);
        }

    }

    private void loadData() {
        // au takes its id from the saved au user id, while fb and google take theirs from
        // userInfo; the last matching check wins.
        if (userInfo.type.equals("au")) {
            if (!TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getAuUserId(this))) {
                user_type = "au";
                id = ZenrizaPwrdSharePreferencUtil.getAuUserId(this);
            }
        }
        if (userInfo.type.equals("fb")) {
            if (!TextUtils.isEmpty(userInfo.fbId)) {
                user_type = "fb";
                id = userInfo.fbId;
            }
        }
        if (userInfo.type.equals("google")) {
            if (!TextUtils.isEmpty(userInfo.googleId)) {
                user_type = "google";
                id = userInfo.googleId;
            }
        }
        // Shown before the checks, so every branch that skips the fetch hides it again. The fetch
        // runs only for types other than "ge" and "none" with a non-empty id. Example: type "fb"
        // with an empty fbId on the first call leaves id null and only hides the dialog.
        loadingDialog.show();
        if (!userInfo.type.equals("ge")) {
            if (!TextUtils.isEmpty(id)) {
                if (!userInfo.type.equals("none")) {
                    ZenriZaPwrdNetWorkRoute.getInstance().getUserInfo(this, id, user_type, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                        @Override
                        public void result(Response response) {
                            // The response is stored before initViewType and initPlayerList run,
                            // so taps on players can read its bindings.
                            res = response;
                            initViewType();
                            initPlayerList(response);
                        }

                        @Override
                        public void failByDialog(Response response) {
                            hideLoadingDialog();
                        }
                    });
                } else {
                    hideLoadingDialog();
                }
            } else {
                hideLoadingDialog();
            }
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * The response code must be a numeric string, because Integer.valueOf throws on null or
     * non-numeric text. Code 0 with players fills the rows but keeps the list hidden; code 0 with
     * no players, or any other code, replaces the login view with the retry button.
     */
    private void initPlayerList(Response response) {
        if (response != null) {
            loadingDialog.dismiss();
            if (Integer.valueOf(response.getCode()) == 0) {
                playerList = response.getPlayer_list();
                if (playerList.size() == 0) {
                    if (!ZenriZaPwrdUserInfo.getIntantce().lock) {
                        otherLayout.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        setGONE();
                    } else {
                        otherLayout.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        setGONE();
                    }
                    return;
                } else if (playerList.size() == 1) {


                }
                setGONE();
                error.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                addItemView();

            } else {
                // For a non-zero code the player list is hidden only when userInfo.lock is set.
                if (!ZenriZaPwrdUserInfo.getIntantce().lock) {
                    otherLayout.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                } else {
                    otherLayout.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    setGONE();
                }
            }
        }
    }

    /**
     * Broadcasts code 10020 on the platform's login action; this activity's receiver clears can
     * and finishes on it.
     */
    public void success() {
        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        intent.putExtra("type", 10020);
        sendBroadcast(intent);
    }


    /**
     * where names the action confirm reruns after recovery (0 avatar, 1 Google, 2 Facebook, 3 au),
     * and flag is passed on as that action's bind switch. Cancelling just hides the dialog.
     */
    private void chooseRecoverDialog(final int where, final boolean flag) {
        AlertDialogUtil.showAlert(this, getString(ZenriZaPwrdResourceUtil.getStringId(this, "login_recover_account_hint")), new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                showLoadingDialog();
                recover(where, flag);
            }

            @Override
            public void onClickCancleButton() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Only a response with code "0" counts as recovered. deleteTag becomes "recovered" so
     * clickAvatarLayout stops routing into recovery, and then confirm offers to resume.
     */
    private void recover(final int where, final boolean flag) {
        ZenriZaPwrdNetWorkRoute.getInstance().recoverUser(ZenriZaPwrdLoginActivity.this, getMap(), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }

            @Override
            public void result(Response response) {
                hideLoadingDialog();
                if (response != null) {
                    if (response.getCode() != null && response.getCode().equals("0")) {

                        AccountManager.getInstance().deleteTag = "recovered";

                        confirm(where, flag);
                    }
                }
            }
        });
    }

    /**
     * The OK button reruns the action chosen by where; a where value outside 0 to 3 does nothing.
     */
    private void confirm(final int where, final boolean flag) {
        AlertDialogUtil.showSingleAlert(this, getString(ZenriZaPwrdResourceUtil.getStringId(this, "recover_account_sccuess")), new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                if (where == 0) {
                    clickAvatarLayout();
                }
                if (where == 1) {
                    clickGoogle(flag);
                }
                if (where == 2) {
                    clickFb(flag);
                }
                if (where == 3) {
                    clickAu();
                }
            }

            @Override
            public void onClickCancleButton() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Set by the 1101 and 1102 broadcasts. While it is empty, getMap falls back to
     * userInfo.playid; once set, it stays for later recoveries on this screen.
     */
    private String playerid = "";

    /**
     * The account type is always "ge". Example: with playerid empty, account_type_id is
     * userInfo.playid, and after a 1101 broadcast it is that broadcast's playerid.
     */
    private Map<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(ZenriZaPwrdLoginActivity.this));
        map.put("account_type", "ge");

        if (playerid != null && playerid.length() > 0) {
            map.put("account_type_id", playerid);
        } else {
            map.put("account_type_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        }
        return map;
    }
}
