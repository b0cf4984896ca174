/*
 * Password-recovery screen. Tapping the code text sends the entered mobile number to the SMS user
 * service on a background thread and shows the reply as a toast. isGettingPwd is set before the
 * thread starts and cleared only by the handler, so further taps are ignored until a reply
 * arrives. On success the runnable posts the server's "info" text; otherwise it posts an error
 * text.
 */
package blt.cmy.wushang.Views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdAct extends BaseAct {
	private TextView tvCode;
	private EditText et_mobile;
	private boolean isGettingPwd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_find_pwd);
		// 返回
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_title)).setText("找回密码");
		// 拨打电话
		findViewById(R.id.img_tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTelAlert();
			}
		});
		
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		tvCode = (TextView)findViewById(R.id.tvCode);
		tvCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against starting a second request while one is still waiting for its
				// reply.
				if(!isGettingPwd){
					isGettingPwd=true;
					new Thread(runnable_sms).start();
				}
			}
		});
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Runnable runnable_sms = new Runnable() {
		@Override
		public void run() {
			String mobile = et_mobile.getText().toString();
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_sms_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "fpwd"));
			params.add(new BasicNameValuePair("mobile", mobile));
			String remsg=null;
			String re = hp.doGet(params);
			if(hp.GetErr()){
				remsg = "服务访问错误，请稍后再试";
			}else{
				try {
					JSONObject result = new JSONObject(re);
					String code = result.getString("code");
					// "info" is read before the code is checked, so a reply without it gives the
					// parse-error text even when the code is "0".
					String info = result.getString("info");
					if(code.equals("0")){
						// arg1 is 0 here and -1 for errors, but the handler ignores it and shows
						// whatever text it gets.
						handler.obtainMessage(1, 0, 0,info).sendToTarget();
					}else{
						remsg = result.getString("msg");
					}
				} catch (JSONException e) {
					remsg = "数据解析错误";
				}
			}
			if(remsg!=null)
				handler.obtainMessage(1, -1, -1,remsg).sendToTarget();
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message clears the flag, so both success and failure re-enable the code text.
			isGettingPwd =false;
			showToast(msg.obj.toString());
		}
	};
}
