/*
 * Shows the signed-in user's profile and lets them edit and re-submit it. onCreate wires the
 * fields and starts a background thread that posts "getuserinfo" with the stored username and
 * password. That thread sends one message to handler: what 0 carries the raw JSON, which fills the
 * fields, and -1 carries error text and disables the change button. Province and city are picked
 * from popup lists built from XMLParse, and the city list needs selectedProvince. uploadUserInfo
 * checks the fields, sets isUpdating and posts "updateuserinfo" on a thread whose reply comes back
 * as message 10, which clears the flag.
 */
package blt.cmy.wushang.Views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;
import blt.cmy.wushang.adp.AddressChooseLvAdp;
import blt.cmy.wushang.xml.SpinnerEnvity;
import blt.cmy.wushang.xml.XMLParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_self_info);
		setTopListenner(this, "我的资料");
		app = (CMYApp) getApplication();

		// Loaded once; this list backs both the province popup and the text matching in
		// initOldProvince.
		provinces = new ArrayList<SpinnerEnvity>();
		provinces.addAll(XMLParse.getStates());

		// Refilled from XMLParse each time the city sheet opens.
		cities = new ArrayList<SpinnerEnvity>();
		// 获取各控件
		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etCompany = (EditText) findViewById(R.id.etCompany);
		etBusiness = (EditText) findViewById(R.id.etBusiness);
		etProvince = (EditText) findViewById(R.id.etProvince);
		etCity = (EditText) findViewById(R.id.etCity);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etFax = (EditText) findViewById(R.id.etFax);
		btnChange = (Button) findViewById(R.id.btnChange);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadUserInfo();
			}
		});

		reProvince = (RelativeLayout) findViewById(R.id.reProvince);
		reProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showActionSheet anchors the popup on currentBaseView, so it must be set before
				// the call.
				currentBaseView = reProvince;
				showActionSheet(false);
			}
		});
		reCity = (RelativeLayout) findViewById(R.id.reCity);
		reCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loading from the server only sets the province text, not selectedProvince, so it
				// is recovered by matching that text before the city list can use its code.
				if (selectedProvince == null) {
					initOldProvince();
					if (selectedProvince == null) {
						showToast("请先选择省份");
						return;
					}
				}
				currentBaseView = reCity;
				showActionSheet(true);
			}
		});

		// 获取用户资料
		showLoading();
		new Thread(getUserinfo).start();

	}

	/**
	 * Sets selectedProvince to the first province where either name contains the other, so a text
	 * "A" matches a list name "A X". An empty field, or no match, leaves selectedProvince
	 * unchanged.
	 */
	public void initOldProvince() {
		if (!isEmptyOrNull(etProvince)) {
			for (int i = 0; i < provinces.size(); i++) {
				if (provinces.get(i).getName().contains(etProvince.getText().toString()) || etProvince.getText().toString().contains(provinces.get(i).getName())) {
					selectedProvince = provinces.get(i);
					break;
				}
			}
		}
	}

	/*************************************************************************************************
	 * 弹出列表
	 */

	private List<SpinnerEnvity> cities;
	private SpinnerEnvity selectedProvince;
	private List<SpinnerEnvity> provinces;

	private PopupWindow popupWindow;
	private View currentBaseView;

	/**
	 * Builds a new popup on each call. isCity true lists the cities of selectedProvince, which
	 * must be non-null; false lists all provinces.
	 */
	public void showActionSheet(final boolean isCity) {

		int wh = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		View actionSheet = getLayoutInflater().inflate(R.layout.lay_action_sheet, null);
		popupWindow = new PopupWindow(actionSheet, wh, height - 28, true);
		popupWindow.setAnimationStyle(R.style.popwindowStyle);
		// The alpha byte is 00, so this background is fully transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00686868));
		popupWindow.setOutsideTouchable(true);

		ListView listView = (ListView) actionSheet.findViewById(R.id.listView);

		if (isCity) {
			cities.clear();
			cities.addAll(XMLParse.getCities(selectedProvince.getCode()));
			listView.setAdapter(new AddressChooseLvAdp(getLayoutInflater(), cities));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popupWindow.dismiss();
					// Clearing the field tells onKeyDown that no sheet is open.
					popupWindow = null;
					etCity.setText(cities.get(position).getName());
				}
			});

		} else {
			listView.setAdapter(new AddressChooseLvAdp(getLayoutInflater(), provinces));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popupWindow.dismiss();
					popupWindow = null;

					// The city is cleared when the province field was empty or a different
					// province is picked; picking the same province keeps the city.
					if (isEmptyOrNull(etProvince)) {
						etCity.setText("");
					} else {
						if (!etProvince.getText().toString().equals(provinces.get(position).getName())) {
							etCity.setText("");
						}
					}
					selectedProvince = provinces.get(position);
					etProvince.setText(selectedProvince.getName());
				}
			});
		}

		popupWindow.showAtLocation(currentBaseView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPress = false;
		// Back closes an open sheet and is consumed there; otherwise it gets the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
			isPress = true;
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			isPress = super.onKeyDown(keyCode, event);
		}
		return isPress;
	}

	/*************************************************************************************************
	 * 获取已有用户信息
	 */

	private CMYApp app;

	private EditText etName;
	private EditText etEmail;
	private EditText etCompany;
	private EditText etBusiness;
	private EditText etProvince;
	private EditText etCity;
	private EditText etAddress;
	private EditText etPhone;
	private EditText etFax;

	private RelativeLayout reProvince;
	private RelativeLayout reCity;

	private Button btnChange;

	/**
	 * Runs off the UI thread and always ends by sending exactly one message: what 0 with the whole
	 * response when "code" is "0", otherwise -1 with the server "msg" or a local error text.
	 */
	private Runnable getUserinfo = new Runnable() {

		@Override
		public void run() {
			String password = app.GetConfigData("password");
			String username = app.GetConfigData("username");

			int what = 0;
			String obj = null;

			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "getuserinfo"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			String re = hp.doPost(params);
			if (hp.GetErr()) {
				what = -1;
				obj = "服务访问错误，请稍后再试";
			} else {
				try {
					JSONObject result = new JSONObject(re);
					// "code" is compared as a string; a missing "code" or "msg" throws
					// JSONException and is reported as a parse error.
					if (!result.getString("code").equals("0")) {
						obj = result.getString("msg");
						what = -1;
					} else {
						obj = re;
					}
				} catch (JSONException e) {
					what = -1;
					obj = "数据解析错误";
				}
			}
			// The handler is created along with the activity, so handleMessage runs on the main
			// thread, where the fields can be set.
			handler.obtainMessage(what, obj).sendToTarget();
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoading();

			switch (msg.what) {
			case -1: {
				showToast(msg.obj.toString());
				// After any failed load the change button stays disabled, so no upload can start.
				btnChange.setEnabled(false);
			}
				break;
			case 0: {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());

					etName.setText(json.getString("Name"));
					etEmail.setText(json.getString("Email"));
					etCompany.setText(json.getString("CompanyName"));
					etBusiness.setText(json.getString("Business"));

					String area = json.getString("Area") + " ";
					// Area is expected as "province city" split at the first space. The added space
					// makes an area without one, such as "" or a province alone, give an empty city.
					String province = area.substring(0, area.indexOf(' ')).trim();
					// The city is everything after the first space, trimmed, so an area "A B C"
					// gives province "A" and city "B C".
					String city = area.substring(area.indexOf(' ')).trim();

					etProvince.setText(province);
					etCity.setText(city);

					etAddress.setText(json.getString("Address"));
					etPhone.setText(json.getString("Phone"));
					etFax.setText(json.getString("Fax"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case 10:
				// Message 10 comes only from updateUserinfo; clearing the flag lets the next
				// upload start.
				isUpdating = false;
				showToast(msg.obj.toString());
				break;
			}
		}

	};

	/*************************************************************************************************
	 * 上传资料
	 */

	private boolean isUpdating = false;

	public void uploadUserInfo() {
		// The flag is set before the thread starts and cleared by message 10, so only one upload
		// runs at a time.
		if (isUpdating) {
			showToast("正在修改信息");
			return;
		}

		// Fields are checked in this fixed order and only the first empty one is reported. The
		// name field is neither checked nor sent.
		if (isEmptyOrNull(etAddress)) {
			showToast("地址不可为空");
		} else if (isEmptyOrNull(etBusiness)) {
			showToast("行业不可为空");
		} else if (isEmptyOrNull(etCity)) {
			showToast("城市不可为空");
		} else if (isEmptyOrNull(etCompany)) {
			showToast("公司不可为空");
		} else if (isEmptyOrNull(etEmail)) {
			showToast("邮箱不可为空");
		} else if (isEmptyOrNull(etFax)) {
			showToast("传真不可为空");
		} else if (isEmptyOrNull(etPhone)) {
			showToast("联系方式不可为空");
		} else if (isEmptyOrNull(etProvince)) {
			showToast("省份不可为空");
		} else {
			isUpdating = true;
			showToast("正在修改资料");
			new Thread(updateUserinfo).start();
		}

	}

	/**
	 * Always ends with message 10, carrying the server "msg" whether the update succeeded or not,
	 * or a local error text.
	 */
	private Runnable updateUserinfo = new Runnable() {

		@Override
		public void run() {

			String password = app.GetConfigData("password");
			String username = app.GetConfigData("username");

			String Email = getText(etEmail);
			String CompanyName = getText(etCompany);
			String Business = getText(etBusiness);
			String Province = getText(etProvince);
			String City = getText(etCity);
			String Address = getText(etAddress);
			String CompanyPhone = getText(etPhone);
			String CompanyFax = getText(etFax);

			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "updateuserinfo"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("Email", Email));
			params.add(new BasicNameValuePair("CompanyName", CompanyName));
			params.add(new BasicNameValuePair("Business", Business));
			params.add(new BasicNameValuePair("Province", Province));
			params.add(new BasicNameValuePair("City", City));
			params.add(new BasicNameValuePair("Address", Address));
			params.add(new BasicNameValuePair("CompanyPhone", CompanyPhone));
			params.add(new BasicNameValuePair("CompanyFax", CompanyFax));

			String obj = null;

			String re = hp.doPost(params);
			if (hp.GetErr()) {

				obj = "服务访问错误，请稍后再试";
			} else {
				try {
					JSONObject result = new JSONObject(re);

					obj = result.getString("msg");

				} catch (JSONException e) {

					obj = "数据解析错误";
				}
			}

			handler.obtainMessage(10, obj).sendToTarget();

		}
	};

	public boolean isEmptyOrNull(EditText editText) {
		// Text of only whitespace counts as empty.
		if (editText.getText() == null || editText.getText().toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

	public String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
