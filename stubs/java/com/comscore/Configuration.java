// Stand-in for comScore's configuration: the comScore SDK is served by no registry.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

/** Holds the publisher configurations added to it. */
public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<PublisherConfiguration>();

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
