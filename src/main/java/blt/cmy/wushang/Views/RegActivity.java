/*
 * Registers a member account by mobile number. The register button checks the mobile, code and
 * both password fields on the UI thread. If they pass, it shows the shared loading dialog and
 * starts runnable_data on a new thread, which posts the form and reports back to the handler with
 * what 0. The code button checks only the mobile length and runs runnable_code, which requests an
 * SMS code and reports back with what 1. Each worker sends a null message object on success or an
 * error text otherwise, and the handler turns that into a tip.
 */
package blt.cmy.wushang.Views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;
import blt.cmy.wushang.Tools.ActivityTools;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends BaseAct {

	private Button btn_reg;
	private Button btn_code;
	private EditText et_password;
	private EditText et_repassword;
	private EditText et_code;
	private EditText et_mobile;

	private CMYApp app;
	private ProgressDialog loading;
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		app = (CMYApp) getApplication();
		setTopListenner(this, "会员注册");
		findView();
		addListener();
	}

	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * A back press with repeat count 0 goes to login. Returning true for every back event, repeats
	 * included, stops the superclass from handling back; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			GotoLogin();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {
		btn_reg = (Button) this.findViewById(R.id.btn_reg);
		btn_code = (Button) this.findViewById(R.id.btn_code);
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_repassword = (EditText) this.findViewById(R.id.et_repassword);
		et_code = (EditText) this.findViewById(R.id.et_code);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
	}

	/**
	 * Input is trimmed, so a field of only spaces counts as empty.
	 */
	public boolean isEmptyOrNull(EditText editText) {
		if (editText.getText() == null
				|| editText.getText().toString().trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	private void addListener() {

		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean check = true;
				String mobile = "";

				// Exactly 11 characters are required here; whether they are digits is checked by
				// the parse below.
				if (et_mobile.getText() == null
						|| et_mobile.getText().toString().length() != 11) {
					// 手机号不合法
					check = false;
					showToast("请输入有效的手机号");

				} else {
					mobile = et_mobile.getText().toString();
					try {
						// The parse is used only as a check: for example, "1380013800a" throws,
						// shows the toast and returns before any dialog opens.
						Long.parseLong(mobile);
					} catch (NumberFormatException e) {
						showToast("请输入有效的手机号");
						return;
					}
					// 验证码为空
					if (et_code.getText().toString() == null
							|| et_code.getText().toString().length() == 0) {
						check = false;
						showToast("请输入验证码");
					} else {
						// 密码为空
						if (et_password.getText() == null
								|| et_password.getText().toString().length() == 0) {
							check = false;
							showToast("请输入密码");
						} else if (et_password.getText().toString().length() < 6) {
							check = false;
							showToast("密码长度过短");

						} else {
							// 重复密码为空
							if (et_repassword.getText() == null
									|| et_repassword.getText().toString()
											.length() == 0) {
								check = false;
								showToast("请重复密码");
							} else if (!et_password.getText().toString()
									.equals(et_repassword.getText().toString())) {
								check = false;
								showToast("重复密码不一致");
							}
						}

					}

				}

				if (check) {
					// The dialog cannot be cancelled by the user, so it stays up until the handler
					// dismisses it.
					loading = ProgressDialog.show(RegActivity.this, null, null,
							true, false);
					new Thread(runnable_data).start();

				}
			}
		});

		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean check = true;
				if (et_mobile.getText() == null
						|| et_mobile.getText().toString().length() != 11) {
					// 手机号不合法
					check = false;
					showToast("请输入有效的手机号");
				}

				if (check) {
					loading = ProgressDialog.show(RegActivity.this, null, null,
							true, false);
					new Thread(runnable_code).start();
				}
			}
		});
	}

	/**
	 * Runs off the UI thread. The repassword parameter reuses the password value, since the click
	 * handler already required the two fields to match.
	 */
	private Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			String username = et_mobile.getText().toString();
			String password = et_password.getText().toString();
			String code = et_code.getText().toString();
			String re = null, remsg = null;
			JSONObject result;
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(
					R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "reg"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("code", code));
			params.add(new BasicNameValuePair("repassword", password));

			re = hp.doPost(params);

			// On a transport error the response is never parsed, and the generic service message
			// is reported instead.
			if (hp.GetErr()) {
				remsg = "服务访问错误，请稍后再试";
			} else {
				try {
					result = new JSONObject(re);
					// Any code other than the string "0" passes the server's msg text through. On
					// "0", the credentials are saved to the app config and remsg stays null, which
					// the handler reads as success.
					if (!result.getString("code").equals("0")) {
						remsg = result.getString("msg");
					} else {
						app.SaveConfigData("username", username);
						app.SaveConfigData("password", password);
					}
				} catch (JSONException e1) {
					remsg = "数据解析错误";
				}
			}
			handler.obtainMessage(0, remsg).sendToTarget();
		}
	};

	/**
	 * Requests the registration SMS code with a GET to the SMS URL; a reply code of "0" leaves
	 * remsg null.
	 */
	private Runnable runnable_code = new Runnable() {
		@Override
		public void run() {
			String mobile = et_mobile.getText().toString();
			String re = null, remsg = null;
			JSONObject result;
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(
					R.string.ser_sms_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "reg"));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("Type", "3"));
			params.add(new BasicNameValuePair("AccessKey",
					"YOUR_ACCESS_KEY"));

			re = hp.doGet(params);

			if (hp.GetErr()) {
				remsg = "服务访问错误，请稍后再试";
			} else {
				try {
					result = new JSONObject(re);
					if (!result.getString("code").equals("0")) {
						remsg = result.getString("msg");
					}
				} catch (JSONException e1) {
					remsg = "数据解析错误";
				}
			}
			handler.obtainMessage(1, remsg).sendToTarget();
		}
	};

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch the dialog and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				if (msg.obj != null) {
					ActivityTools.Showtips(getApplicationContext(), msg.obj.toString(),
							10000);
				} else {
					ActivityTools.Showtips(getApplicationContext(), "注册成功",
							10000);
					GotoLogin();
				}
				break;
			case 1:
				loading.dismiss();
				if (msg.obj != null) {
					ActivityTools.Showtips(getApplicationContext(), msg.obj.toString(),
							10000);
				} else {
					ActivityTools.Showtips(getApplicationContext(), "验证码发送成功",
							10000);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * CLEAR_TOP removes any activities stacked above an existing LoginActivity, and finish closes
	 * this screen.
	 */
	public void GotoLogin() {
		Intent nextintent = new Intent(RegActivity.this, LoginActivity.class);
		nextintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nextintent);
		finish();
	}

	@Override
	public void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}
}
