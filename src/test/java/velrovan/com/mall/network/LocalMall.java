package velrovan.com.mall.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

/** Starts the mall's stand-in server and points API at it; waits for results on the main looper. */
public class LocalMall {
    public static MallServer start() throws Exception {
        MallServer server = new MallServer();
        set("PROTOCOL", "http");
        set("BASE_API_URL", host(server) + "/mobile/");
        return server;
    }

    public static String host(MallServer server) {
        return "127.0.0.1:" + server.getPort();
    }

    private static void set(String name, String value) throws Exception {
        Field field = API.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) fail("timed out");
    }
}
