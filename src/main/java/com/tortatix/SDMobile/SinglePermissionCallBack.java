package com.tortatix.SDMobile;

/**
 * Receives the outcome of a single permission request.
 */
public interface SinglePermissionCallBack {
    /**
     * 权限已允许
     */
    void success();

    /**
     * 权限被拒绝
     *
     * @param doNotAskAgain 是否不再询问
     */
    void fail(boolean doNotAskAgain);
}
