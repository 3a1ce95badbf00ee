/*
 * Checks that VerifyOrder reads result from a JSON object and keeps the raw JSON as
 * responseString. It must also write both back into a JSON object and come through a Parcel round
 * trip unchanged.
 */
package velrovan.com.mall.network;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMappingTest {
    @Test
    public void verifyOrderMapsJsonBothWaysAndCrossesParcel() throws Exception {
        VerifyOrder order = new VerifyOrder(new JSONObject("{\"result\":\"success\"}"));
        assertEquals("success", order.getResult());
        assertEquals("{\"result\":\"success\"}", order.getResponseString());

        JSONObject back = order.getJSONObject();
        assertEquals("success", back.getString("result"));
        assertEquals("{\"result\":\"success\"}", back.getString("responseString"));

        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before reading back what was just written.
        parcel.setDataPosition(0);
        assertEquals("success", VerifyOrder.CREATOR.createFromParcel(parcel).getResult());
        parcel.recycle();
    }
}
