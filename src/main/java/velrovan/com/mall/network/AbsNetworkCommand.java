/*
 * Base class for a background request with an optional progress dialog. Callers chain the setters,
 * then call start(), which shows the dialog and runs the subclass's doAction on a new thread with
 * the shared data Bundle. The thread posts success or failure to a Handler, which calls the
 * listeners and checks the "response" entry doAction may have written into that Bundle. The
 * setters must run before start, because the worker and the Handler read the same fields.
 */
package velrovan.com.mall.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Calendar;

import velrovan.com.mall.R;
import velrovan.com.mall.network.APIConstants.ProtocolId;
import velrovan.com.mall.util.DDLog;

import org.json.JSONException;

public abstract class AbsNetworkCommand {
	private String TAG = this.getClass().getSimpleName();
	private OnSuccessListener onSuccessListener;
	private OnFailListener onFailListener;

	private final int WHAT_SUCCESS = 1;
	/**
	 * Equals 2, so the two message kinds stay distinct.
	 */
	private final int WHAT_FAIL = WHAT_SUCCESS << 1;
	public final String SUCCESS_CODE = "00";

	private Bundle data;
	
	private ProtocolId identifier;

	public interface OnSuccessListener {
		void onSuccess(ProtocolId identifier, AbsNetworkCommand cmd, Bundle result);
	}

	public interface OnFailListener {
		void onFail(ProtocolId identifier, AbsNetworkCommand cmd, String nFailCode, String message);
	}

	/**
	 * Lets the anonymous listener and Handler pass the command itself, where this would mean the
	 * inner object.
	 */
	private AbsNetworkCommand instance = this;

	private Context mContext;
	private ProgressDialog dlg;
	private String title;
	private String body;
	private boolean isShowPopup = true;
	private boolean isCancelable = false;
	private boolean isCanceled = false;

	public AbsNetworkCommand(Context c, Integer titleId, Integer bodyId, ProtocolId identifier) {
		mContext = c;

		if (titleId != null) {
			title = c.getResources().getString(titleId);
		}
		if (bodyId != null) {
			body = c.getResources().getString(bodyId);
		}

		this.identifier = identifier;
	}

	/**
	 * The title and body arguments are not read: the dialog gets an empty title and the loading
	 * message.
	 */
	public AbsNetworkCommand(Context c, String title, String body, ProtocolId identifier) {
		mContext = c;
		this.title = "";
		this.body = c.getResources().getString(R.string.loading_progress_message);

		this.identifier = identifier;
	}

	public AbsNetworkCommand(Context c, ProtocolId identifier) {
		// Because this goes through the String constructor, the code and description never appear
		// in the dialog.
		this(c, identifier.getCode(), identifier.getDesc(), identifier);
	}
	
	public Bundle getData() {
		return data;
	}

	public abstract void doAction(Bundle data) throws NetworkException, JSONException;

	public boolean isCancelable() {
		return isCancelable;
	}

	public AbsNetworkCommand setCancelable(boolean bCancelable) {
		this.isCancelable = bCancelable;
		return this;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public AbsNetworkCommand setData(Bundle data) {
		this.data = data;
		return this;
	}

	public AbsNetworkCommand setOnSuccessListener(OnSuccessListener obj) {
		onSuccessListener = obj;
		return this;
	}

	public AbsNetworkCommand setOnFailListener(OnFailListener obj) {
		onFailListener = obj;
		return this;
	}
	
	public AbsNetworkCommand setShowDialog(boolean show) {
		isShowPopup = show;
		return this;
	}

	public static boolean isEmpty(String a) {
		return (a == null || a.length() == 0);
	}

	public void start() {
		if(isShowPopup) {
			dlg = new ProgressDialog(mContext);
			dlg.setTitle(title);
			dlg.setMessage(body);
			// When cancelable, a BACK key press marks the command canceled, interrupts the worker,
			// closes the dialog and reports fail code "11111111". Both the key-down and key-up
			// events are consumed, so the dialog's own cancel handling never runs.
			if (isCancelable) {
				dlg.setCancelable(true);
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,  KeyEvent event) {
						if( keyCode == KeyEvent.KEYCODE_BACK ) {
							if (event.getAction() == KeyEvent.ACTION_DOWN ) {
								isCanceled = true;
								mThread.interrupt();
								if( dlg != null ) {
									dlg.dismiss();
								}
								onFailListener.onFail(identifier, instance, "11111111", mContext.getResources().getString(R.string.confirm_cancel));
							}
							return true;
						}					 
						return false;
					}
				});
			} else {
				dlg.setCancelable(false);
			}
			dlg.show();	
		}
		
		mThread = new Thread() {
			@Override
			public void run() {
				try {
					Calendar curTime = Calendar.getInstance();
					// Guarantees doAction a Bundle it can write its results into, which the
					// Handler later reads.
					if (data == null) {
						data = new Bundle();
					}
					doAction(data);

					// keep the progress dialog up for at least one second
					Calendar now = Calendar.getInstance();
					// For example, if doAction took 300 ms the thread sleeps 700 ms. An interrupt
					// during the sleep is swallowed and success is still posted, but the Handler
					// drops it once isCanceled is set.
					if (now.getTimeInMillis() - curTime.getTimeInMillis() < 1000) {
						try {
							Thread.sleep(1000 - (now.getTimeInMillis() - curTime.getTimeInMillis()));
						} catch (InterruptedException e) {

						}
					}

					handler.sendEmptyMessage(WHAT_SUCCESS);
				} catch (NetworkException e) {
					DDLog.w(TAG, e.getLocalizedMessage());
					DDLog.w(TAG, isEmpty(e.getLocalizedMessage()) ? mContext.getResources().getString(R.string.unknown_error) : e.getLocalizedMessage());
					// arg1 carries the exception's code, and obj always carries the fixed
					// network-delay text rather than the exception message.
					Message msg = handler.obtainMessage(WHAT_FAIL, e.getCode(), 0, mContext.getResources().getString(R.string.network_delay));
					handler.sendMessage(msg);
				} catch (JSONException e) {
					DDLog.w(TAG, e.getLocalizedMessage());
					// JSON failures report NetworkException.ERROR_JSON as their code.
					Message msg = handler.obtainMessage(WHAT_FAIL, NetworkException.ERROR_JSON, 0, mContext.getResources().getString(R.string.network_error));
					handler.sendMessage(msg);
				} finally {
					// Runs on every path. A runtime exception from doAction still closes the
					// dialog but posts no message, so no listener is called.
					if (dlg != null && mContext != null) {
						dlg.dismiss();
					}
				}
			}
		};
		mThread.start();
	}	

	private Thread mThread = null;

	/**
	 * A Handler built with no arguments uses the Looper of the thread that constructs the command,
	 * which is where the listeners run.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// After a BACK cancel has already reported failure, later results are dropped so the
			// listener is not called twice.
			if (isCanceled) {
				return;
			} else if (mContext == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_SUCCESS:
				// With no success listener, nothing is reported at all, even when the response
				// says it failed.
				if (onSuccessListener != null) {
					// A command that stores no "response" succeeds; one that stores a VerifyOrder
					// parcelable there succeeds only when its result equals "success", and
					// anything else reports code 88888888.
					VerifyOrder resultInfo = data.getParcelable("response");
					if (!data.containsKey("response")) {
						onSuccessListener.onSuccess(identifier, instance, data);
					} else if( resultInfo == null ) {
						if (onFailListener != null) onFailListener.onFail(identifier, instance, "88888888", "");
					} else {
						if(resultInfo.getResult().equals("success")) {
							onSuccessListener.onSuccess(identifier, instance, data);
						} else if (onFailListener != null) {
							onFailListener.onFail(identifier, instance, "88888888", "");
						}
					}
					
				}
				break;
			case WHAT_FAIL:
				// The fail listener receives the fail_code string prefix followed by this number,
				// e.g. the prefix plus "2".
				String errCode = String.valueOf(msg.arg1);
				if (onFailListener != null) {
					onFailListener.onFail(identifier, instance, mContext.getResources().getString(R.string.fail_code)+errCode, (String) msg.obj);
				}
				break;
			}
		}
	};
}
