/*
 * Tests Network's get and post against MallServer and small fixed-reply servers. Parameters must
 * travel as a URL-encoded form body, and a POST must reach the server exactly once, whether it is
 * answered with 201 or dropped. Failures must carry the HTTP status or ERROR_CLIENT. A header
 * listener must fire only for its own successful request. startServer gives each test a fresh
 * MallServer, and stopServer shuts it down.
 */
package velrovan.com.mall.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mallserver.MallServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private MallServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalMall.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the code of the NetworkException that the request is required to throw; the last
     * return only satisfies the compiler after fail.
     */
    private static int errorCode(String host, String path) {
        try {
            Network.get("http", host, path, null, null);
        } catch (NetworkException e) {
            return e.getCode();
        }
        fail("no NetworkException");
        return 0;
    }

    @Test
    public void postSendsParametersAsFormBody() throws Exception {
        Properties body = new Properties();
        // A space, an ampersand and an equals sign prove the encoding: sent raw, "m7 &=" would
        // split into extra form fields, and the flags would be stored under another id.
        body.put("memberId", "m7 &=");
        body.put("appAutoLoginFlag", "Y");
        body.put("alramYn", "N");
        body.put("marketingYn", "Y");
        assertEquals("{\"result\":\"success\"}", Network.post("http", LocalMall.host(server), "/mobile/appSetting.do", null, body));
        // MallServer keeps the flags in the order autoLogin/alram/marketing.
        assertEquals("Y/N/Y", server.getFlags("m7 &="));
    }

    @Test
    public void postIsSentOnceWhenCreatedOrDropped() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer created = LocalMall.answering(201, "{\"result\":\"success\"}", requests);
        try {
            assertEquals("{\"result\":\"success\"}", Network.post("http", LocalMall.host(created), "/a.do", null, new Properties()));
        } finally {
            created.stop(0);
        }
        // A single request shows that a 201 counts as success and is not retried.
        assertEquals(1, requests.get());
        HttpServer dropping = LocalMall.answering(200, null, requests);
        try {
            Network.post("http", LocalMall.host(dropping), "/a.do", null, new Properties());
            fail("no NetworkException");
        } catch (NetworkException e) {
            assertEquals(NetworkException.ERROR_CLIENT, e.getCode());
        } finally {
            dropping.stop(0);
        }
        // The count rises by only one, so a dropped POST is not sent again.
        assertEquals(2, requests.get());
    }

    @Test
    public void failuresCarryStatusOrClientCode() throws Exception {
        assertEquals(404, errorCode(LocalMall.host(server), "/none.do"));
        int closedPort;
        // Binding port 0 and then closing the socket gives a port that is most likely unused, so
        // the connection fails before any HTTP status exists.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(NetworkException.ERROR_CLIENT, errorCode("127.0.0.1:" + closedPort, "/"));
    }

    @Test
    public void headerListenerIsCalledOnlyForItsOwnSuccessfulRequest() throws Exception {
        int[] calls = new int[1];
        try {
            Network.get("http", LocalMall.host(server), "/none.do", null, null, header -> calls[0]++);
        } catch (NetworkException expected) {
        }
        Network.get("http", LocalMall.host(server), "/mobile/verifyOrder.do", null, null);
        // Neither the failed request with a listener nor the later request without one may call
        // it.
        assertEquals(0, calls[0]);
        Network.get("http", LocalMall.host(server), "/mobile/verifyOrder.do", null, null, header -> calls[0]++);
        Network.get("http", LocalMall.host(server), "/mobile/verifyOrder.do", null, null);
        // Only the successful call that passed the listener counts; the call after it, without
        // one, must not reuse it.
        assertEquals(1, calls[0]);
    }
}
