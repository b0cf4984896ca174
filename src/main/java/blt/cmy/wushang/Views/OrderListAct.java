/*
 * Shows the signed-in user's orders in one ListView that switches between five tab TextViews: all
 * orders plus four status groups. onCreate builds one list and one OrderModelLvAdp per tab,
 * selects the all tab, and starts a worker thread that posts an orderlist request with the saved
 * username and password. The worker parses the JSON data array into OrderModel objects, adds each
 * to the all list and to the group whose tab text equals its state, then messages the main-thread
 * handler, which hides the progress bar and shows the list or a toast. Tapping a row opens
 * OrderListDetailAct with that order's id.
 */
package blt.cmy.wushang.Views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.App.OrderModel;
import blt.cmy.wushang.App.OrderModelLvAdp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAct extends BaseAct {

	private CMYApp app;

	/**
	 * Each parsed order goes into orderModelsAll and into at most one status list; a state
	 * matching no tab label is kept only in the all list.
	 */
	private List<OrderModel> orderModelsAll;
	private List<OrderModel> orderModelsCheching;
	private List<OrderModel> orderModelsMaking;
	private List<OrderModel> orderModelsComment;
	private List<OrderModel> orderModelsFinish;

	/**
	 * Each adapter is built over its matching list, so adding to a list is what changes what its
	 * adapter shows.
	 */
	private OrderModelLvAdp orderModelLvAdpAll, orderModelLvAdpChecking,
			orderModelLvAdpMaking, orderModelLvAdpComment,
			orderModelLvAdpFinish;

	private ProgressBar progressBar;
	private ListView listView;

	private TextView tvAll, tvChecking, tvMaking, tvComment, tvFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_orderlist_act);
		app = (CMYApp) getApplication();

		findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.listView);

		// Lists and adapters must exist before the worker thread starts at the end of onCreate,
		// because that thread adds to these lists.
		orderModelsAll = new ArrayList<OrderModel>();
		orderModelLvAdpAll = new OrderModelLvAdp(getLayoutInflater(), orderModelsAll);

		orderModelsCheching = new ArrayList<OrderModel>();
		orderModelLvAdpChecking = new OrderModelLvAdp(getLayoutInflater(), orderModelsCheching);

		orderModelsMaking = new ArrayList<OrderModel>();
		orderModelLvAdpMaking = new OrderModelLvAdp(getLayoutInflater(), orderModelsMaking);

		orderModelsComment = new ArrayList<OrderModel>();
		orderModelLvAdpComment = new OrderModelLvAdp(getLayoutInflater(), orderModelsComment);

		orderModelsFinish = new ArrayList<OrderModel>();
		orderModelLvAdpFinish = new OrderModelLvAdp(getLayoutInflater(), orderModelsFinish);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 取当前显示的列表中的订单
				Object adapter = parent.getAdapter();
				// The tapped position indexes the list behind the adapter now on screen, so the
				// adapter is matched by identity to pick that list; an adapter matching none of
				// the four status adapters falls back to the all list.
				List<OrderModel> shownModels = adapter == orderModelLvAdpChecking ? orderModelsCheching
						: adapter == orderModelLvAdpMaking ? orderModelsMaking
						: adapter == orderModelLvAdpComment ? orderModelsComment
						: adapter == orderModelLvAdpFinish ? orderModelsFinish
						: orderModelsAll;
				String oid = shownModels.get(position).getId();
				Intent intent = new Intent(OrderListAct.this,
						OrderListDetailAct.class);
				intent.putExtra(OrderListDetailAct.keyOid, oid);
				startActivity(intent);

			}
		});
		tvAll = (TextView) findViewById(R.id.tvAll);
		tvChecking = (TextView) findViewById(R.id.tvChecking);
		tvMaking = (TextView) findViewById(R.id.tvMaking);
		tvComment = (TextView) findViewById(R.id.tvComment);
		tvFinish = (TextView) findViewById(R.id.tvFinish);
		tvAll.setOnClickListener(onClickListener);
		tvChecking.setOnClickListener(onClickListener);
		tvMaking.setOnClickListener(onClickListener);
		tvComment.setOnClickListener(onClickListener);
		tvFinish.setOnClickListener(onClickListener);
		// Starts on the all tab, setting its adapter and highlight before any data has arrived.
		setSelectedTextView(tvAll.getId());

		// Network work runs off the main thread; results reach the views only through handler.
		new Thread(runnable).start();

	}
	
	/**
	 * Shared by all five tabs; the clicked view's id chooses which tab to show.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setSelectedTextView(v.getId());			
		}
	};
	
	/**
	 * Swaps the ListView adapter to the chosen tab's adapter and paints that tab dark translucent
	 * and the other four opaque white; an id that is not one of the five tab ids changes nothing.
	 * For example, R.id.tvMaking shows orderModelsMaking and highlights tvMaking.
	 */
	public void setSelectedTextView(int tvId) {
		switch (tvId) {
		case R.id.tvAll:
			listView.setAdapter(orderModelLvAdpAll);
			tvAll.setBackgroundColor(0xaa444444); //aa表示透明度，444444表示颜色
			tvFinish.setBackgroundColor(0xffffffff);
			tvMaking.setBackgroundColor(0xffffffff);
			tvChecking.setBackgroundColor(0xffffffff);
			tvComment.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvChecking:
			listView.setAdapter(orderModelLvAdpChecking);
			tvChecking.setBackgroundColor(0xaa444444); // aa表示透明度，444444表示颜色
			tvComment.setBackgroundColor(0xffffffff);
			tvAll.setBackgroundColor(0xffffffff);
			tvFinish.setBackgroundColor(0xffffffff);
			tvMaking.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvMaking:
			listView.setAdapter(orderModelLvAdpMaking);
			tvMaking.setBackgroundColor(0xaa444444); // aa表示透明度，444444表示颜色
			tvChecking.setBackgroundColor(0xffffffff);
			tvComment.setBackgroundColor(0xffffffff);
			tvAll.setBackgroundColor(0xffffffff);
			tvFinish.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvComment:
			listView.setAdapter(orderModelLvAdpComment);
			tvComment.setBackgroundColor(0xaa444444); // aa表示透明度，444444表示颜色
			tvAll.setBackgroundColor(0xffffffff);
			tvFinish.setBackgroundColor(0xffffffff);
			tvMaking.setBackgroundColor(0xffffffff);
			tvChecking.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvFinish:
			listView.setAdapter(orderModelLvAdpFinish);
			tvFinish.setBackgroundColor(0xaa444444); // aa表示透明度，444444表示颜色
			tvMaking.setBackgroundColor(0xffffffff);
			tvChecking.setBackgroundColor(0xffffffff);
			tvComment.setBackgroundColor(0xffffffff);
			tvAll.setBackgroundColor(0xffffffff);
			break;
		default:
			break;
		}
	}

	// 子线程
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Stays null on success; set only when an error message must be shown.
			String remsg = null;
			String username = app.GetConfigData("username");
			String password = app.GetConfigData("password");
			Log.e("username-->" + username, "password-->******");
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(
					R.string.ser_userurl));
			// 创建参数列表
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "orderlist"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));

			// The request carries action=orderlist plus the saved credentials; hp.GetErr() reports
			// whether the post failed.
			String re = hp.doPost(params);
			if (hp.GetErr()) {
				remsg = "服务访问错误，请检查网络连接";
			} else {
				try {
					JSONObject obj = new JSONObject(re);
					JSONArray array = obj.getJSONArray("data");
					// An empty data array is reported as a what -1 message and ends the run, so no
					// success message follows.
					if (array.length() == 0) {
						handler.obtainMessage(-1, "没有您的记录").sendToTarget();
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						OrderModel centerModel = new OrderModel();
						// A record missing id, price, date or state is skipped on its own and the
						// loop goes on; since the fields are set before the add, a record failing
						// part-way is never added to any list.
						try {
							centerModel.setId(array.getJSONObject(i).getString(
									"id"));
							centerModel.setPrice(array.getJSONObject(i)
									.getString("price"));
							centerModel.setDate(array.getJSONObject(i)
									.getString("date"));
							// This state string is later compared with each tab's displayed label
							// in the order checking, making, comment, finish, and the first match
							// picks the status list.
							centerModel.setStatus(array.getJSONObject(i)
									.getString("state"));

							// 将当前订单添加到所有订单中
							orderModelsAll.add(centerModel);

							// 区分订单类型
							if (centerModel.getStatus().equals(
									tvChecking.getText())) {
								orderModelsCheching.add(centerModel);
							} else if (centerModel.getStatus().equals(
									tvMaking.getText())) {
								orderModelsMaking.add(centerModel);
							} else if (centerModel.getStatus().equals(
									tvComment.getText())) {
								orderModelsComment.add(centerModel);
							} else if (centerModel.getStatus().equals(
									tvFinish.getText())) {
								orderModelsFinish.add(centerModel);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// what 0 tells the handler the lists are filled.
					handler.obtainMessage(0, array).sendToTarget();
					return;
				} catch (JSONException e) {
					// Reached when the reply is not a JSON object or has no data array.
					remsg = "数据解析错误";
				}
			}
			// Only the network and parse error paths get here, as the empty and success paths
			// return earlier.
			if (remsg != null) {
				handler.obtainMessage(-1, remsg).sendToTarget();
			}
		}
	};

	// 主线程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden for both success and error messages.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				showToast(msg.obj.toString());
				return;
			case 0:
				// 显示当前所选标签的数据
				listView.setVisibility(View.VISIBLE);
				// Setting the current adapter again makes the ListView rebuild from whichever tab
				// list is selected, so a status tab picked before loading finished also shows its
				// orders.
				listView.setAdapter(listView.getAdapter());
				orderModelLvAdpAll.notifyDataSetChanged();
				return;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
