/*
 * Shows a list of cards through CardLvAdp under a title bar whose home, back and phone icons are
 * wired here directly.
 */
package blt.cmy.wushang.Views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import blt.cmy.wushang.R;
import blt.cmy.wushang.adp.CardLvAdp;

public class CardsAct extends BaseAct{
	private ListView listView;
	private ImageView img_home;
	private ImageView img_back;
	private ImageView img_tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lay_cards_act);

		img_home = (ImageView) findViewById(R.id.img_home);
		img_tel = (ImageView) findViewById(R.id.img_tel);
		img_back = (ImageView) findViewById(R.id.img_back);
		
		// Home opens MainActivity and finishes this screen so it does not stay beneath it.
		img_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CardsAct.this,MainActivity.class));
				finish();
			}
		});
		
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The phone icon uses BaseAct's dial dialog; tels already exists because super.onCreate
		// ran first.
		img_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTelAlert();
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new CardLvAdp(getLayoutInflater()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
