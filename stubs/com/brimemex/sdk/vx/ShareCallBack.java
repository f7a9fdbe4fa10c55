/* Stand-in for the maker's WeChat wrapper library (com.brimemex.sdk.vx): the pay result callback. */
package com.brimemex.sdk.vx;

/** Answered once per pay request: 0 means paid, anything else means the payment was not made. */
public interface ShareCallBack {

    void result(int resultCode);
}
