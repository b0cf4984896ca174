/*
 * Shows the about layout and hands the page title to BaseAct's top-bar setup.
 */
package blt.cmy.wushang.Views;

import android.os.Bundle;

import blt.cmy.wushang.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTopListenner(this, "关于我们");
	}
}
