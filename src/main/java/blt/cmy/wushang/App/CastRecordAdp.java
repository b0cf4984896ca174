/*
 * Fills a list view with account records, one row per CastRecordModel showing its amount, date and
 * remark. The list is kept by reference, not copied, so getCount and getView read whatever it
 * holds when they are called. Rows are recycled through a holder stored in each row view's tag.
 */
package blt.cmy.wushang.App;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blt.cmy.wushang.R;

import java.util.List;

public class CastRecordAdp extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<CastRecordModel> list;
	public CastRecordAdp(LayoutInflater layoutInflater,List<CastRecordModel> list){
		this.layoutInflater=layoutInflater;
		this.list=list;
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
		Containner containner;
		// A fresh row is inflated and its three text views are looked up once. A recycled row
		// hands them back from its tag, so both branches end with the same holder and the binding
		// below is shared.
		if(convertView==null){
			containner=new Containner();
			convertView=layoutInflater.inflate(R.layout.lay_cast_lv_item, null);
			containner.tvMoney=(TextView)convertView.findViewById(R.id.tvMoney);
			containner.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
			containner.tvRemark=(TextView)convertView.findViewById(R.id.tvRemark);
			convertView.setTag(containner);
		}else{
			containner=(Containner)convertView.getTag();
		}
		containner.tvMoney.setText(list.get(position).getMoney());
		containner.tvDate.setText(list.get(position).getDate());
		containner.tvRemark.setText(list.get(position).getRemark());
		return convertView;
	}
	public class Containner {
		private TextView tvMoney;
		private TextView tvDate;
		private TextView tvRemark;
	}
}
