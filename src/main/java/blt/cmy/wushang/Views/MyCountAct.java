/*
 * Account-history screen that shows all, income and expense records on three swipeable list pages.
 * onCreate builds the pages and empty lists, disables the pager, then starts a one-off thread
 * running runnable, which posts an accountlist request with the stored username and password. The
 * thread reports back through handler: what 0 carries the response's data array, and what -1
 * carries an error text. The handler runs on the UI thread, re-enables the pager, and files each
 * record as income or expense by the sign of its money.
 */
package blt.cmy.wushang.Views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.App.CastRecordAdp;
import blt.cmy.wushang.App.CastRecordModel;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;
import blt.cmy.wushang.adp.MyCountVpAdp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCountAct extends BaseAct {
	private PagerTabStrip pagerTabStrip;
	private ViewPager viewPager;
	private List<String> titles;
	private List<View> views;// 存放每个页面对象
	private CMYApp app;
	private ListView listViewAll;// 全部记录
	private ListView listViewIn;// 收入记录
	private ListView listViewOut;// 支出记录
	private ProgressBar progressBar;
	/**
	 * Runs off the UI thread; a network failure flagged by GetErr, or a response without a
	 * parseable data array, becomes a -1 message with a short error text, so each run sends one
	 * message.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			String username=app.GetConfigData("username");
			String password=app.GetConfigData("password");
			Log.e("username-->"+username, "password-->***");
			HttpClientHelper hp=new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action","accountlist"));
			params.add(new BasicNameValuePair("username",username));
			params.add(new BasicNameValuePair("password",password));
			String re = hp.doPost(params);
			Log.e("--------", "url->"+hp.GetUrl());
			Log.e("--------", "re->"+re);
			String remsg = null;
			if(hp.GetErr()){
				remsg = "服务访问错误，请检查网络连接";
			}else{
				JSONObject json_res = null;
				try {
					json_res = new JSONObject(re);
					JSONArray jarray_data=json_res.getJSONArray("data");
					handler.obtainMessage(0, jarray_data).sendToTarget();
				} catch (JSONException e) {
					remsg="数据解析错误";
				}
			}
			if(remsg != null)
				handler.obtainMessage(-1, remsg).sendToTarget();
		}
	};
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Whatever the outcome, the spinner is hidden and swiping is enabled before the
			// message is read.
			progressBar.setVisibility(View.GONE);
			viewPager.setEnabled(true);
			switch (msg.what) {
			case 0:
				JSONArray jArray=(JSONArray) msg.obj;
				// An empty array only shows a toast and leaves all three lists without adapters.
				if (jArray.length()==0) {
					Toast.makeText(MyCountAct.this, "没有您的信息", Toast.LENGTH_SHORT).show();
				}else{
					for (int i = 0; i < jArray.length(); i++) {
						CastRecordModel castRecordModel=new CastRecordModel();
						// A record missing money, remark or date throws before it is added, so it
						// is left out of every list.
						try {
							String m=jArray.getJSONObject(i).getString("money");
							castRecordModel.setMoney(m);
							castRecordModel.setRemark(jArray.getJSONObject(i).getString("remark"));
							castRecordModel.setDate(jArray.getJSONObject(i).getString("date"));
							allCastRecordModels.add(castRecordModel);
							// Positive money goes to income; zero and negative amounts go to
							// expense, so both "0" and "-12.5" land in expense.
							if (Float.parseFloat(m)>0) {
								inCastRecordModels.add(castRecordModel);
							}else{
								outCastRecordModels.add(castRecordModel);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Adapters are set once, after the loop, each over its own list; the same
					// record object sits in both the all list and one filtered list.
					listViewAll.setAdapter(new CastRecordAdp(getLayoutInflater(), allCastRecordModels));
					listViewIn.setAdapter(new CastRecordAdp(getLayoutInflater(), inCastRecordModels));
					listViewOut.setAdapter(new CastRecordAdp(getLayoutInflater(), outCastRecordModels));
				}
				break;
			case -1:
				Toast.makeText(MyCountAct.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created in onCreate before the loading thread starts, so handler finds them ready when a
	 * result arrives.
	 */
	private List<CastRecordModel> allCastRecordModels;
	private List<CastRecordModel> inCastRecordModels;
	private List<CastRecordModel> outCastRecordModels;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_my_count);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		app=(CMYApp) getApplication();
		viewPager =(ViewPager) findViewById(R.id.viewPager);
		pagerTabStrip=(PagerTabStrip) findViewById(R.id.pagerTitleStrip);//标题
		pagerTabStrip.setTabIndicatorColor(0xff8a8a8a);
		pagerTabStrip.setTextColor(0xff4a4a4a);
		titles=new ArrayList<String>();
		titles.add("全部");
		titles.add("收入");
		titles.add("支出");
		
		views=new ArrayList<View>();
		// Each page is a separate ListView inflated from the same layout; the order they are added
		// to views must match titles: all, income, expense.
		listViewAll=(ListView) getLayoutInflater().inflate(R.layout.lay_listview, null);//全部
		listViewIn=(ListView) getLayoutInflater().inflate(R.layout.lay_listview, null);//收入
		listViewOut=(ListView) getLayoutInflater().inflate(R.layout.lay_listview, null);//支出
		views.add(listViewAll);
		views.add(listViewIn);
		views.add(listViewOut);
		
		allCastRecordModels=new ArrayList<CastRecordModel>();
		inCastRecordModels=new ArrayList<CastRecordModel>();
		outCastRecordModels=new ArrayList<CastRecordModel>();
		
		viewPager.setAdapter(new MyCountVpAdp(views, titles));
		// Swiping stays off until handler receives the result.
		viewPager.setEnabled(false);
		
		new Thread(runnable).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
