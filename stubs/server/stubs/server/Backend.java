// Stands in for the app's backend: one small server for every host name the code calls (the
// hosts file stubs/hosts points them all at this machine), answering from the store in Store.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on the loopback address, port 80 (http) and 443 (https), and hands each request to the
 * endpoint registered for its path, whatever the host. Endpoints are registered with
 * {@link #route(String, Endpoint)}; {@link Endpoints#registerAll()} lists them by area.
 */
public final class Backend {

    /** One endpoint: gets the parsed request, returns the JSON body, or null for an unknown action. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /**
     * System property set once a server of this JVM listens. Robolectric loads this class once per
     * sandbox: the first copy started serves, with its routes; every copy shares the Store's data.
     */
    private static final String RUNNING = "stubs.server.running";
    private static final String PASSWORD = "stubstub";

    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;

    private Backend() {
    }

    /** Starts the server once per JVM; later calls do nothing. It runs on daemon threads until the JVM exits. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Endpoints.registerAll();
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) == null) {
                listen();
                System.setProperty(RUNNING, "80,443");
            }
        }
        started = true;
    }

    /** Registers an endpoint for a path such as "/app/user.ashx"; case does not matter. */
    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /** The JSON text of a map, list, string or number. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    /** An ordered JSON object from name, value pairs: obj("State", 1, "Message", "ok"). */
    public static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private static void listen() {
        final Throwable[] failure = new Throwable[1];
        Thread starter = new Thread(() -> {
            try {
                bind();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "stubs-backend-start");
        // The servers' dispatcher threads take the daemon state of the thread that starts them.
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("backend stand-in did not start", failure[0]);
        }
    }

    private static void bind() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "stubs-backend");
            thread.setDaemon(true);
            return thread;
        });
        InetAddress loopback = InetAddress.getByName(System.getProperty("stubs.address", "127.0.0.1"));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::serve);
            server.setExecutor(executor);
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String body;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = ROUTES.get(request.path.toLowerCase(Locale.ROOT));
            if (endpoint == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                body = "not found: " + request.path;
            } else {
                synchronized (Store.data()) {
                    body = endpoint.handle(request);
                }
                if (body == null) {
                    status = HttpURLConnection.HTTP_NOT_FOUND;
                    body = "no such action: " + request.path + " t=" + request.param("t");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            body = e.toString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == HttpURLConnection.HTTP_OK ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(out);
        }
    }
}
