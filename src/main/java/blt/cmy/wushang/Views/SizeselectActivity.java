/*
 * Lets the user pick a size, either from a comma-separated preset list passed in "sizes" or as a
 * custom size typed as length and width, plus height when product is "bag". The choice goes back
 * to the caller through setResult with RESULT_OK, carrying "result", "index" and the custom
 * dimension strings. Preset rows get view ids 0 to n-1, so a row's id is also its index. selid
 * holds the chosen row's id or R.id.ly_custom, and size_index is -1 for custom. The back key and
 * both buttons all finish through SelectedSize.
 */
package blt.cmy.wushang.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blt.cmy.wushang.R;
import blt.cmy.wushang.Tools.ActivityTools;

public class SizeselectActivity extends Activity {

	String[] Sizes = null;// 存放尺寸组

	ImageView img_selcumstomer;
	Button ibtn_selsizes;

	private Button btnOk;

	EditText et_clong;
	EditText et_cwidth;
	EditText et_cheight;

	TextView tv_start;
	LinearLayout ly_custom;
	LinearLayout ly_sizes;
	String product;

	/**
	 * selid is the id of the marked view; size_index is the index returned to the caller, with -1
	 * meaning custom.
	 */
	int selid = 0;
	int size_index = 0;

	// 常规
	String para_clong = "";
	String para_cwidth = "";

	// 袋
	String para_openlong = "";
	String para_openwidth = "";
	String para_openheight = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sizeselect);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String sizes = bundle.getString("sizes");
		product = bundle.getString("product");
		// The caller's "index" picks which preset row starts marked, or custom when -1.
		size_index = bundle.getInt("index");

		// 常规
		para_clong = bundle.getString("para_clong");
		para_cwidth = bundle.getString("para_cwidth");

		// 袋
		para_openlong = bundle.getString("para_openlong");
		para_openwidth = bundle.getString("para_openwidth");
		para_openheight = bundle.getString("para_openheight");

		// An empty "sizes" extra leaves Sizes null, which hides the preset list and leaves the
		// custom size as the only choice. A missing extra throws a NullPointerException here.
		if (sizes.trim().length() > 0) {
			Sizes = sizes.split(",");
		}
		int i = 0;
		LayoutInflater inflater = this.getLayoutInflater();
		findView();
		addListener();
		if (Sizes == null) {
			ly_sizes.setVisibility(View.GONE);
			size_index = -1;
		} else {

			for (String tmp : Sizes) {
				View tmpv = inflater.inflate(R.layout.size_list, null);
				LinearLayout ly = (LinearLayout) tmpv.findViewById(R.id.sizelist);
				// Giving row i the id i lets findViewById(i) reach it again in setAllCheckedFalse
				// and SelectedSize.
				ly.setId(i);
				TextView tv = (TextView) ly.findViewById(R.id.sizename);
				tv.setText(tmp);
				ly_sizes.addView(tmpv);
				ly.setOnClickListener(listv_click);
				// The row whose position equals the incoming index gets its check mark and becomes
				// selid.
				if (i == size_index) {
					selid = i;
					ImageView v = (ImageView) ly.findViewById(R.id.img_sel);
					v.setVisibility(View.VISIBLE);
				}
				i++;
			}
		}

		// "bag" shows the height field and fills all three fields from the open* extras; any other
		// product uses only length and width.
		if (product.equals("bag")) {
			// 展示深度
			et_cheight.setVisibility(View.VISIBLE);
			tv_start.setVisibility(View.VISIBLE);

			// 获取尺寸
			et_clong.setText(para_openlong);
			et_cwidth.setText(para_openwidth);
			et_cheight.setText(para_openheight);

		} else {
			// 获取尺寸
			et_clong.setText(para_clong);
			et_cwidth.setText(para_cwidth);
		}

		// Reached both when the caller passed -1 and when there are no presets.
		if (size_index == -1) {
			img_selcumstomer.setVisibility(View.VISIBLE);
			selid = R.id.ly_custom;
		}
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat submits the same way as OK. Returning true for every key means back
		// never takes the default path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 确定按键
			SelectedSize();
		}
		return true;
	}

	/*
	 * 初始化
	 */
	private void findView() {
		img_selcumstomer = (ImageView) this.findViewById(R.id.img_selcumstomer);
		ly_custom = (LinearLayout) this.findViewById(R.id.ly_custom);
		et_cwidth = (EditText) this.findViewById(R.id.et_cwidth);
		et_cheight = (EditText) this.findViewById(R.id.et_cheight);
		et_clong = (EditText) this.findViewById(R.id.et_clong);
		ly_sizes = (LinearLayout) this.findViewById(R.id.ly_sizes);
		ibtn_selsizes = (Button) this.findViewById(R.id.ibtn_selsizes);
		tv_start = (TextView) this.findViewById(R.id.tv_start);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectedSize();
			}
		});

		ly_custom.setVisibility(View.VISIBLE);

	}

	/*
	 * 监听listener
	 */
	private void addListener() {
		ly_custom.setOnClickListener(ly_custom_click);
		ibtn_selsizes.setOnClickListener(ibtn_selsizes_click);
	}

	/*
	 * 确定尺寸
	 */

	private OnClickListener ibtn_selsizes_click = new OnClickListener() {
		public void onClick(View v) {
			SelectedSize();
		}
	};

	/*
	 * 设定值
	 */
	private void SelectedSize() {
		String result;
		TextView tv;
		// A custom choice builds "自定义" plus the typed values joined by "*", and keeps them for the
		// result; a preset choice returns its row label.
		if (selid == R.id.ly_custom) {
			if (product.equals("bag")) {
				result = "自定义" + et_clong.getText().toString() + "*" + et_cwidth.getText().toString() + "*" + et_cheight.getText().toString();
				para_openlong = et_clong.getText().toString();
				para_openwidth = et_cwidth.getText().toString();
				para_openheight = et_cheight.getText().toString();
			} else {
				result = "自定义" + et_clong.getText().toString() + "*" + et_cwidth.getText().toString();
				para_clong = et_clong.getText().toString();
				para_cwidth = et_cwidth.getText().toString();
			}
		} else {
			tv = (TextView) findViewById(selid).findViewById(R.id.sizename);
			result = tv.getText().toString();
		}

		// Only a custom choice is checked, for an empty field: "自定义*" means an empty length, "**"
		// an empty middle value and a trailing "*" an empty last value. For a bag with length
		// "30", empty width and height "10", result is "自定义30**10", which contains "**" and shows
		// the tip.
		if (size_index == -1 && (result.trim().indexOf("自定义*") > -1 || result.trim().indexOf("**") > -1||result.trim().endsWith("*"))) {
			ActivityTools.Showtips(this, "请填写自定义尺寸");
		} else {
			Intent nextintent = new Intent(this, ZhuanbanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			// All five dimension extras are always returned, so values the user did not edit pass
			// back unchanged.
			bundle.putInt("index", size_index);

			// 常规
			bundle.putString("para_clong", para_clong);
			bundle.putString("para_cwidth", para_cwidth);

			// 袋
			bundle.putString("para_openlong", para_openlong);
			bundle.putString("para_openwidth", para_openwidth);
			bundle.putString("para_openheight", para_openheight);

			nextintent.putExtras(bundle);
			setResult(RESULT_OK, nextintent);
			this.finish();
		}
	}

	/*
	 * 设置全部checked=false
	 */
	void setAllCheckedFalse() {
		// With no presets the method returns before clearing the custom mark, which is then the
		// only choice.
		if (Sizes != null && Sizes.length > 0) {
			for (int j = 0; j < Sizes.length; j++) {
				LinearLayout v = (LinearLayout) findViewById(j);
				if (v != null) {
					ImageView img_sel = (ImageView) v.findViewById(R.id.img_sel);
					if (img_sel != null) {
						img_sel.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {
			return;
		}

		img_selcumstomer.setVisibility(View.INVISIBLE);
	}

	/*
	 * 选尺寸
	 */

	private OnClickListener listv_click = new OnClickListener() {
		public void onClick(View v) {
			setAllCheckedFalse();
			ImageView img = (ImageView) v.findViewById(R.id.img_sel);
			img.setVisibility(View.VISIBLE);
			// The row id equals its position, so it serves as both selid and the returned index.
			selid = v.getId();
			size_index = v.getId();
		}
	};

	/*
	 * 选自定义尺寸
	 */

	private OnClickListener ly_custom_click = new OnClickListener() {
		public void onClick(View v) {
			setAllCheckedFalse();
			img_selcumstomer.setVisibility(View.VISIBLE);
			// v is ly_custom here, so selid becomes R.id.ly_custom, which SelectedSize tests for.
			selid = v.getId();

			size_index = -1;
		}
	};

}
