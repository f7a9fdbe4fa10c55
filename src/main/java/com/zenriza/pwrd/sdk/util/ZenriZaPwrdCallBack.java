/*
 * Nests the SDK's callback interfaces in one holder class that has no state or methods of its own.
 * A caller implements the interface that matches its request and passes it in. Four of them extend
 * BaseCallBack.
 */
package com.zenriza.pwrd.sdk.util;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;

import java.util.ArrayList;
import java.util.Map;

/**
 * The callbacks through which the SDK answers its callers.
 */
public class ZenriZaPwrdCallBack {

    /** What a login screen reports. */
    public interface ZenriZaPwrdLoginCallBack {
        void fastLoginSuccess();

        void fastLoginFail();

        void fastLoginCancle();
    }

    /** What the SDK reports to the app that asked it to log in. */
    public interface ZenriZaPwrdInterfaceCallBack {
        /**
         * Reports only failure. This interface has no success method.
         */
        void fastLoginFail();
    }

    /** Told when the SDK logs the user out. */
    public interface ZenriZaPwrdLoginOutCallBack {
        void loginOut();
    }

    public interface ZenriZaPwrdInitCallBack {
        void success();

        void fail(int code);
    }

    /**
     * Answers with a Response bean. Being a BaseCallBack, it can be passed wherever that type is
     * accepted.
     */
    public interface ZenriZaPwrdAuCallBack extends BaseCallBack {
        void result(Response response);
    }

    /**
     * Success carries the order id as text, and failure carries an int code.
     */
    public interface ZenriZaPwrdInterfacePayCallBack extends BaseCallBack {
        void paySuccess(String orderId);

        void payFail(int code);
    }

    public interface ZenriZaPwrdInterfaceOrderCallBack extends BaseCallBack {
        void result(Response response);
    }

    public interface ZENRIZAPwrdWebRequestCallBack extends BaseCallBack {
        void result(String response);
    }

    public interface ZenriZaPwrdInterfaceAnnounceCallBack {
        void result(Response response);
    }

    public interface ZenriZaPwrdGameSdkLogin {
        void result(GoogleSignInAccount account);

        void fail(String message);
    }

    public interface ZenriZaPwrdSourceCallBack {
        void result(Map<String, String> source);
    }

    /**
     * Products arrive as an ArrayList of the pay package's SkuDetails. onFail carries no reason.
     */
    public interface ZenriZaPwrdPaySkuCallBack {
        void onSuccess(ArrayList<SkuDetails> skus);

        void onFail();
    }

    /**
     * Only getSuccess delivers the avatar text; getError carries no detail.
     */
    public interface ZenriZaPwrdgetAvatarCallBack {
        void getSuccess(String avatar);

        void getError();
    }

    /**
     * On failure, the isNeverAskPermission flag is passed along with the denial.
     */
    public interface ZenriZaPwrdSinglePermissionCallBack {
        void success();

        void fail(boolean isNeverAskPermission);
    }
}
