// The stand-in server for the app's backend, which can't be had. It listens on 127.0.0.1: HTTPS (port 443)
// for the API hosts and HTTP (port 80) for the image hosts, both answering every route, one backend behind
// the virtual hosts of stubs/hosts. Started by start.sh:
//   java -cp target/classes:target/lib/* standin.Main <data dir> <keystore.p12> <password>
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Main {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path data = Path.of(args.length > 0 ? args[0] : "data");
        String keystore = args.length > 1 ? args[1] : "target/tls/server.p12", password = args.length > 2 ? args[2] : "standin";
        int httpsPort = Integer.getInteger("standin.https.port", 443), httpPort = Integer.getInteger("standin.http.port", 80);

        Store store = new Store(data);
        Router router = new Router(store);
        router.add("GET", "/", r -> Json.obj("status", "ok", "server", "stand-in backend"));
        ScoreRoutes scores = new ScoreRoutes(store);
        scores.register(router);
        new FeedRoutes(store, scores).register(router);
        new AccountRoutes(store).register(router);
        new FantasyRoutes(store).register(router);
        new TwitterRoutes(store).register(router);
        new ImageRoutes(store).register(router);
        new EmojiRoutes(store).register(router);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, password.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 64);
        for (HttpServer srv : new HttpServer[] {https, http}) {
            srv.createContext("/", router.http());
            srv.setExecutor(Executors.newCachedThreadPool());
            srv.start();
        }
        System.out.println("stand-in backend listening on https://127.0.0.1:" + httpsPort + " and http://127.0.0.1:" + httpPort);
    }
}
