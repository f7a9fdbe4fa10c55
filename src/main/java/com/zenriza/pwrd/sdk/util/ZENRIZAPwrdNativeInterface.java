/*
 * Exposes the helper's operations to page JavaScript. Each annotated method forwards its arguments
 * unchanged to the ZENRIZAPwrdNativeHelper given at construction. The void methods go through
 * onMain, which runs the call inline when already on the main thread and otherwise posts it to the
 * main looper. Those methods can return to the page before the helper acts, so the page learns
 * their results only through later callbacks. nativeGetUerInfo and nativeCheckAppInstall call the
 * helper on the caller's thread, because their value is returned directly.
 */
package com.zenriza.pwrd.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object an SDK web page sees as "app". Each call goes on to the helper. WebView calls these
 * methods on its own bridge thread, so calls that act on screens are moved to the main thread;
 * the two that answer a value answer at once.
 */
public class ZENRIZAPwrdNativeInterface {

    private final ZENRIZAPwrdNativeHelper helper;
    /**
     * Bound to the main looper whatever thread builds this object, so every post reaches the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ZENRIZAPwrdNativeInterface(ZENRIZAPwrdNativeHelper helper) {
        this.helper = helper;
    }

    /**
     * A call made on the main thread runs at once. Any other call is queued behind pending
     * main-thread work, and calls posted from one thread run in the order they were made.
     */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Runs on the caller's thread, not the main thread, so the helper's method must not touch
     * views. Its string is handed straight back to JavaScript.
     */
    @JavascriptInterface
    public String nativeGetUerInfo() {
        return helper.nativeGetUerInfo();
    }

    /**
     * The parameters are final so the posted Runnable can capture them. The page gets no return
     * value.
     */
    @JavascriptInterface
    public void nativeOpenPage(final String path, final int type) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenPage(path, type);
            }
        });
    }

    /**
     * Overload without a type. What an omitted type means is left to the helper.
     */
    @JavascriptInterface
    public void nativeOpenPage(final String path) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenPage(path);
            }
        });
    }

    @JavascriptInterface
    public void nativeOpenView(final String url, final int type, final String title) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenView(url, type, title);
            }
        });
    }

    @JavascriptInterface
    public void nativeOpenView(final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenView(url);
            }
        });
    }

    @JavascriptInterface
    public void nativePop(final String message, final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativePop(message, url);
            }
        });
    }

    @JavascriptInterface
    public void nativeLogout() {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeLogout();
            }
        });
    }

    /**
     * Only the forwarding moves to the main thread, and the helper starts the request from there.
     * pId is passed through untouched.
     */
    @JavascriptInterface
    public void nativeHttp(final String type, final String url, final String param, final String pId) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeHttp(type, url, param, pId);
            }
        });
    }

    /**
     * Answers synchronously on the bridge thread, like nativeGetUerInfo, so JavaScript receives
     * the boolean directly.
     */
    @JavascriptInterface
    public boolean nativeCheckAppInstall(String pack) {
        return helper.nativeCheckAppInstall(pack);
    }

    @JavascriptInterface
    public void nativeOpenApp(final String pack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenApp(pack);
            }
        });
    }

    @JavascriptInterface
    public void nativeOpenBrowner(final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenBrowner(url);
            }
        });
    }

    /**
     * Like nativeHttp, this gives the page nothing back directly. key travels with the product id
     * to the helper.
     */
    @JavascriptInterface
    public void nativeCheckPay(final String productId, final String key) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeCheckPay(productId, key);
            }
        });
    }

    @JavascriptInterface
    public void nativePay(final String productId, final String price, final String key) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativePay(productId, price, key);
            }
        });
    }

    @JavascriptInterface
    public void nativeShare(final String data) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeShare(data);
            }
        });
    }

    @JavascriptInterface
    public void nativeOpenRecharge() {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenRecharge();
            }
        });
    }

    @JavascriptInterface
    public void nativeClosePage() {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeClosePage();
            }
        });
    }

    /**
     * data arrives as a single string, and any parsing of it is left to the helper.
     */
    @JavascriptInterface
    public void nativeOpenCard(final String data) {
        onMain(new Runnable() {
            @Override
            public void run() {
                helper.nativeOpenCard(data);
            }
        });
    }
}
