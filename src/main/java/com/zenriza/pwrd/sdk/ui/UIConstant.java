package com.zenriza.pwrd.sdk.ui;

/**
 * Values the SDK's screens share.
 */
public class UIConstant {

    /** Base URL of the wallet/store server (no trailing "/"); set from the server config's wholesaleUrl. */
    public static String WHOLE_SALE_SERVER = "";
}
