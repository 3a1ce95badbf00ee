/*
 * Holds the verification result string of an order along with the raw JSON text it was built from,
 * and can be passed between Android components as a Parcelable. A parcel carries only result: an
 * object rebuilt from a parcel has a null responseString and none of the data from the JSON
 * constructor.
 */
package velrovan.com.mall.network;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOrder extends AbsJsonObject implements Parcelable {
    private static final long serialVersionUID = 1L;
    public static final String ERR_CODE_NONE = "00000000";
    public static final String ERR_CODE_UNKNOWN = "unknown";
    public static final String ERR_MSG_UNKNOWN = "알수없는 오류가 발생했습니다.";

    private String responseString;

    public VerifyOrder() {
    }

    public VerifyOrder(JSONObject json) throws JSONException {
        super(json);
        // Keeps the JSON re-serialized as text, which getResponseString returns.
        responseString = json.toString();
    }

    /**
     * Reads exactly the single string that writeToParcel writes, in the same order.
     */
    public VerifyOrder(Parcel source) {
        setResult(source.readString());
    }

    /**
     * The Android Parcelable mechanism requires this static field to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<VerifyOrder> CREATOR = new Parcelable.Creator<VerifyOrder>() {
        @Override
        public VerifyOrder createFromParcel(Parcel source) {
            return new VerifyOrder(source);
        }

        @Override
        public VerifyOrder[] newArray(int size) {
            return new VerifyOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getResult());
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
    /**
     * Public, so it can be set directly as well as through setResult.
     */
    public String result;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}


}
