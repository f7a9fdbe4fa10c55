package com.zenriza.pwrd.sdk.util;

/**
 * Loads pictures for the SDK's screens off the main thread. The screens that keep one show their
 * pictures through the universal-image-loader, so it has no work of its own yet.
 */
public class AsyncImageLoader {
}
