/*
 * ListView adapter that shows two parallel string lists side by side, one row per index, with the
 * left and right texts taken from the same position. Rows are inflated from lay_detaile_items once
 * and then reused through the Containner holder kept in each view's tag.
 */
package blt.cmy.wushang.App;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blt.cmy.wushang.R;

import java.util.List;

public class OrderDetailLvAdp extends BaseAdapter 
{
	private LayoutInflater layoutInflater;
	public OrderDetailLvAdp(List<String> leftStrs, List<String> rightStrs,LayoutInflater layoutInflater)
	{
		this.leftStrs = leftStrs;
		this.rightStrs = rightStrs;
		this.layoutInflater = layoutInflater;
		
	}
	private List<String> leftStrs;
	private List<String> rightStrs;
	@Override
	public int getCount() 
	{
		int re=0;
		// Lists of different lengths give zero rows, so getView never indexes past the shorter
		// list; for example, sizes 3 and 2 show nothing.
		if(leftStrs.size()==rightStrs.size())
			re=leftStrs.size();
		return re;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the string at it.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Containner containner;
		if(convertView==null){
			containner=new Containner();
			convertView=layoutInflater.inflate(R.layout.lay_detaile_items, null);
			containner.tvLeft=(TextView)convertView.findViewById(R.id.tvLeft);
			containner.tvRight=(TextView)convertView.findViewById(R.id.tvRight);
			convertView.setTag(containner);
		}else{
			containner=(Containner)convertView.getTag();
		}
		containner.tvLeft.setText(leftStrs.get(position));
		containner.tvRight.setText(rightStrs.get(position));
		return convertView;
	}
	public class Containner{
		private TextView tvLeft;
		private TextView tvRight;
	}
}
