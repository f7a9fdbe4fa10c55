/*
 * Edits the account nickname in a single field that starts with the current name. save trims the
 * input and stops with a tip if it is blank. Otherwise it hides the keyboard, shows the loader and
 * sends the request. Both callbacks hide the loader, and only the result callback with code "0"
 * stores the name, sends the broadcast and finishes.
 */
package com.zenriza.pwrd.sdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * Changes the au account's nickname (AccountManager.setNickName). On success the new name becomes
 * ZenriZaPwrdUserInfo.username and broadcast 100018 tells the settings screen to show it; a
 * refusal gets the server's message in a dialog from the network layer, and the screen stays.
 */
public class ZenriZaPwrdSdkChangeNickNameActivity extends ZenrizaPwrdBaseActivity {
    private EditText nickNameEdit;
    private Button saveButton;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_change_nick_name"));
        SdkHeadTitleView headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_nick_name_head"));
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "user_set_nick"));
        headView.setLeftVisibility(View.VISIBLE);
        nickNameEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_nick_name_edit"));
        saveButton = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_nick_name_btn"));
        // Prefilled with the name held in ZenriZaPwrdUserInfo, which save overwrites after a
        // success.
        nickNameEdit.setText(ZenriZaPwrdUserInfo.getIntantce().username);
    }

    @Override
    protected void initAction() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed before sending, so "  ab  " is sent as "ab" and a name of only spaces counts as
        // empty.
        final String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            tip("sdk_nick_name_empty");
            return;
        }
        hideKeyboard();
        showLoadingDialog();
        AccountManager.getInstance().setNickName(this, nickName, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                // The code is compared as a string, so only exactly "0" counts as success; a null
                // response or any other code leaves the screen open with the loader hidden.
                if (response != null && "0".equals(response.getCode())) {
                    // Set before the broadcast goes out, so anything that reads username on
                    // receipt already gets the new name.
                    ZenriZaPwrdUserInfo.getIntantce().username = nickName;
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 100018);
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void failByDialog(Response response) {
                // Only the loader is handled here, and the screen stays open for another try.
                hideLoadingDialog();
            }
        });
    }
}
