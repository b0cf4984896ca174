/*
 * Login screen. The login button shows a modal progress dialog and runs app.CHKLogin on a
 * background thread with the typed name and password. A handler on the main thread then reads
 * app.getCode() and app.getMsg(): code "0" opens the main screen and saves both credentials, any
 * other code shows the message. onResume refills both fields from stored config each time the
 * screen comes back, so saved credentials prefill the form.
 */
package blt.cmy.wushang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Tools.ActivityTools;

import com.baidu.mobstat.StatService;

public class LoginActivity extends Activity {
	
	private Button btn_rigest,btn_login;
	private EditText et_email,et_password;
	private CMYApp app;//引用共用资源
	private ProgressDialog loading;
	private Thread thread_data;
	private Button btn_forgetPwd;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				// The dialog is indeterminate and not cancelable, so only the handler's dismiss
				// closes it.
				loading = ProgressDialog.show(LoginActivity.this, null, null, true, false);
				thread_data = new Thread(runnable_data);
				thread_data.start();
				break;
				
			case R.id.btn_rigest:
				Intent intent = new Intent(LoginActivity.this,RegActivity.class);
				startActivity(intent);
				break;
			// Blanks the stored username, password and code as well as the fields, so the next
			// onResume finds nothing to refill.
			case R.id.btn_cleanUserInfo:
				app.SaveConfigData("username","");
	    		app.SaveConfigData("password","");
	    		app.SaveConfigData("code","");
	    		ActivityTools.Showtips(getApplicationContext(), "已注销");
	    		et_email.setText("");
	    		et_password.setText("");
				break;
			default:
				break;
			}
		}
	};
	
	Runnable runnable_data = new Runnable() {
		
		@Override
		public void run() {
			app.CHKLogin(et_email.getText().toString(),et_password.getText().toString());
			// The message carries no object; the handler takes the login result from app instead.
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	private Handler handler_data = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				// The username is saved before the code check, so even a failed login keeps the
				// typed name for the next onResume, while the password is saved only on success.
				app.SaveConfigData("username",et_email.getText().toString());
				if("0".equals(app.getCode())){
					Intent nextintent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(nextintent);
					app.SaveConfigData("username",et_email.getText().toString());
					app.SaveConfigData("password",et_password.getText().toString());
				}
				else
					ActivityTools.Showtips(getApplicationContext(), app.getMsg(),10000);
				break;

			default:
				break;
			}
			thread_data = null;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		app = (CMYApp)getApplication();//获取全局变量
		initView();//初始化View
		
	}
	public void backToMain(View view){
		startActivity(new Intent(this,MainActivity.class));
	}
	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
	    super.onResume();
	    StatService.onResume(this);// sdk:onResume
	    // Runs on every resume, so text typed before leaving the screen is replaced by the stored
	    // values.
	    et_email.setText(app.GetConfigData("username"));
	    et_password.setText(app.GetConfigData("password"));
	}
	@Override
     public void onPause() {
	  super.onPause();
	  StatService.onPause(this);//sdk:onPause
     }
    private void initView(){
		btn_rigest =  (Button) findViewById(R.id.btn_rigest);
		btn_login =  (Button) findViewById(R.id.btn_login);
		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_rigest.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
		btn_forgetPwd = (Button)findViewById(R.id.btn_forgetPwd);
		// The button is hidden, so its recovery listener fires only if its visibility is changed
		// elsewhere.
		btn_forgetPwd.setVisibility(View.GONE);
		btn_forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,FindPwdAct.class));
			}
		});
	}
}
