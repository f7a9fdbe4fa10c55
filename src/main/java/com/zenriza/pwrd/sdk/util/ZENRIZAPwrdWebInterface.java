package com.zenriza.pwrd.sdk.util;

/**
 * What the SDK's web pages may ask of the app (see ZENRIZAPwrdNativeHelper, which does it, and
 * ZENRIZAPwrdNativeInterface, which exposes it to the page's JavaScript as "app").
 */
public interface ZENRIZAPwrdWebInterface {

    /** The logged-in user as JSON. */
    String nativeGetUerInfo();

    /** Opens an SDK page by name (see ActivityControler); type is handed to the page. */
    void nativeOpenPage(String path, int type);

    void nativeOpenPage(String path);

    /** Opens url in an SDK web screen: type 1 the activity screen, 2 the in-SDK browser. */
    void nativeOpenView(String url, int type, String title);

    void nativeOpenView(String url);

    void nativePop(String message, String url);

    void nativeLogout();

    /** Sends a request for the page; the answer comes back through JavaScript nativeHttpResult. */
    void nativeHttp(String type, String url, String param, String pId);

    boolean nativeCheckAppInstall(String pack);

    void nativeOpenApp(String pack);

    void nativeOpenBrowner(String url);

    /** Asks the store for a product's price; the answer comes back through JavaScript asyncCallback. */
    void nativeCheckPay(String productId, String key);

    void nativePay(String productId, String price, String key);

    void nativeShare(String data);

    void nativeOpenRecharge();

    void nativeClosePage();

    void nativeOpenCard(String data);
}
