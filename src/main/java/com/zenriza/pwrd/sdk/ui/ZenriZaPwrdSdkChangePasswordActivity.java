package com.zenriza.pwrd.sdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * Changes the au account's password: the old one and a new one (AccountManager.setPassword). A
 * wrong old password gets the server's message in a dialog from the network layer, and the screen
 * stays. Extra "type" 1 comes after a login with a temporary password (the old password is that
 * temporary one): once changed, the login goes on to the player choice, as it does when the
 * change is declined.
 */
public class ZenriZaPwrdSdkChangePasswordActivity extends ZenrizaPwrdBaseActivity {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button saveButton;
    private int type;

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_change_password"));
        SdkHeadTitleView headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_password_head"));
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "set_password_title"));
        headView.setLeftVisibility(View.VISIBLE);
        oldPasswordEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_password_old"));
        newPasswordEdit = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_password_new"));
        saveButton = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "sdk_password_btn"));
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
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            tip("sdk_password_old_empty");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            tip("sdk_password_new_empty");
            return;
        }
        hideKeyboard();
        showLoadingDialog();
        AccountManager.getInstance().setPassword(this, newPassword, oldPassword, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                if (response != null && "0".equals(response.getCode())) {
                    tip("sdk_password_changed");
                    if (type == 1) {
                        Intent intent = new Intent(ZenriZaPwrdSdkChangePasswordActivity.this, ZenriZaPwrdSdkPlayerSelectActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }
        });
    }
}
