/*
 * Fills a list with product-category rows. Each row gets an image, a title, a description line and
 * a background color, all picked by position from four parallel arrays. Rows are recycled through
 * a view holder kept in the row's tag.
 */
package blt.cmy.wushang.adp;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import blt.cmy.wushang.R;

public class LvAdp extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * getCount uses this five-entry array, so only positions 0 to 4 of the eight-entry color and
	 * text arrays are ever shown. For example, position 4 gets shoutidai, "专版画册" and the fifth
	 * color.
	 */
	private int[] imgs = new int[] { R.drawable.yangben, R.drawable.fengtao, R.drawable.danzhang, R.drawable.huace_tsh,
			R.drawable.shoutidai };
	private int[] colors = new int[] { Color.parseColor("#691bb8"), Color.parseColor("#ff7023"),
			Color.parseColor("#00a0e9"), Color.parseColor("#e91e63"), Color.parseColor("#15992a"),
			Color.parseColor("#691bb8"), Color.parseColor("#ff7023"), Color.parseColor("#00a0e9") };
	private String[] topTexts = new String[] { "彩色名片", "拼版宣传单", "特价画册", "专版单张", "专版画册", "手提袋", "封套", "信封" };
	private String[] bottomTexts = new String[] { "彩色名片、这卡名片、荷包向、工牌>>", "广告单、DM、折页、海报>>", "产品样本、宣传册、公司画册、期刊杂志>>",
			"广告单、DM、折页、海报>>", "产品样本、宣传册、公司画册、期刊杂志>>", "各种规格的手提袋>>", "文件夹、带底兜、资料夹、资料面包夹>>",
			"信封、红包、档案袋>>" };

	public LvAdp(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return imgs.length;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lay_lv_item, null);

			con = new Containner();
			// Setting the tag before filling the holder's fields works because the tag keeps the
			// same holder object that the following lines fill.
			convertView.setTag(con);

			con.imgView = (ImageView) convertView.findViewById(R.id.ivLvItem);
			con.tvTop = (TextView) convertView.findViewById(R.id.tvTop);
			con.tvBottom = (TextView) convertView.findViewById(R.id.tvBottom);
			con.lineCenter = (TextView) convertView.findViewById(R.id.lineCenter);

		} else {
			con = (Containner) convertView.getTag();
		}
		con.imgView.setBackgroundResource(imgs[position]);
		con.tvTop.setText(topTexts[position]);
		con.tvBottom.setText(bottomTexts[position]);
		// The background is set on every bind, so a recycled row never keeps the previous
		// position's color.
		convertView.setBackgroundColor(colors[position]);
		return convertView;
	}

	public class Containner {
		private ImageView imgView;
		private TextView tvTop;
		private TextView lineCenter;
		private TextView tvBottom;
	}

}
