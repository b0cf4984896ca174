/*
 * Base for screens that share a title bar, a phone-dial dialog, a reused toast and a blocking
 * loading spinner. showTelAlert builds the dial dialog lazily on first use, one per activity, and
 * later calls rebuild its number rows from Utils.tel. A single click listener serves both the
 * number rows and the close icon, telling them apart by view id. showLoading and dismissLoading
 * keep at most one spinner showing per activity.
 */
package blt.cmy.wushang.Views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blt.cmy.wushang.R;
import blt.cmy.wushang.Tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * base activity，包含几个公用的属性和方法
 */
public class BaseAct extends Activity{
	private ProgressDialog loading;
	public static List<String> tels;
	private Toast toast;
	private Dialog dialog;
	private ImageView ivClose;
	private LinearLayout llTels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tels is static, so the first BaseAct creates it and every subclass shares it.
		if (tels==null) {
			tels = new ArrayList<String>();
		}
	}
	
	public void showTelAlert(){
		tels.clear();
		String[] telsArr = Utils.tel;
		for (int i = 0; i < telsArr.length; i++) {
			tels.add(telsArr[i]);
		}
		// llTels is null until the dialog exists, so the first call skips this rebuild and makes
		// the rows below. Later calls refresh them here.
		if(llTels!=null){
			llTels.removeAllViews();
			for (int i = 0; i < tels.size(); i++) {
				TextView tvTel = (TextView) getLayoutInflater().inflate(R.layout.lay_tels_lv_item, null);
				// Row ids are positions in tels, and clickListener matches a clicked view against
				// them.
				tvTel.setId(i);
				tvTel.setText(tels.get(i));
				tvTel.setOnClickListener(clickListener);
				llTels.addView(tvTel);
			}
		}
		if(dialog==null){
			View view = getLayoutInflater().inflate(R.layout.lay_dialog, null);
			llTels = (LinearLayout) view.findViewById(R.id.llTels);
			for (int i = 0; i < tels.size(); i++) {
				TextView tvTel = (TextView) getLayoutInflater().inflate(R.layout.lay_tels_lv_item, null);
				tvTel.setId(i);
				tvTel.setText(tels.get(i));
				tvTel.setOnClickListener(clickListener);
				llTels.addView(tvTel);
			}
			ivClose = (ImageView) view.findViewById(R.id.ivClose);
			ivClose.setOnClickListener(clickListener);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view);
			// Not cancelable, so back presses and outside touches leave it open; only ivClose
			// dismisses it.
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any id other than the close icon's is looked up among the number rows and dialed.
			if(v.getId()!=ivClose.getId()){
				for (int i = 0; i < llTels.getChildCount(); i++) {
					if(v.getId()==llTels.getChildAt(i).getId()){
						TextView tv = (TextView) llTels.getChildAt(i);
						String tel = tv.getText().toString();
						dialTel(tel);
						return;
					}
				}
			
			}else{
				dialog.dismiss();
			}
		}
	};

	
	public void setTopListenner(Activity activity,String title){
		((TextView)activity.findViewById(R.id.tv_title)).setText(title);
		// Back finishes this BaseAct, while the title and both buttons are looked up in the layout
		// of the activity passed in.
		activity.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		activity.findViewById(R.id.img_tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTelAlert();
			}
		});
	}
	
	public void dialTel(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));  
		startActivity(intent);
	}
	
	public void showToast(String str) {
		// One Toast is reused, so a new message replaces the shown text instead of queueing behind
		// it.
		if(toast==null){
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}
	
	public void showLoading() {
		dismissLoading();
		// Indeterminate and not cancelable, so the user waits until dismissLoading.
		loading = ProgressDialog.show(this, null, null, true, false);
	}
	
	public void dismissLoading() {
		if(isLoding()){
			loading.dismiss();
			loading = null;
		}
	}
	
	public boolean isLoding(){
		return loading!=null&&loading.isShowing();
	}
}
