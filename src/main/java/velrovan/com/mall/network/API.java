/*
 * Each public method copies named values from a Bundle into a Properties set and passes it to
 * Network.get, together with the protocol, the base URL and the ProtocolId's code. setAppSetting
 * sends four settings and discards the returned string. verifyOrderInfo sends the order code and
 * maps the returned body onto a VerifyOrder with Gson.
 */
package velrovan.com.mall.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Properties;

import velrovan.com.mall.network.APIConstants.ProtocolId;

import org.json.JSONException;
import org.json.JSONObject;

public class API {
	/**
	 * Copied once when the class loads from the already-final APIConstants value.
	 */
	private static String BASE_API_URL = APIConstants.BASE_API_URL;
	private static String PROTOCOL = "https";
	
	protected static void doPost(JSONObject jObject) throws NetworkException, JSONException{
		
	}

	public static void setAppSetting(Bundle bundle, ProtocolId protoIds) throws NetworkException, JSONException {
		Properties param = new Properties();
		// Properties is a Hashtable and rejects null values, so the bundle must hold all four keys
		// or put throws NullPointerException.
		param.put(APIConstants.appAutoLoginFlag, bundle.get(APIConstants.appAutoLoginFlag));
		param.put(APIConstants.alramYn, bundle.get(APIConstants.alramYn));
		param.put(APIConstants.marketingYn, bundle.get(APIConstants.marketingYn));
		param.put(APIConstants.memberId, bundle.get(APIConstants.memberId));

		Network.get(PROTOCOL, BASE_API_URL, protoIds.getCode(), null, param,	null);
	}
	public static VerifyOrder verifyOrderInfo(Bundle bundle, ProtocolId protoIds) throws NetworkException, JSONException {
		Properties param = new Properties();
		// The order code must be present in the bundle for the same Hashtable null rule.
		param.put(APIConstants.orderCode, bundle.get(APIConstants.orderCode));

		String response = Network.get(PROTOCOL, BASE_API_URL, protoIds.getCode(), null, param,	null);

		// Gson fills fields by name, so response keys must match VerifyOrder's fields; a body that
		// is not JSON fails as a JSONException.
		try {
			return new Gson().fromJson(response, VerifyOrder.class);
		} catch (JsonSyntaxException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
