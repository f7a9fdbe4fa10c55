package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Base of the SDK screens that show remote images (avatars, products): sets up the shared
 * universal-image-loader before the screen's hooks run.
 */
public abstract class BaseImageLoaderActivity extends ZenrizaPwrdBaseActivity {
    /** Size of the image loader's disk cache. */
    private static final int DISK_CACHE_BYTES = 50 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initImageLoader(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    /** Configures ImageLoader once per process; later calls do nothing. */
    public static synchronized void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(DISK_CACHE_BYTES)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
