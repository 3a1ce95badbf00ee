/*
 * Shows a settings dialog whose content depends on the stored login state read through PrefUtil.
 * When logged in, it shows the user id and sets the auto-login and two alarm toggles from stored
 * values. When logged out, it hides those rows and disables the alarm toggles. Each toggle change
 * updates preferences and sends all three flags to the server through setAppSetting. The buttons
 * close the dialog, ask the hosting MainActivity to log in, or confirm a logout that calls back
 * into MainActivity and clears the stored login data.
 */
package velrovan.com.mall;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import velrovan.com.mall.network.API;
import velrovan.com.mall.network.APIConstants;
import velrovan.com.mall.network.AbsNetworkCommand;
import velrovan.com.mall.network.NetworkException;
import velrovan.com.mall.util.PrefUtil;

import org.json.JSONException;

public class SettingDialog extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AbsNetworkCommand.OnSuccessListener,
        AbsNetworkCommand.OnFailListener{
    private Button btn_back;
    private Button btn_arrow;
    private Button btn_logout;
    private TextView btn_login;
    private ToggleButton btn_money_alram;
    private ToggleButton btn_marketing_alram;
    private ToggleButton btn_auto_login;
    private RelativeLayout auto_login_layout;
    private LinearLayout logout_layout;
    private LinearLayout login_layout;
    private LinearLayout alarm_layout;
    private TextView str_version_name;
    /**
     * Taken from getActivity() in onCreateView. The click, toggle and network callbacks that run
     * later all use it, so they must not run before the view is created.
     */
    private Context mContext;

    /**
     * These labels are only looked up so they can use the asset typeface. None of them is read
     * after setup.
     */
    private TextView setting_tv1,setting_tv2,setting_tv3,setting_tv4,setting_tv5,setting_tv6,setting_tv7,setting_tv8,setting_tv9;
    private TextView user_id;

    /**
     * No arguments are passed, so all state comes from PrefUtil when the view is built.
     */
    public static SettingDialog newInstance() {
        return new SettingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be removed before the layout is inflated into the dialog. A window
        // feature can only be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_setting,container);
        mContext = getActivity();
        // Loads the font from the app assets each time the view is created and applies it to the
        // login link, the version, the user id and every label.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "simhei.ttf");
        btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_arrow = view.findViewById(R.id.btn_arrow);
        btn_arrow.setOnClickListener(this);
        btn_logout = view.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        btn_money_alram = view.findViewById(R.id.btn_money_alram);
        btn_money_alram.setOnCheckedChangeListener(this);
        btn_marketing_alram = view.findViewById(R.id.btn_marketing_alram);
        btn_marketing_alram.setOnCheckedChangeListener(this);
        btn_auto_login = view.findViewById(R.id.btn_auto_login);
        btn_auto_login.setOnCheckedChangeListener(this);

        auto_login_layout = view.findViewById(R.id.auto_login_layout);

        logout_layout = view.findViewById(R.id.logout_layout);
        login_layout = view.findViewById(R.id.login_layout);
        btn_login = view.findViewById(R.id.btn_login);
        String strLogin = getString(R.string.login_string);
        SpannableString span = new SpannableString(strLogin);
        // Underlines the whole login string, from index 0 to its length, so it looks like a link.
        span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
        btn_login.setText(span);
        btn_login.setTypeface(typeFace);
        btn_login.setOnClickListener(this);

        str_version_name = view.findViewById(R.id.str_version_name);
        str_version_name.setTypeface(typeFace);
        // Shows the version text as PrefUtil returns it.
        str_version_name.setText(PrefUtil.getAppVersion(mContext));
        String versionInfo = getString(R.string.version_string);
        SpannableString span2 = new SpannableString(versionInfo);
        span2.setSpan(new UnderlineSpan(), 0, span2.length(), 0);

        user_id = view.findViewById(R.id.user_id);
        user_id.setTypeface(typeFace);

        setting_tv1 = view.findViewById(R.id.setting_tv1);
        setting_tv1.setTypeface(typeFace);
        setting_tv2 = view.findViewById(R.id.setting_tv2);
        setting_tv2.setTypeface(typeFace);
        setting_tv3 = view.findViewById(R.id.setting_tv3);
        setting_tv3.setTypeface(typeFace);
        setting_tv4 = view.findViewById(R.id.setting_tv4);
        setting_tv4.setTypeface(typeFace);
        setting_tv5 = view.findViewById(R.id.setting_tv5);
        setting_tv5.setTypeface(typeFace);
        setting_tv6 = view.findViewById(R.id.setting_tv6);
        setting_tv6.setTypeface(typeFace);
        setting_tv7 = view.findViewById(R.id.setting_tv7);
        setting_tv7.setTypeface(typeFace);
        setting_tv8 = view.findViewById(R.id.setting_tv8);
        setting_tv8.setTypeface(typeFace);
        setting_tv9 = view.findViewById(R.id.setting_tv9);
        setting_tv9.setTypeface(typeFace);

        // Listeners are already attached at this point. Any setChecked below that actually changes
        // a toggle's state runs onCheckedChanged, which saves the value and sends a setAppSetting
        // request.
        if(PrefUtil.isLogin(mContext)) {
            login_layout.setVisibility(View.VISIBLE);
            logout_layout.setVisibility(View.GONE);
            auto_login_layout.setVisibility(View.VISIBLE);
            user_id.setText(PrefUtil.getLoginID(mContext));
            if(PrefUtil.isAutoLogin(mContext)) {
                btn_auto_login.setChecked(true);
            } else {
                btn_auto_login.setChecked(false);
            }
            // Only the exact string "Y" counts as on. Any other stored value leaves the toggle
            // unchecked.
            if(PrefUtil.getEmoneyAlram(mContext).equals("Y")) {
                btn_money_alram.setChecked(true);
            } else {
                btn_money_alram.setChecked(false);
            }
            if(PrefUtil.getMarketingAlarm(mContext).equals("Y")) {
                btn_marketing_alram.setChecked(true);
            } else {
                btn_marketing_alram.setChecked(false);
            }
        } else {
            // Logged out: alarms are forced off and made both unclickable and disabled, so
            // onCheckedChanged cannot be triggered from them.
            auto_login_layout.setVisibility(View.GONE);
            login_layout.setVisibility(View.GONE);
            logout_layout.setVisibility(View.VISIBLE);
            btn_money_alram.setChecked(false);
            btn_marketing_alram.setChecked(false);
            btn_money_alram.setClickable(false);
            btn_marketing_alram.setClickable(false);
            btn_money_alram.setEnabled(false);
            btn_marketing_alram.setEnabled(false);
            btn_money_alram.setBackgroundResource(R.drawable.unlogin_setting_dm);
            btn_marketing_alram.setBackgroundResource(R.drawable.unlogin_setting_dm);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every case closes this settings dialog, either at once or after the logout confirmation.
        switch (v.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            // The host is cast to MainActivity here. Showing this dialog from any other activity
            // would fail with a ClassCastException.
            case R.id.btn_arrow:
                ((MainActivity)getActivity()).setLogIn();
                dismiss();
                break;
            case R.id.btn_logout:
                // Logout is not done directly. It waits for the positive button of this
                // confirmation dialog, and the negative button only closes it.
                new AlertDialog.Builder(mContext).setTitle(R.string.confirm_title)
                        .setMessage(R.string.logout)
                        .setNegativeButton(R.string.confirm_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The auto-login flag is read before it is cleared below, so the
                                // matching MainActivity logout variant is chosen.
                                if(PrefUtil.isAutoLogin(mContext)) {
                                    ((MainActivity)getActivity()).setLogOutAuto();
                                } else {
                                    ((MainActivity) getActivity()).setLogOut();
                                }
                                login_layout.setVisibility(View.GONE);
                                logout_layout.setVisibility(View.VISIBLE);
                                auto_login_layout.setVisibility(View.GONE);
                                // If the toggle was on, this state change runs onCheckedChanged.
                                // That sends auto-login "N" to the server while the login id is
                                // still stored.
                                btn_auto_login.setChecked(false);
                                // Clears the login flag, the key and auto-login, so the next
                                // onCreateView takes the logged-out branch.
                                PrefUtil.setLogin(mContext,false);
                                PrefUtil.setLoginKey(mContext, "");
                                PrefUtil.setAutoLogin(mContext,false);
                                dialog.dismiss();
                                dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For the alarm toggles, the new value is saved first and passed explicitly, and the other
        // alarm is read back from preferences. Example: turning marketing on while money alarm is
        // "N" and auto-login is on sends ("Y", "N", "Y").
        switch (buttonView.getId()) {
            case R.id.btn_money_alram:
                if(isChecked) {
                    PrefUtil.setEmoneyAlram(mContext, "Y");
                    setAppSetting(PrefUtil.isAutoLogin(mContext) ? "Y" : "N", "Y", PrefUtil.getMarketingAlarm(mContext));
                } else {
                    PrefUtil.setEmoneyAlram(mContext, "N");
                    setAppSetting(PrefUtil.isAutoLogin(mContext) ? "Y" : "N", "N", PrefUtil.getMarketingAlarm(mContext));
                }
                break;
            case R.id.btn_marketing_alram:
                if(isChecked) {
                    PrefUtil.setMarketingAlarm(mContext,"Y");
                    setAppSetting(PrefUtil.isAutoLogin(mContext) ? "Y" : "N", PrefUtil.getEmoneyAlram(mContext), "Y");
                } else {
                    PrefUtil.setMarketingAlarm(mContext,"N");
                    setAppSetting(PrefUtil.isAutoLogin(mContext) ? "Y" : "N", PrefUtil.getEmoneyAlram(mContext), "N");
                }
                break;
            // Here the request is sent before the preference is saved. The new flag is passed as
            // an argument, so this order does not change what is sent.
            case R.id.btn_auto_login:
                if(isChecked) {
                    setAppSetting("Y", PrefUtil.getEmoneyAlram(mContext), PrefUtil.getMarketingAlarm(mContext));
                    PrefUtil.setAutoLogin(mContext,true);
                } else {
                    setAppSetting("N", PrefUtil.getEmoneyAlram(mContext), PrefUtil.getMarketingAlarm(mContext));
                    PrefUtil.setAutoLogin(mContext,false);
                }
                break;
        }
    }

    /**
     * Sends the three Y/N flags to the server as one request. Each call carries the full set of
     * settings, not just the one that changed.
     */
    public void setAppSetting(final String appAutoLoginFlag,final String alramYn,final String marketingYn) {
        final APIConstants.ProtocolId identifier = APIConstants.ProtocolId.setAppSetting;

        // The request is built inside doAction, so memberId is read from preferences when the
        // command runs, not when it is created.
        AbsNetworkCommand command = new AbsNetworkCommand(mContext, identifier.getCode(), identifier.getDesc(), identifier) {

            @Override
            public void doAction(Bundle data) throws NetworkException, JSONException {
                Bundle b = new Bundle();
                b.putString("appAutoLoginFlag", appAutoLoginFlag);
                b.putString("alramYn",alramYn);
                b.putString("marketingYn",marketingYn);
                b.putString("memberId", PrefUtil.getLoginID(mContext));
                API.setAppSetting(b, identifier);
            }
        };
        // Both results come back to this dialog. The command is set to show no progress dialog and
        // not to be cancelable before it starts.
        command.setOnSuccessListener(this)
                .setOnFailListener(this)
                .setShowDialog(false)
                .setCancelable(false)
                .start();
    }

    /**
     * Failure is not handled here, so preferences already written before the request stay as they
     * are.
     */
    @Override
    public void onFail(APIConstants.ProtocolId identifier, AbsNetworkCommand command, String errorCode, String errorMessage) {

    }

    /**
     * Nothing is done on success, because the toggles and preferences were already updated before
     * the request.
     */
    @Override
    public void onSuccess(APIConstants.ProtocolId identifier, AbsNetworkCommand command, Bundle data) {

    }
}
