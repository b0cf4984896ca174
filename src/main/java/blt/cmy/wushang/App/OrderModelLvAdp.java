/*
 * ListView adapter for order rows: each OrderModel in the list fills the code, price, date and
 * status texts of one lay_list_lv_item row. New rows are inflated once and their four TextViews
 * are cached in a Containner tag, so recycled views skip findViewById. The list is held by
 * reference, so the adapter shows whatever it contains when getCount and getView run.
 */
package blt.cmy.wushang.App;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blt.cmy.wushang.R;

import java.util.List;

public class OrderModelLvAdp extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<OrderModel> list;
	public OrderModelLvAdp(LayoutInflater layoutInflater,List<OrderModel> list){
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
		// Ids are positions, so they stay stable only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Containner containner;
		if(convertView==null){
			containner=new Containner();
			convertView=layoutInflater.inflate(R.layout.lay_list_lv_item, null);
			containner.tvCode=(TextView)convertView.findViewById(R.id.tvCode);
			containner.tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);
			containner.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
			containner.tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);
			convertView.setTag(containner);
		}else{
			containner=(Containner)convertView.getTag();
		}
		containner.tvCode.setText(list.get(position).getId());
		containner.tvPrice.setText(list.get(position).getPrice());
		containner.tvDate.setText(list.get(position).getDate());
		containner.tvStatus.setText(list.get(position).getStatus());
		return convertView;
	}
	public class Containner {
		private TextView tvCode;
		private TextView tvPrice;
		private TextView tvDate;
		private TextView tvStatus;
	}
}
