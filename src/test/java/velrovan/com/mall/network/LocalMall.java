/*
 * Redirects the app's API to a local server and drives asynchronous work. start creates a
 * MallServer and rewrites API's private PROTOCOL and BASE_API_URL fields through reflection; these
 * rewrites are not undone here. answering builds a server with one fixed reply, and await polls a
 * condition while running the main looper in between.
 */
package velrovan.com.mall.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

/** Starts the mall's stand-in server and points API at it; waits for results on the main looper. */
public class LocalMall {
    public static MallServer start() throws Exception {
        MallServer server = new MallServer();
        pointApiAt(host(server));
        return server;
    }

    public static void pointApiAt(String host) throws Exception {
        set("PROTOCOL", "http");
        set("BASE_API_URL", host + "/mobile/");
    }

    /** A server that counts requests and answers each with status and body, or drops it when body is null. */
    public static HttpServer answering(int status, String body, AtomicInteger requests) throws IOException {
        // Port 0 lets the system choose a free port, which host(HttpServer) reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The request body is drained before any answer is sent.
            exchange.getRequestBody().readAllBytes();
            // Throwing ends the exchange without any response; NetworkTest expects the client to
            // report ERROR_CLIENT for it.
            if (body == null) throw new IOException("dropped");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String host(MallServer server) {
        return "127.0.0.1:" + server.getPort();
    }

    public static String host(HttpServer server) {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private static void set(String name, String value) throws Exception {
        Field field = API.class.getDeclaredField(name);
        // Needed because the fields are not public.
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so that
        // results posted to it get delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // A final check after the loop, so a condition that turned true during the last round
        // still passes.
        if (!done.getAsBoolean()) fail("timed out");
    }
}
