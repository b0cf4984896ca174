/*
 * Product screen opened with a product key inside the "Bundle" intent extra. It wires the back and
 * call buttons and sets the title: empty for the seven listed keys, "unknow" for any other key.
 */
package blt.cmy.wushang.Views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import blt.cmy.wushang.R;

public class ItemClickAct extends BaseAct {
	public final static String KEY_PRODUCT_NAME="KEY_PRODUCT_NAME";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_item_click_act);
		Bundle b = getIntent().getBundleExtra("Bundle");
		// A missing "Bundle" extra or a missing key throws NullPointerException, because b and
		// product are used without null checks.
		String product = b.getString(KEY_PRODUCT_NAME);
		String title = "";
		// known products keep an empty title
		if (!product.equals("card") && !product.equals("book") && !product.equals("bag")
				&& !product.equals("envelope") && !product.equals("mailer")
				&& !product.equals("singlepage") && !product.equals("table")) {
			title="unknow";
		}
		initTop(title);
	}
	/**
	 * Shared by onCreate only; the title text is whatever onCreate chose, possibly empty.
	 */
	public void initTop(String title){
		//返回
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_tel).setOnClickListener(new View.OnClickListener() {//拨打电话
			@Override
			public void onClick(View v) {
				showTelAlert();
			}
		});
		((TextView)findViewById(R.id.tv_title)).setText(title);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
