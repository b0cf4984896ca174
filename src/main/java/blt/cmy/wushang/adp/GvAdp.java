/*
 * Feeds a grid with four fixed quote entries. Each cell shows an icon and a title taken by
 * position from two parallel arrays, and cells are recycled through a cached view holder.
 */
package blt.cmy.wushang.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import blt.cmy.wushang.R;

public class GvAdp extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private String[] titles = new String[] { "单页印刷报价", "样本印刷报价", "手提袋印刷报价", "信封印刷报价" };
	/**
	 * This array runs parallel to titles: index i holds the icon for titles[i]. Because getCount
	 * uses the length of titles, the two arrays must stay the same size.
	 */
	private int[] imgIds = new int[] { R.drawable.single_page, R.drawable.books, R.drawable.bag, R.drawable.message };

	public GvAdp(LayoutInflater layoutInflater)
	{
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount()
	{
		return titles.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Containner con;
		// A null convertView means there is no cell to reuse, so one is inflated and its two child
		// views are cached in the tag. Otherwise the cached holder is reused.
		if(convertView == null)
		{
			con = new Containner();
			convertView = layoutInflater.inflate(R.layout.lay_main_gv_item, null);
			con.ivMainGvItem = (ImageView) convertView.findViewById(R.id.ivMainGvItem);
			con.tvMainGvItem = (TextView) convertView.findViewById(R.id.tvMainGvItem);
			convertView.setTag(con);
		}
		else
		{
			con = (Containner) convertView.getTag();
		}
		con.ivMainGvItem.setBackgroundResource(imgIds[position]);
		con.tvMainGvItem.setText(titles[position]);
		return convertView;
	}

	public class Containner
	{
		private ImageView ivMainGvItem;
		private TextView tvMainGvItem;
	}

}
