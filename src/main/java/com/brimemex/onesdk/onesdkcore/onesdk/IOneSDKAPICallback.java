package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * The callbacks through which OneSDK answers the game.
 */
public interface IOneSDKAPICallback {

    interface ICompleteCallback {
        void onComplete();
    }

    interface IExitCallback {
        /** The channel shows no exit view: the game shows its own. */
        void onGameHasExitView();

        /** The channel has shown its exit view; the game may quit. */
        void onChannelHasExitView();
    }

    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    interface ILoginCallback {
        void onLoginSucceed(String userId, String token);

        void onLoginFailed(String msg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, String msg);

        void onPayCancelled(String orderId);

        void onPayUnkown(String orderId, String msg);
    }
}
