/*
 * Shows one order's details, identified by the oid extra that OrderListAct puts into the starting
 * Intent. onCreate reads the id and starts a worker thread that posts an ordershow request with
 * the saved credentials and the id, parses the reply as a JSON object and passes it to the
 * main-thread handler. The handler fills three label/value lists: basic order info, the product's
 * name with attributes and processes, and the remark with total price; each feeds an
 * OrderDetailLvAdp-backed ListView sized to fit all its rows. Only after that are the scroll view
 * shown and the progress bar hidden.
 */
package blt.cmy.wushang.Views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.App.OrderDetailLvAdp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListDetailAct extends Activity {
	/**
	 * Extra key for the order id; callers must put it into the Intent that starts this activity.
	 */
	public static final String keyOid = "oid";

	private CMYApp app;

	private Button btn_back;

	private ProgressBar progressBar;
	private ScrollView scrollView;

	private RelativeLayout relaBaseInfo; // 基本信息布局
	private ListView listViewBaseInfo; // 显示基本信息的listview

	private RelativeLayout relaExplain; // 备注布局
	private ListView listViewExplain;

	private String oid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_order_detaileact);

		// Read before the worker thread starts so the request can include it.
		oid = getIntent().getStringExtra(keyOid);
		
		app = (CMYApp) getApplication();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				finish();
			}
		});	
		
		new Thread(runnable).start();

	}

	// 子线程
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String remsg = null;
			String username = app.GetConfigData("username");
			String password = app.GetConfigData("password");
			Log.e("username-->" + username, "password-->******");
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(
					R.string.ser_userurl));
			// 创建参数列表
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "ordershow"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("oid", oid));
			// Sends action=ordershow with the credentials and the order id; hp.GetErr() reports
			// whether the post failed.
			String re = hp.doPost(params);
			Log.e("--------", "re->" + re);

			if (hp.GetErr()) {
				remsg = "服务访问错误，请检查网络连接";
			} else {
				try {
					// Any reply that parses as a JSON object is passed on; missing fields only
					// show up later in the handler.
					JSONObject result = new JSONObject(re);
					handler.obtainMessage(0, result).sendToTarget();
					return;
				} catch (JSONException e) {
					remsg = "数据解析错误";
				}
			}
			if (remsg != null) {
				handler.obtainMessage(-1, remsg).sendToTarget();
			}
		}
	};

	// 主线程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// On error the progress bar is hidden and only a toast is shown, so none of the
				// detail lists are filled.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(OrderListDetailAct.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				return;
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				List<String> leftStr1 = new ArrayList<String>();
				List<String> rightStr1 = new ArrayList<String>();
				// A missing field ends this block at that field, so later fields are not read and
				// their rows are not added.
				try {
					// 订单编号
					leftStr1.add("订单编号:");
					rightStr1.add(json.getString("code"));
					// 下单日期
					leftStr1.add("下单日期:");
					rightStr1.add(json.getString("date"));
					// 发货日期
					leftStr1.add("发货日期:");
					rightStr1.add(json.getString("todate"));
					// 发货城市
					leftStr1.add("发货城市:");
					rightStr1.add(json.getString("city"));
					// 收货人号码
					leftStr1.add("收货人号码:");
					rightStr1.add(json.getString("phone"));
					// 收货地址
					leftStr1.add("收货地址:");
					rightStr1.add(json.getString("address"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				relaBaseInfo = (RelativeLayout) findViewById(R.id.relaBaseInfo);
				listViewBaseInfo = (ListView) findViewById(R.id.listViewBaseInfo);
				listViewBaseInfo.setAdapter(new OrderDetailLvAdp(leftStr1,
						rightStr1, getLayoutInflater()));
				// Height is the item height dimension times the row count, so the ListView shows
				// all rows at full height inside the ScrollView; for example, six rows at 40px
				// make it 240px tall.
				LinearLayout.LayoutParams listViewBaseInfoParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (getResources().getDimension(
								R.dimen.detaile_lv_item_height) * leftStr1.size()));
				listViewBaseInfo.setLayoutParams(listViewBaseInfoParams);
				LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
				// Starts at zero and is raised only by the price field, so the total row shows 0.0
				// if price is missing or parsing stops before it.
				double allPrice = 0;
				try {
					List<String> leftStr2 = new ArrayList<String>();
					List<String> rightStr2 = new ArrayList<String>();
					// 产品名称
					String name = json.getString("name");
					// 属性
					String attr = json.getString("attr");
					// 工艺
					String tech = json.getString("tech");
					// 产品总价
					allPrice += Double.parseDouble(json.getString("price"));
					leftStr2.add("印刷名称");
					rightStr2.add(name);
					// attr is split on commas into pieces, each stripped of braces and split on
					// colons; a piece like {Size:A4} gives the row Size and A4, pieces with no
					// colon are skipped, and only the first two colon parts are used.
					String[] attrArr = attr.split(",");
					for (int j = 0; j < attrArr.length; j++) {
						String[] arr = attrArr[j].replace("{", "")
								.replace("}", "").split(":");
						if (arr.length < 2)
							continue;
						leftStr2.add(arr[0]);
						rightStr2.add(arr[1]);
					}
					String[] techArr = tech.split(",");
					for (int j = 0; j < techArr.length; j++) {
						String[] arr = techArr[j].replace("{", "")
								.replace("}", "").split(":");
						if (arr.length < 2)
							continue;
						leftStr2.add(arr[0]);
						// Process values also lose the span and bold tags around them before
						// display.
						rightStr2.add(arr[1].replace("<span><b>", "").replace(
								"</b></span>", ""));
					}
					// Product rows go into a freshly inflated lay_list layout that is appended to
					// the linear container, rather than into a view already in the activity
					// layout.
					RelativeLayout lay_list = (RelativeLayout) getLayoutInflater().inflate(R.layout.lay_list, null);
					ListView listViewRequest = (ListView) lay_list
							.findViewById(R.id.listView);
					listViewRequest.setAdapter(new OrderDetailLvAdp(leftStr2,
							rightStr2, getLayoutInflater()));
					LinearLayout.LayoutParams listViewRequestParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (getResources().getDimension(
									R.dimen.detaile_lv_item_height) * leftStr2
									.size()));
					
					listViewRequest.setLayoutParams(listViewRequestParams);
					linear.addView(lay_list);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 总价和备注
				List<String> leftStr3 = new ArrayList<String>();
				List<String> rightStr3 = new ArrayList<String>();
				try {
					String explain = json.getString("explain");
					leftStr3.add("注释");
					rightStr3.add(explain);
					leftStr3.add("总价");
					// Concatenating with an empty string formats the double, so a total of 12
					// shows as 12.0 and 12.5 as 12.5.
					rightStr3.add(allPrice + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				relaExplain = (RelativeLayout) findViewById(R.id.relaExplain);
				listViewExplain = (ListView) findViewById(R.id.listViewExplain);
				listViewExplain.setAdapter(new OrderDetailLvAdp(leftStr3,
						rightStr3, getLayoutInflater()));
				LinearLayout.LayoutParams listViewExplainParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (getResources().getDimension(
								R.dimen.detaile_lv_item_height) * leftStr3.size()));
				listViewExplain.setLayoutParams(listViewExplainParams);

				// The details become visible only after all three lists are filled; the error path
				// never reaches this step.
				scrollView = (ScrollView) findViewById(R.id.scrollView);
				scrollView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				return;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
