package com.zenriza.pwrd.sdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * Recovers a guest player on this device with its player id and recover code
 * (NetWorkRoute.recoverPlayer). On success this device's guest is that player: its id and recover
 * code are stored as a guest login stores them (the account type is the server's, "ge" if it
 * names none), and the login ends with broadcast 10020, as a guest's quick start does. A wrong
 * code gets the server's message in a dialog from the network layer; the screen stays.
 */
public class ZenriZaPwrdSdkRecoverActivity extends ZenrizaPwrdBaseActivity {
    private SdkHeadTitleView headView;
    private EditText playerIdEdit;
    private EditText codeEdit;
    private Button recoverButton;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_recover"));
        headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_recover_head"));
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "recover_code_title"));
        headView.setLeftVisibility(View.VISIBLE);
        playerIdEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_recover_player_id"));
        codeEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_recover_code"));
        recoverButton = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_recover_btn"));
    }

    @Override
    protected void initAction() {
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recover();
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    recover();
                    return true;
                }
                return false;
            }
        });
    }

    private void recover() {
        final String playerId = playerIdEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(playerId)) {
            tip("sdk_recover_player_empty");
            playerIdEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            tip("sdk_recover_code_empty");
            codeEdit.requestFocus();
            return;
        }
        hideKeyboard();
        showLoadingDialog();
        ZenriZaPwrdNetWorkRoute.getInstance().recoverPlayer(this, playerId, code, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
            @Override
            public void result(final Response response) {
                // A null answer arrives on the network thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        if (response != null && "0".equals(response.getCode())) {
                            recovered(response, playerId, code);
                        } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                            Toast.makeText(ZenriZaPwrdSdkRecoverActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }
        });
    }

    /** Makes the recovered player this device's player (a guest unless the server says otherwise), then logs in with it. */
    private void recovered(Response response, String playerId, String code) {
        ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
        userInfo.type = TextUtils.isEmpty(response.getType()) ? "ge" : response.getType();
        userInfo.playid = TextUtils.isEmpty(response.getPlayer_id()) ? playerId : response.getPlayer_id();
        if (!TextUtils.isEmpty(response.getUser_id())) {
            userInfo.auUserId = response.getUser_id();
            userInfo.uid = response.getUser_id();
        }
        if (!TextUtils.isEmpty(response.getName())) {
            userInfo.username = response.getName();
        }
        // The server may hand out a new code; otherwise the typed one stays valid.
        userInfo.recoverCode = TextUtils.isEmpty(response.getRecover_code()) ? code : response.getRecover_code();
        ZenrizaPwrdSharePreferencUtil.savePlayerId(this, userInfo.playid);
        ZenrizaPwrdSharePreferencUtil.savaRecoverCode(this, userInfo.recoverCode);
        // A guest has no third-party avatar.
        ZenrizaPwrdSharePreferencUtil.savaAvatar(this, "");
        AlertDialogUtil.showSingleAlert(this, ZenriZaPwrdResourceUtil.getString(this, "sdk_recover_success"), new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10020);
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onClickCancleButton() {
            }
        });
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
}
