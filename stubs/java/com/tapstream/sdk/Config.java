// Stand-in for Tapstream's Config: the Tapstream SDK is served by no registry.
package com.tapstream.sdk;

/** The Tapstream account name and secret. */
public class Config {

    private final String accountName;
    private final String developerSecret;

    public Config(String accountName, String developerSecret) {
        this.accountName = accountName;
        this.developerSecret = developerSecret;
    }
}
