package com.zenriza.pwrd.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone ("au") account form. Extras: "tag" (1 log in, 2 bind) and "bind" ("bind_value" in
 * bind mode; the server then binds the current account to the phone account).
 * <p>
 * Log in: AccountManager.auLogin; once the account is in, its players are offered by
 * ZenriZaPwrdSdkPlayerSelectActivity, which finishes the login (broadcast 10020). Bind: the same
 * request takes NetWorkRoute.auLogin's bind path, whose end comes back as broadcasts (10005 for a
 * guest, 100018 for Facebook or Google accounts) while the network layer closes this screen.
 * Forgot password: AccountManager.getTempPassword sends a temporary password to the typed mobile.
 * Server errors are shown by the network layer in a dialog; this screen only stops its loader.
 */
public class ZenriZaPwrdSdkLoginActivity extends ZenrizaPwrdBaseActivity {
    /** The "bind" extra value that makes the server bind instead of log in. */
    private static final String BIND_VALUE = "bind_value";
    private static final int TAG_BIND = 2;

    private SdkHeadTitleView headView;
    private TextView tipText;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView forgetText;
    /** "bind_value" in bind mode, else null (a login). */
    private String bindType;
    /** Player id of a phone account awaiting removal (broadcast 1105). */
    private String playerid = "";
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            LogUtil.debugLog("------au form type------" + type);
            if (type == 10005) {
                // A guest's binding is done; the network layer shows the notice and closes this screen.
                hideLoadingDialog();
                boundWhileLoggingIn();
            } else if (type == 10006) {
                hideLoadingDialog();
                if (intent.getStringExtra("errorMessage") != null) {
                    Toast.makeText(ZenriZaPwrdSdkLoginActivity.this, intent.getStringExtra("errorMessage"), Toast.LENGTH_LONG).show();
                }
            } else if (type == 1105) {
                hideLoadingDialog();
                playerid = intent.getStringExtra("playerid");
                chooseRecoverDialog();
            } else if (type == 10020 || type == 10011) {
                hideLoadingDialog();
                finish();
            } else if (type != SHOW_LOADING && type != 99999998) {
                // Failures (10001, 99999999, a server code with its dialog), 100018 and the rest.
                hideLoadingDialog();
            }
        }
    }

    @Override
    protected void initData() {
        readMode(getIntent());
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_login"));
        headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_login_head"));
        headView.setLeftVisibility(View.VISIBLE);
        tipText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_login_tip"));
        mobileEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_login_mobile"));
        passwordEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_login_password"));
        loginButton = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_login_btn"));
        forgetText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_login_forget"));
        // The last mobile that logged in on this device (AccountManager.auLogin stores it).
        String lastMobile = ZenrizaPwrdSharePreferencUtil.getTigerUserName(this);
        if (!TextUtils.isEmpty(lastMobile)) {
            mobileEdit.setText(lastMobile);
            mobileEdit.setSelection(lastMobile.length());
        }
        showMode();
    }

    @Override
    protected void initAction() {
        addBroadcastReceiver();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTempPassword();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SINGLE_TOP openers reuse this screen, possibly in the other mode.
        setIntent(intent);
        readMode(intent);
        showMode();
    }

    private void readMode(Intent intent) {
        bindType = intent.getStringExtra("bind");
        if (bindType == null && intent.getIntExtra("tag", 1) == TAG_BIND) {
            bindType = BIND_VALUE;
        }
    }

    private boolean isBind() {
        return BIND_VALUE.equals(bindType);
    }

    private void showMode() {
        boolean bind = isBind();
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, bind ? "sdk_login_bind_title" : "sdk_login_title"));
        tipText.setText(ZenriZaPwrdResourceUtil.getString(this, bind ? "sdk_login_bind_tip" : "sdk_login_tip"));
        loginButton.setText(ZenriZaPwrdResourceUtil.getString(this, bind ? "sdk_login_bind_button" : "sdk_login_button"));
    }

    /** Checks the form, then logs in (or binds) with the phone account. */
    private void login() {
        String mobile = mobileEdit.getText().toString().trim();
        String pswd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            tip("sdk_login_mobile_empty");
            mobileEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pswd)) {
            tip("sdk_login_password_empty");
            passwordEdit.requestFocus();
            return;
        }
        hideKeyboard();
        showLoadingDialog();
        AccountManager.getInstance().auLogin(this, mobile, pswd, bindType, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {
            @Override
            public void fastLoginSuccess() {
                hideLoadingDialog();
                if (isBind()) {
                    // Facebook or Google account bound; the network layer closes this screen.
                    finish();
                } else {
                    choosePlayer();
                }
            }

            @Override
            public void fastLoginFail() {
                // May run on the network thread; the server's message is already in a dialog.
                hideLoadingDialog();
            }

            @Override
            public void fastLoginCancle() {
                hideLoadingDialog();
            }
        });
    }

    /** The phone account is logged in: it picks (or creates) the player to play with. */
    private void choosePlayer() {
        Intent intent = new Intent(this, ZenriZaPwrdSdkPlayerSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A guest bound a phone account. When that happened from the login screen (the login is still
     * pending), the bound account is the login, as after a guest binds Facebook there.
     */
    private void boundWhileLoggingIn() {
        if (isBind() && AccountManager.getInstance().can) {
            AccountManager.getInstance().can = false;
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10020);
            sendBroadcast(intent);
        }
    }

    /** Sends a temporary password to the typed mobile. */
    private void getTempPassword() {
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            tip("sdk_login_mobile_empty");
            mobileEdit.requestFocus();
            return;
        }
        hideKeyboard();
        showLoadingDialog();
        AccountManager.getInstance().getTempPassword(this, bindType, mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                if (response != null && "0".equals(response.getCode())) {
                    passwordEdit.setText("");
                    passwordEdit.requestFocus();
                    AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkLoginActivity.this,
                            ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkLoginActivity.this, "sdk_login_temp_password_sent"), null);
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    Toast.makeText(ZenriZaPwrdSdkLoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }
        });
    }

    /** Offers to recover the phone account awaiting removal, then logs in again. */
    private void chooseRecoverDialog() {
        AlertDialogUtil.showAlert(this, ZenriZaPwrdResourceUtil.getString(this, "login_recover_account_hint"), new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                showLoadingDialog();
                recover();
            }

            @Override
            public void onClickCancleButton() {
                hideLoadingDialog();
            }
        });
    }

    private void recover() {
        ZenriZaPwrdNetWorkRoute.getInstance().recoverUser(this, getRecoverMap(), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                if (response != null && "0".equals(response.getCode())) {
                    AccountManager.getInstance().deleteTag = "recovered";
                    AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkLoginActivity.this,
                            ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkLoginActivity.this, "recover_account_sccuess"),
                            new AlertDialogUtil.AlertListener() {
                                @Override
                                public void onClickOKButton() {
                                    login();
                                }

                                @Override
                                public void onClickCancleButton() {
                                }
                            });
                }
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }
        });
    }

    /** The same request as the login screen's recovery: the player id with account type "ge". */
    private Map<String, String> getRecoverMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(this));
        map.put("account_type", "ge");
        if (!TextUtils.isEmpty(playerid)) {
            map.put("account_type_id", playerid);
        } else {
            map.put("account_type_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        }
        return map;
    }

    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        IntentFilter filter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(zenriZaBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(zenriZaBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }

    @Override
    protected void onDestroy() {
        if (zenriZaBroadcastReceiver != null) {
            unregisterReceiver(zenriZaBroadcastReceiver);
            zenriZaBroadcastReceiver = null;
        }
        super.onDestroy();
    }
}
