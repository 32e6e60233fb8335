/*
 * Gallery for the guide screens, with only the XML inflation constructor, which passes straight to
 * Gallery.
 */
package cn.vellarex.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 导航页的画廊
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
