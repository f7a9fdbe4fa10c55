package com.zenriza.pwrd.sdk.util;

/**
 * The callbacks through which the SDK answers its callers.
 */
public class ZenriZaPwrdCallBack {

    public interface ZenriZaPwrdSinglePermissionCallBack {
        void success();

        void fail(boolean isNeverAskPermission);
    }
}
