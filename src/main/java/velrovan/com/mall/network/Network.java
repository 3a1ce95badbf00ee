/*
 * Sends HTTP requests to a URL built from protocol, host and path, and returns the response body
 * as a String. Each public verb method hands off to request. request form-encodes a Properties
 * body and then either appends it to the URL or, for POST only, writes it to the request stream.
 * It then sets headers and reads the reply. Two ThreadLocals hold the per-thread state, the
 * attempt counter and an optional header listener, so threads never share a retry budget. A retry
 * is a recursive call to request with the original endpoint, and every failure reaches the caller
 * as a NetworkException.
 */
package velrovan.com.mall.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import velrovan.com.mall.util.DDLog;

public class Network {
    public static final String TAG = "Network";

    /**
     * Held per thread and cleared after one successful response or when the get that set it ends,
     * so a listener applies only to its own request.
     */
    private static final ThreadLocal<OnReceiveHeader> headerListener = new ThreadLocal<>();

    /**
     * Attempt counter of the calling thread; reset to 1 whenever a request ends in success or a
     * thrown error, so each thread's request has its own retry budget.
     */
    private static final ThreadLocal<Integer> tryCount = ThreadLocal.withInitial(() -> 1);

    /**
     * Called once with the full response header map, after a 2xx status and before the body is
     * read.
     */
    public interface OnReceiveHeader {
        public void onReceiveHeader(Map<String, List<String>> respHeader);
    }

    /**
     * Same as the five-argument get, but also hands the response headers to the given listener.
     */
    public static String get(String protocol, String host, String path, Properties header, Properties body,
            OnReceiveHeader headerListener) throws NetworkException {
        // Set before the call and removed after it, so a failed request leaves no listener behind.
        Network.headerListener.set(headerListener);
        try {
            return get(protocol, host, path, header, body);
        } finally {
            Network.headerListener.remove();
        }
    }

    public static String get(String protocol, String host, String path, Properties header, Properties body)
            throws NetworkException {
        DDLog.v(TAG, "get url : " + protocol + "://" + host + path);
        return request(protocol + "://" + host + path, "GET", header, body, 8000);
    }

    /**
     * The body is sent as a form-encoded request body, not as a query string.
     */
    public static String post(String protocol, String host, String path, Properties header, Properties body)
            throws NetworkException {
        DDLog.v(TAG, "post");
        return request(protocol + "://" + host + path, "POST", header, body, 8000);
    }

    public static String put(String protocol, String host, String path, Properties header, Properties body)
            throws NetworkException {
        DDLog.v(TAG, "post");
        return request(protocol + "://" + host + path, "PUT", header, body, 8000);
    }

    /**
     * Sent as POST, so the body is written to the request stream instead of the URL. A non-null
     * header object passed in by the caller gains the override entry.
     */
    public static String put2(String protocol, String host, String path, Properties header, Properties body)
            throws NetworkException {
        DDLog.v(TAG, "post");
        if (header == null)
            header = new Properties();
        header.put("X-HTTP-Method-Override", "PUT");
        return request(protocol + "://" + host + path, "POST", header, body, 8000);
    }

    public static String delete(String protocol, String host, String path, Properties header, Properties body)
            throws NetworkException {
        DDLog.v(TAG, "delete");
        return request(protocol + "://" + host + path, "DELETE", header, body, 8000);
    }

    /**
     * Same as put2, but overrides to DELETE and spells the header name in capitals.
     */
    public static String delete2(String protocol, String host, String path, Properties header, Properties body)
            throws NetworkException {
        DDLog.v(TAG, "delete2");
        if (header == null)
            header = new Properties();
        header.put("X-HTTP-METHOD-OVERRIDE", "DELETE");
        return request(protocol + "://" + host + path, "POST", header, body, 8000);
    }

    /**
     * Makes one attempt and recurses for retries, with the attempt count kept in tryCount.
     */
    private static String request(String endPoint, String method, Properties header, Properties body, int timeout)
            throws NetworkException {
        HttpURLConnection conn = null;
        URL url = null;
        // Retries restart from this unmodified endpoint, so the query string is not appended a
        // second time.
        String orgEndPoint = endPoint;
        String rsltStr = null;
        try {
            String bodyString = makeBodyString(body);
            // For GET, DELETE and PUT, a non-empty body becomes the query string: "/items?page=1"
            // with body "q=a" becomes "/items?page=1&q=a".
            if (!isEmpty(bodyString)) {
                if (method.equals("GET") || method.equals("DELETE") || method.equals("PUT")) {
                    if (endPoint.contains("?")) {
                        endPoint += "&";
                    } else {
                        endPoint += "?";
                    }
                    endPoint += bodyString;
                }
            }
            DDLog.w(TAG, "request - endpoint : " + endPoint);
            if (method.equals("POST")) {
                DDLog.d(TAG, "request - bodyString : " + bodyString);
            }
            try {
                // A malformed URL is never retried, because no later attempt could succeed.
                url = new URL(endPoint);
            } catch (MalformedURLException malformedURLException) {
                DDLog.e(TAG, "request ; invalid url - " + endPoint);
                tryCount.set(1);
                throw new NetworkException(NetworkException.ERROR_URL, malformedURLException.getLocalizedMessage());
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            // Only POST opens the output stream, which matches the body write further down.
            if (method.equals("POST")) {
                conn.setDoOutput(true);
            }
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            // Set before the caller's headers, so a caller header with the same name replaces this
            // value.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            @SuppressWarnings("rawtypes")
            Iterator itr = null;
            String key = null;
            String val = null;
            if (header != null) {
                itr = header.keySet().iterator();

                DDLog.v(TAG, "request - header ; start");
                while (itr.hasNext()) {
                    key = (String) itr.next();
                    val = header.getProperty(key);
                    conn.setRequestProperty(key, val);
                    DDLog.v(TAG, "request - header - key : " + key + ", value : " + val);
                }
                DDLog.v(TAG, "request - header ; end");
            }

            // Fixed-length streaming sends Content-Length up front instead of buffering the whole
            // body. An empty body writes zero bytes.
            if (method.equals("POST") && body != null) {
                byte[] outputInBytes = bodyString.getBytes(); //Post Data
                conn.setFixedLengthStreamingMode(outputInBytes.length);

                OutputStream os = conn.getOutputStream();
                os.write(outputInBytes);
                os.close();

            }
            // This call sends the request and waits for the status line.
            int status = conn.getResponseCode();

            // Only 200 to 299 counts as success. With tryCount starting at 1, a steady 500 gives
            // attempts 1, 2 and 3, then the third attempt resets the counter and throws
            // NetworkException with code 500.
            if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE) {
                Log.e(TAG, "request - status : " + status + ", conn.getResponseMessage() - " + conn.getResponseMessage());
                // Statuses outside 2xx are retried up to three attempts in total, except 404, 401,
                // 405 and 403, which fail at once.
                if (tryCount.get() < 3 && status != HttpURLConnection.HTTP_NOT_FOUND
                        && status != HttpURLConnection.HTTP_UNAUTHORIZED && status != HttpURLConnection.HTTP_BAD_METHOD
                        && status != HttpURLConnection.HTTP_FORBIDDEN) {
                    tryCount.set(tryCount.get() + 1);
                    return request(orgEndPoint, method, header, body, timeout);
                } else {
                    tryCount.set(1);
                    throw new NetworkException(status, conn.getResponseMessage());
                }
            }

            // Reached only on success.
            Map<String, List<String>> respHeaders = conn.getHeaderFields();
            DDLog.v(TAG, "request - response header ; start");
            for (String headerKey : respHeaders.keySet()) {
                for (String value : respHeaders.get(headerKey)) {
                    DDLog.v(TAG, "request - response header - key : " + headerKey + ", value : " + value);
                }
            }
            DDLog.v(TAG, "request - response header ; end");
            // Removed after firing so that a later request on this thread does not call it again.
            if (headerListener.get() != null) {
                headerListener.get().onReceiveHeader(respHeaders);
                headerListener.remove();
            }
            rsltStr = fromInputstream(conn.getInputStream());
            DDLog.v(TAG, "request - response body : " + rsltStr.trim());
            // Reset so that the next request on this thread starts with a full retry budget.
            tryCount.set(1);
            return rsltStr;
        } catch (IOException e) {
            DDLog.e(
                    TAG,
                    "request ; "
                            + (isEmpty(e.getLocalizedMessage()) ? "unknown ioexception" : e.getLocalizedMessage()));
            // Attempts 1 and 2 retry on IOException; the third failure, or any failure of a POST,
            // which the server may already have applied, is reported as ERROR_CLIENT.
            if (tryCount.get() >= 3 || method.equals("POST")) {
                tryCount.set(1);
                throw new NetworkException(NetworkException.ERROR_CLIENT,
                        (isEmpty(e.getLocalizedMessage()) ? "unknown ioexception" : e.getLocalizedMessage()));
            }
            // For example, a timeout on attempt 1 moves the counter to 2 and tries again.
            tryCount.set(tryCount.get() + 1);
            return request(orgEndPoint, method, header, body, timeout);
        } finally {
            // Runs on every exit. During a retry, the outer attempt's connection is closed only
            // after the nested call returns or throws.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Returns null for a null body and "" for an empty one. Keys are not encoded, and a value
     * starting with "[" is passed through as is: {q="a b"} gives "q=a+b". Parameter order follows
     * Properties iteration, not insertion.
     */
    private static String makeBodyString(Properties body) throws UnsupportedEncodingException {
        StringBuilder bodyBuilder = null;
        if (body != null) {
            bodyBuilder = new StringBuilder();
            @SuppressWarnings("rawtypes")
            Iterator itr = body.keySet().iterator();
            String key = null;
            String val = null;
            DDLog.v(TAG, "request - body ; start");
            while (itr.hasNext()) {
                key = (String) itr.next();
                val = body.getProperty(key);
                DDLog.v(TAG, "request - body - key : " + key + ", value : " + val);
                // Properties values from getProperty are non-null here, because put rejects null.
                if (!val.startsWith("[")) {
                    val = URLEncoder.encode(val, "UTF-8");
                }
                bodyBuilder.append(key).append('=').append(val);
                if (itr.hasNext()) {
                    bodyBuilder.append('&');
                }
            }
            DDLog.v(TAG, "reqeust - body ; end");
        }
        return bodyBuilder != null ? bodyBuilder.toString() : null;
    }

    /**
     * Joins the lines with their terminators dropped. On IOException it returns whatever was read
     * before the error.
     */
    private static String ReaderToString(Reader reader) {
        StringBuilder rslt = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(reader);
            String line = null;
            while ((line = in.readLine()) != null) {
                rslt.append(line);
            }
        } catch (IOException e) {
            DDLog.w(TAG, e.getLocalizedMessage());
        }

        return rslt.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes with the platform
     * default charset. An IOException is logged, and the bytes gathered so far are still returned.
     */
    public static String fromInputstream(InputStream is) {
        byte[] readBytes = new byte[1024];
        byte[] appendingBytes = null;
        try {
            int count;
            while ((count = is.read(readBytes)) != -1) {
                appendingBytes = appendBytes(appendingBytes, readBytes, count);
            }
        } catch (IOException e) {
            DDLog.w(TAG, e.getLocalizedMessage());
        }
        // nothing read: empty body
        if (appendingBytes == null) {
            return "";
        }
        return new String(appendingBytes);
    }

    /**
     * Builds a new array of the combined length. count bounds how much of the reused read buffer
     * is valid, so 1024 existing bytes plus a 300-byte chunk gives 1324.
     */
    private static byte[] appendBytes(byte[] src1, byte[] src2, int src2Length) {
        int src1Length = src1 == null ? 0 : src1.length;
        byte[] tmp = new byte[src1Length + src2Length];

        if (src1 != null) {
            System.arraycopy(src1, 0, tmp, 0, src1Length);
        }

        System.arraycopy(src2, 0, tmp, src1Length, src2Length);

        return tmp;
    }
}
