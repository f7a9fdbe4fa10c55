/*
 * Stand-in for the Facebook Android SDK's Sharer: its nested Result is what a share that went
 * through hands back.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** @return the id of the new post */
        public String getPostId() {
            return postId;
        }
    }
}
