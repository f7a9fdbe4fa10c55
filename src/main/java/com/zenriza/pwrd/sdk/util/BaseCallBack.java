package com.zenriza.pwrd.sdk.util;

import com.zenriza.pwrd.sdk.util.bean.Response;

/**
 * A request callback that is also told when the request ended in an error dialog.
 */
public interface BaseCallBack {
    void failByDialog(Response response);
}
