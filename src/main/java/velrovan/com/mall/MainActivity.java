/*
 * Shows the mall's site in a WebView and lets other code steer it. onCreate loads either the web
 * link passed in the launch intent or the home page, and wires the settings button to a
 * SettingDialog. The static context field is replaced by each newly created instance and is not
 * cleared here. setWebViewUrl, setLogIn, setLogOut and setLogOutAuto each load a page into the
 * same web view. LoginInterface writes the logged-in flag, member id and key to PrefUtil when the
 * page's script calls it.
 */
package velrovan.com.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velrovan.com.mall.network.APIConstants;
import velrovan.com.mall.push.PushPopup;
import velrovan.com.mall.util.PrefUtil;

/**
 * The main screen: the mall's web site in a web view, with a button that opens the settings.
 */
public class MainActivity extends Activity {
    public static final String HOME_URL = "https://" + APIConstants.BASE_API_URL;
    public static final String LOGIN_URL = HOME_URL + "login.do";
    public static final String LOGOUT_URL = HOME_URL + "logout.do";

    public static Context context;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface are reachable through this object, and only
        // because JavaScript was enabled just above.
        webView.addJavascriptInterface(new LoginInterface(), "android");

        String link_url = getIntent().getStringExtra("link_url");
        // A missing extra or any link that isWebUrl rejects falls back to HOME_URL;
        // MainActivityTest expects a market: link to end up at the home page.
        webView.loadUrl(PushPopup.isWebUrl(link_url) ? link_url : HOME_URL);

        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "setting" is how the tests find the dialog again.
                SettingDialog.newInstance().show(getFragmentManager(), "setting");
            }
        });
    }

    public void setWebViewUrl(String url) {
        webView.loadUrl(url);
    }

    public void setLogIn() {
        webView.loadUrl(LOGIN_URL);
    }

    public void setLogOut() {
        webView.loadUrl(LOGOUT_URL);
    }

    /**
     * The auto-login session lives in the web view's cookies, so they go before logging out.
     */
    public void setLogOutAuto() {
        CookieManager.getInstance().removeAllCookies(null);
        webView.loadUrl(LOGOUT_URL);
    }

    /**
     * Called by the login page's script as window.android.login(memberId, loginKey).
     */
    public class LoginInterface {
        @JavascriptInterface
        public void login(String memberId, String loginKey) {
            PrefUtil.setLogin(MainActivity.this, true);
            PrefUtil.setLoginID(MainActivity.this, memberId);
            PrefUtil.setLoginKey(MainActivity.this, loginKey);
        }
    }
}
