/*
 * Carries the outcome of one share-link operation: which operation ran, its payload, a success
 * flag and any exception. Callers create instances through the nested Builder, and other packages
 * only read the fields through the getters.
 */
package com.cybezo.share.event;

public class ShareLinkMessage {
    Type type;
    /**
     * The payload depends on the operation: a SharedLink, a Bundle, a ShareResponse or a
     * GetShareLinksResponse, and it may be null on failure.
     */
    Object data;
    boolean success;
    Exception error;

    ShareLinkMessage() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static enum Type {
        create_no_feed_back, create_feed_back, edit, delete, get, get_links
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public Exception getError() {
        return error;
    }

    static class Builder {
        private ShareLinkMessage message;
        private Type type;
        private Object data;
        private boolean success;
        private Exception error;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setError(Exception error) {
            this.error = error;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Each call makes a new message from the builder's current values, so one builder can be
         * reused; fields never set stay null or false.
         */
        public ShareLinkMessage build() {
            message = new ShareLinkMessage();
            message.type = type;
            message.data = data;
            message.success = success;
            message.error = error;
            return message;
        }
    }
}
