// Stand-in for comScore's PublisherConfiguration: the comScore SDK is served by no registry.
package com.comscore;

/** A publisher id and secret. */
public class PublisherConfiguration {

    private final String publisherId;
    private final String publisherSecret;

    private PublisherConfiguration(Builder builder) {
        this.publisherId = builder.publisherId;
        this.publisherSecret = builder.publisherSecret;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
