/*
 * Adapter for the guide gallery: each position maps to a drawable resource id in the list, and
 * each view is a new image sized to the screen metrics given at construction.
 */
package cn.vellarex.phone.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 导航页：每页一张满屏图片
 */
@SuppressWarnings("deprecation")
public class NavigateAdapter extends BaseAdapter {
	Context context;
	List<Integer> icons;
	DisplayMetrics metric;

	public NavigateAdapter(Context context, List<Integer> icons, DisplayMetrics metric) {
		this.context = context;
		this.icons = icons;
		this.metric = metric;
	}

	@Override
	public int getCount() {
		// The number of guide pages; AppStartTest expects three.
		return icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh ImageView on every call instead of reusing convertView.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(icons.get(position));
		// FIT_XY stretches the picture on both axes without keeping its aspect ratio, so with
		// 480x800 metrics each page fills exactly 480 by 800 pixels.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The parent is a Gallery, so its own LayoutParams type is used; the size is fixed when
		// the adapter is built.
		imageView.setLayoutParams(new Gallery.LayoutParams(metric.widthPixels, metric.heightPixels));
		return imageView;
	}
}
