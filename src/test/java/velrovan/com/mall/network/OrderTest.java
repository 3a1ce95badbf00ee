/*
 * Tests order verification. API.verifyOrderInfo runs against a MallServer where only order A1 is
 * paid, and AbsNetworkCommand must choose between its success and fail listeners. The outcome
 * helper wraps an action in an anonymous command and starts it with no dialog. It then polls until
 * a listener has written to a one-element array, so each call returns "success" or "fail "
 * followed by the code that the fail listener got.
 */
package velrovan.com.mall.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mallserver.MallServer;
import velrovan.com.mall.R;
import velrovan.com.mall.VelroVanApplication;
import velrovan.com.mall.network.APIConstants.ProtocolId;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private MallServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalMall.start();
        // Only A1 is paid, so every other order code verifies as "fail".
        server.markPaid("A1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Bundle order(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(APIConstants.orderCode, code);
        return bundle;
    }

    /**
     * Lets lambdas throw the same checked exceptions that doAction declares.
     */
    private interface Action {
        void run(Bundle data) throws NetworkException, JSONException;
    }

    /** Runs a command through AbsNetworkCommand and returns what its listeners got. */
    private static String outcome(Action action) throws InterruptedException {
        // The listener lambdas write into this array, and the method reads it after await.
        final String[] outcome = new String[1];
        new AbsNetworkCommand(VelroVanApplication.app, ProtocolId.verifyOrderInfo) {
            @Override
            public void doAction(Bundle data) throws NetworkException, JSONException {
                action.run(data);
            }
        }.setOnSuccessListener((id, cmd, result) -> outcome[0] = "success")
                .setOnFailListener((id, cmd, code, message) -> outcome[0] = "fail " + code)
                .setShowDialog(false)
                .start();
        LocalMall.await(() -> outcome[0] != null);
        return outcome[0];
    }

    private static Action verify(String code) {
        // The tests show that the command reads the response stored under "response": a "fail"
        // result becomes a failure, and no stored response counts as success.
        return data -> data.putParcelable("response", API.verifyOrderInfo(order(code), ProtocolId.verifyOrderInfo));
    }

    @Test
    public void verifyOrderInfoAnswersWhetherTheOrderIsPaid() throws Exception {
        assertEquals("success", API.verifyOrderInfo(order("A1"), ProtocolId.verifyOrderInfo).getResult());
        assertEquals("fail", API.verifyOrderInfo(order("B2"), ProtocolId.verifyOrderInfo).getResult());
    }

    @Test
    public void commandReportsSuccessOnlyForASuccessfulVerifyOrder() throws Exception {
        String failCode = VelroVanApplication.app.getString(R.string.fail_code);
        assertEquals("success", outcome(verify("A1")));
        // An unpaid order fails with 88888888, which, unlike the errors below, has no fail_code
        // prefix.
        assertEquals("fail 88888888", outcome(verify("B2")));
        assertEquals("success", outcome(data -> { }));
        // A NetworkException reaches the fail listener as fail_code followed by its HTTP status,
        // here 404.
        assertEquals("fail " + failCode + "404", outcome(data -> Network.get("http", LocalMall.host(server), "/none.do", null, null)));
        // Text that cannot be parsed throws a JSONException, reported as fail_code followed by
        // 10006.
        assertEquals("fail " + failCode + "10006", outcome(data -> new VerifyOrder(new JSONObject("<html>"))));
        HttpServer errorPage = LocalMall.answering(200, "<html>error</html>", new AtomicInteger());
        try {
            // Points API at a page that returns HTML with status 200. Parsing therefore fails with
            // the same 10006 even for the paid A1, and the next test's startServer points API
            // back.
            LocalMall.pointApiAt(LocalMall.host(errorPage));
            assertEquals("fail " + failCode + "10006", outcome(verify("A1")));
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void failureWithoutFailListenerIsDropped() throws Exception {
        boolean[] succeeded = new boolean[1];
        new AbsNetworkCommand(VelroVanApplication.app, ProtocolId.verifyOrderInfo) {
            @Override
            public void doAction(Bundle data) throws NetworkException, JSONException {
                verify("B2").run(data);
            }
        }.setOnSuccessListener((id, cmd, result) -> succeeded[0] = true).setShowDialog(false).start();
        // With no listener to wait on, the test sleeps 1.5 seconds, runs the main looper and then
        // only checks that success was never reported.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertFalse(succeeded[0]);
    }
}
