/*
 * Stand-in for the Facebook Android SDK's Sharer: its nested Result is what a share that went
 * through hands back.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        /** postId: the id of the new post. */
        public Result(String postId) {
        }
    }
}
