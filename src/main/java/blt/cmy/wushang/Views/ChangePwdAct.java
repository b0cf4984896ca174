/*
 * Changes the password of the user whose name is kept in app config. The save button checks the
 * three fields against each other and against the stored password, then starts a background thread
 * that posts the change to the user service. The thread hands its result to a main-thread Handler
 * through a message whose object is null on success or an error text on failure. On success the
 * new password is written back into config, so the local copy matches what the server accepted.
 */
package blt.cmy.wushang.Views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdAct extends BaseAct {
	private CMYApp app;
	private EditText etOldPwd,etNewPwd,etComfirmPwd;
	private Button btnSave;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_change_pwd_act);
		app = (CMYApp) getApplication();
		setTopListenner(this,"修改密码");
		etComfirmPwd = (EditText)findViewById(R.id.etComfirmPwd);
		etNewPwd = (EditText)findViewById(R.id.etNewPwd);
		etOldPwd = (EditText)findViewById(R.id.etOldPwd);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etOldPwd.getText()==null||etOldPwd.getText().toString().length()==0){
					showToast("请输入旧密码");
					return;
				}
				// The old password is checked against the locally stored copy, so a wrong entry is
				// rejected without any network call.
				if(!etOldPwd.getText().toString().equals(app.GetConfigData("password"))){
					Log.e("----", "old password mismatch");
					showToast("旧密码错误");
					return;
				}
				if(etNewPwd.getText()==null||etNewPwd.getText().toString().length()==0){
					showToast("请输入新密码");
					return;
				}
				if(etNewPwd.getText().toString().equals(etOldPwd.getText().toString())){
					showToast("新密码不能与旧密码相同");
					return;
				}
				if(etComfirmPwd.getText()==null||etComfirmPwd.getText().toString().length()==0){
					showToast("请重复新密码");
					return;
				}
				if(!etComfirmPwd.getText().toString().equals(etNewPwd.getText().toString())){
					showToast("重复密码有误");
					return;
				}
				// While the loading indicator is up, a second tap only shows a toast, so just one
				// change request runs at a time.
				if(isLoding()){
					showToast("正在修改密码");
				}else{
					showLoading();
					new Thread(changePwd).start();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Runnable changePwd = new Runnable() {
		@Override
		public void run() {
			// The fields are read again when the thread runs, not captured at click time.
			String oldPwd = etOldPwd.getText().toString();
			String newPwd = etNewPwd.getText().toString();
			String username = app.GetConfigData("username");
			String remsg=null;
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "changepwd"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", oldPwd));
			params.add(new BasicNameValuePair("newpwd", newPwd));
			String re = hp.doPost(params);
			// The reply is parsed only when the helper reports no error.
			if(hp.GetErr()){
				remsg="服务访问错误，请稍后再试";
			}else{
				try {
					JSONObject result = new JSONObject(re);
					// Code "0" means success; any other code carries a "msg" text. A missing
					// "code" or "msg" key throws JSONException and becomes the parse-error text.
					if(!result.getString("code").equals("0")){
						remsg = result.getString("msg");
					}else{
						// Saving the new password here makes the next change compare against it
						// rather than the old one.
						app.SaveConfigData("username", username);
						app.SaveConfigData("password", newPwd);
					}
				} catch (JSONException e) {
					remsg = "数据解析错误";
				}
			}
			// A null remsg is the success signal the handler branches on.
			handler.obtainMessage(0, remsg).sendToTarget();
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoading();
				// A non-null object is an error text, shown after the failure prefix; the screen
				// stays open so the user can retry.
				if(msg.obj!=null){
					showToast("修改密码失败"+msg.obj.toString());
				}else{
					showToast("修改密码成功");
					finish();
					
				}
				break;
			}
		}
	};
}
