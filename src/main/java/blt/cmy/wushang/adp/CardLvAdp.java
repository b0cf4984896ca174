/*
 * Supplies a list view with one row per entry of a fixed array of card numbers. Each row shows its
 * card number, the bank at the same index and one shared holder name. Rows are recycled: a new row
 * is inflated only when none is passed in, and its child views are cached in a tag holder.
 */
package blt.cmy.wushang.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import blt.cmy.wushang.R;

public class CardLvAdp extends BaseAdapter {
	private LayoutInflater layoutInflater;

	/**
	 * The row count comes from this array, so banks must have at least as many entries or getView
	 * indexes past its end.
	 */
	private String[] counts = new String[] { "6200 0000 0000 001", "6200 0000 0000 0000 002",
			"6200 0000 0000 0000 003" };
	private String[] banks = new String[] { "武汉市建设银行杨园支", "农行湖北省分行营业部江北支行营业室", "工商银行武汉市永宁支行" };

	private String name = "张三";

	public CardLvAdp(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		return counts.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Containner con;
		// The holder is stored as the row's tag, so a recycled row skips the four findViewById
		// lookups.
		if(convertView==null){
			con = new Containner();
			convertView = layoutInflater.inflate(R.layout.lay_card_lv_item, null);
			con.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			con.tvBank = (TextView) convertView.findViewById(R.id.tvBank);
			con.ivBankLogo = (ImageView) convertView.findViewById(R.id.ivBankLogo);
			con.tvName = (TextView) convertView.findViewById(R.id.tvName);
			
			convertView.setTag(con);
		}else{
			con = (Containner) convertView.getTag();
		}
		con.tvCount.setText(counts[position]);
		con.tvBank.setText(banks[position]);
		con.tvName.setText(name);
		
		return convertView;
	}

	public class Containner {
		private TextView tvCount;
		private TextView tvBank;
		private ImageView ivBankLogo;
		private TextView tvName;
	}

}
