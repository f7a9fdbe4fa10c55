package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's Facebook helper: sign-in, the signed-in user's profile, link and photo shares, the
 * friends lists and game requests (invites). An instance belongs to one activity, which forwards
 * its activity results to onActivityResult. Every answer arrives on the main thread.
 */
public class FacebookUtil {
    private static final List<String> READ_PERMISSIONS =
            Arrays.asList("public_profile", "email", "user_birthday", "user_friends");
    /** Profile fields read into FacebookBean.FacebookUserBean. */
    private static final String USER_FIELDS = "id,name,email,birthday,gender,picture";
    /** Friend fields read into FacebookBean.FacebookUserInfo. */
    private static final String FRIEND_FIELDS = "id,name,picture";
    private static final int DEFAULT_LIMIT = 25;

    private final Activity activity;
    private final CallbackManager callbackManager;

    public FacebookUtil(Activity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
    }

    /** Hands an activity result to the Facebook screens. @return whether it was theirs */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLogin() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /** @return the signed-in user's Facebook id, or null when signed out */
    public String getFBId() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? null : token.getUserId();
    }

    /**
     * Signs in to Facebook. After the callback, a sign-in that AccountManager.fbLogin(Context,
     * FBLoginListener) is waiting for is reported to its listener.
     */
    public void fbLogin(final FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                finishPendingLogin(true);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
                finishPendingLogin(false);
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(error);
                }
                finishPendingLogin(false);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
    }

    private static void finishPendingLogin(boolean loggedIn) {
        AccountManager manager = AccountManager.getInstance();
        RITAIPWRDPlatform.FBLoginListener listener = manager.fbLoginListener;
        if (!manager.isAgainFbLogin || listener == null) {
            return;
        }
        manager.isAgainFbLogin = false;
        manager.fbLoginListener = null;
        if (loggedIn) {
            listener.fbLoginCallBack();
        } else {
            listener.cancle();
        }
    }

    /**
     * Reads the signed-in user's profile (id, name, email, birthday, gender, picture). On failure
     * (e.g. signed out) the callback gets a null object and a response whose getJSONObject() is null.
     */
    public void getUserInfo(GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);
        Bundle parameters = new Bundle();
        parameters.putString("fields", USER_FIELDS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void fbShareLink(String link, FacebookCallback<Sharer.Result> callback) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(link == null ? null : Uri.parse(link))
                .build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, callback);
        dialog.show(content);
    }

    public void fbShareImage(Bitmap bitmap, FacebookCallback<Sharer.Result> callback) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, callback);
        dialog.show(content);
    }

    /**
     * Friends who also play, one page at a time (page counts from 1; limit is the page size).
     * The listener gets the page as Graph JSON, for AccountManager.getFBFriendJsonFromString.
     */
    public void getfbFriendsList(Activity activity, int page, int limit,
            RITAIPWRDPlatform.FacebookFriendsListener listener) {
        requestFriends(AccountManager.getInstance().allFriends, page, limit, listener);
    }

    /** Friends who can be invited, paged as getfbFriendsList. */
    public void getfbInvitableFriendsList(Activity activity, int page, int limit,
            RITAIPWRDPlatform.FacebookFriendsListener listener) {
        requestFriends(AccountManager.getInstance().invitedFriends, page, limit, listener);
    }

    private void requestFriends(String graphPath, int page, int limit,
            final RITAIPWRDPlatform.FacebookFriendsListener listener) {
        int pageSize = limit > 0 ? limit : DEFAULT_LIMIT;
        Bundle parameters = new Bundle();
        parameters.putString("fields", FRIEND_FIELDS);
        parameters.putString("limit", String.valueOf(pageSize));
        parameters.putString("offset", String.valueOf((Math.max(page, 1) - 1) * pageSize));
        new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (listener == null) {
                            return;
                        }
                        FacebookRequestError error = response.getError();
                        if (error != null || response.getJSONObject() == null) {
                            listener.onFail(error == null ? "empty Graph response" : error.getErrorMessage());
                        } else {
                            listener.onSuccess(response.getJSONObject().toString());
                        }
                    }
                }).executeAsync();
    }

    /** Sends a game request (invite) to one friend. */
    public void invitableSingleFriend(Activity activity, String message, String fid,
            FacebookCallback<GameRequestDialog.Result> callback) {
        invitableFriend(activity, message, Collections.singletonList(fid), callback);
    }

    /** Sends one game request (invite) to the friends with the given ids. */
    public void invitableFriend(Activity activity, String message, List<String> fids,
            FacebookCallback<GameRequestDialog.Result> callback) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setRecipients(fids)
                .build();
        GameRequestDialog dialog = new GameRequestDialog(activity == null ? this.activity : activity);
        dialog.registerCallback(callbackManager, callback);
        dialog.show(content);
    }
}
