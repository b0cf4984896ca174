package blt.cmy.wushang.adp;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Home gallery: Integer.MAX_VALUE pages, page n showing imgIds[n % imgIds.length], so the images
 * repeat without end in both directions from the middle page.
 */
public class PagerAdp extends PagerAdapter {
	private Context context;
	private int[] imgIds;

	public PagerAdp(Context context, int[] imgIds) {
		this.context = context;
		this.imgIds = imgIds;
	}

	@Override
	public int getCount() {
		// Effectively endless. The home screen starts at Integer.MAX_VALUE >> 1, so the user can
		// swipe either way.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// position is never negative, so the remainder is a valid index, e.g. 1073741823 % 4 = 3.
		// An empty imgIds throws here.
		imageView.setImageResource(imgIds[position % imgIds.length]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
