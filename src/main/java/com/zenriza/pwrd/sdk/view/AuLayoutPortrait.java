package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The login screen's player strip in portrait: the same as {@link AuLayout}, laid out top to
 * bottom. Its listener type is AuLayout's (reachable as AuLayoutPortrait.onClickPlayerListener).
 */
public class AuLayoutPortrait extends AuLayout {

    public AuLayoutPortrait(Context context) {
        super(context);
    }

    public AuLayoutPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isPortrait() {
        return true;
    }
}
