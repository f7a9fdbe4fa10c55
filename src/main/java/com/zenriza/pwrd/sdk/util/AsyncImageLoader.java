package com.zenriza.pwrd.sdk.util;

/**
 * The settings screen's image loader, made there and not used further: its pictures are shown
 * through universal-image-loader's ImageLoader.
 */
public class AsyncImageLoader {
}
