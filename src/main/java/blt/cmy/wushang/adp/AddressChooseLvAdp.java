/*
 * Adapts a list of SpinnerEnvity entries, such as the lists XMLParse returns, to rows that each
 * hold a single text view. Each item's position doubles as its id. The list is read live rather
 * than copied.
 */
package blt.cmy.wushang.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blt.cmy.wushang.R;
import blt.cmy.wushang.xml.SpinnerEnvity;

import java.util.List;

/**
 * Province or city list of the profile screen's picker: one name per row.
 */
public class AddressChooseLvAdp extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<SpinnerEnvity> list;

	public AddressChooseLvAdp(LayoutInflater layoutInflater, List<SpinnerEnvity> list) {
		this.layoutInflater = layoutInflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row skips inflation but still looks its text view up again, because no holder
		// is kept in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.lay_address_lv_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvAddress)).setText(list.get(position).getName());
		return convertView;
	}
}
