/*
 * Exception type that carries an int code. The code is either the HTTP status of a failed response
 * from Network.request or one of the constants below for a local failure.
 */
package velrovan.com.mall.network;

public class NetworkException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * These start at 10001, above every three-digit HTTP status, so the two kinds of code never
     * overlap.
     */
    public static final int ERROR_URL = 10001;
    public static final int ERROR_CLIENT = 10002;
    public static final int ERROR_RESPONSE = 10003;
    public static final int ERROR_ENCODE = 10004;
    public static final int ERROR_IO = 10005;
    public static final int ERROR_JSON = 10006;
    public static final int ERROR_GCM = 10007;
    public static final int ERROR_OFFLINE = 10008;
    public static final int ERROR_NOT_ENOUGH_SDCARD = 10009;
    int code;
    String message;

    public NetworkException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored message, since super() left the inherited message null.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
