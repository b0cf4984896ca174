/*
 * Builds the member-center screen. It shows the stored username read from the application object,
 * closes when the back button is pressed, and wires each menu row to start its own screen. The
 * logout button only reacts when a non-empty password is stored. It then asks for confirmation,
 * and on confirm clears the application's stored data, shows a toast and closes this screen. All
 * views are looked up and all listeners attached once in onCreate, after setContentView, because
 * findViewById needs the inflated layout.
 */
package blt.cmy.wushang.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;

public class UserCenterAct extends Activity {

	private Button ibtn_back;
	private TextView tv_title;
	private Button btn_cleanUserInfo;
	/**
	 * The application object is cast in onCreate. It is the shared source of the stored username
	 * and password and owns clearData.
	 */
	private CMYApp app;
	private TextView tvMobile;//用户名
	private TextView tvCount;//我的钱包
	private TextView tvOrder;//我的订单
	private TextView tvPay;//卡包
	private TextView tvChangePwd;//修改密码
	private TextView tvInfo;//个人信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_user_center);
		// This must run before the username lookup below and before any click handler uses app, or
		// those calls would hit a null reference.
		app = (CMYApp) getApplication();
		tv_title = (TextView)findViewById(R.id.tv_title);
		ibtn_back = (Button)findViewById(R.id.ibtn_back);
		btn_cleanUserInfo = (Button) findViewById(R.id.btn_cleanUserInfo);
		tv_title.setText("会员中心");
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvMobile.setText(app.GetConfigData("username"));
		ibtn_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserCenterAct.this.finish();
			}
		});
		btn_cleanUserInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null or empty stored password means nobody is logged in, so the click is
				// ignored and no dialog appears.
				if(app.GetConfigData("password")!=null && app.GetConfigData("password").length()>0 )
					new AlertDialog.Builder(UserCenterAct.this).setTitle("您将注销登录信息").setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						// The confirm action sits on the negative button labelled "确定". The
						// positive "取消" button has a null listener, so it only dismisses the
						// dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							app.clearData();
							Toast.makeText(UserCenterAct.this, "已注销", Toast.LENGTH_SHORT).show();
							UserCenterAct.this.finish();
						}
					}).setPositiveButton("取消", null).create().show();
				}
		});
		
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterAct.this, MyCountAct.class);
				startActivity(intent);
			}
		});
		
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		tvOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterAct.this, OrderListAct.class);
				startActivity(intent);
			}
		});

		tvPay = (TextView) findViewById(R.id.tvPay);
		tvPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCenterAct.this, CardsAct.class));
			}
		});
		
		tvChangePwd = (TextView) findViewById(R.id.tvChangePwd);
		tvChangePwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCenterAct.this, ChangePwdAct.class));
			}
		});
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCenterAct.this, SelfInfoAct.class));
			}
		});
	}

	/**
	 * Both overrides only delegate to the superclass and add no behaviour.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
}
