/*
 * Stand-in for the Facebook Android SDK's ShareDialog: shares a link or photos as the signed-in
 * person. The stand-in shows no screen; it answers on the main looper as StandIn.outcome says,
 * with a new post id on success, or an error when the content lacks its link or pictures.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandIn;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareLinkContent content) {
        StandIn.answer(callback, new StandIn.Answer<Sharer.Result>() {
            @Override
            public Sharer.Result get() {
                if (content == null || content.getContentUrl() == null) {
                    throw new FacebookException("A link share needs a content URL");
                }
                return newPost();
            }
        });
    }

    public void show(final SharePhotoContent content) {
        StandIn.answer(callback, new StandIn.Answer<Sharer.Result>() {
            @Override
            public Sharer.Result get() {
                if (content == null || content.getPhotos().isEmpty()) {
                    throw new FacebookException("A photo share needs at least one photo");
                }
                for (SharePhoto photo : content.getPhotos()) {
                    if (photo.getBitmap() == null) {
                        throw new FacebookException("A shared photo needs a bitmap");
                    }
                }
                return newPost();
            }
        });
    }

    private static Sharer.Result newPost() {
        return new Sharer.Result(StandIn.user.id + "_" + StandIn.nextId());
    }
}
