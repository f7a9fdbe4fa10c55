/*
 * Stand-in for the Facebook Android SDK's GameRequestContent: a game request (invite) to send.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only a message and recipient ids; the SDK's class also carries a title, data and filters.
 */
public final class GameRequestContent {
    private final String message;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.recipients = Collections.unmodifiableList(new ArrayList<>(builder.recipients));
    }

    public String getMessage() {
        return message;
    }

    /** @return the ids the request goes to */
    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private String message;
        private final List<String> recipients = new ArrayList<>();

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients.clear();
            if (recipients != null) {
                this.recipients.addAll(recipients);
            }
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
