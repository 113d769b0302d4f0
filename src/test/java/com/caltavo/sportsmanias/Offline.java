/*
 * Replaces the JVM-wide default ProxySelector with one that sends every URI to an HTTP proxy on
 * the loopback address, so connections that use the default selector fail. Closing puts back the
 * selector that was default when this object was built, so nested uses must close in reverse
 * order.
 */
package com.caltavo.sportsmanias;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** While open, every connection the app makes is refused (no network); closing it restores the network. */
final class Offline implements AutoCloseable {
    private final ProxySelector saved = ProxySelector.getDefault();

    Offline() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Left empty, so a failed proxy connection is not reported and no other route is
            // tried.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @Override
    public void close() {
        ProxySelector.setDefault(saved);
    }
}
