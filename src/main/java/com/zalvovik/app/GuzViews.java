package com.zalvovik.app;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's own views.
 */
public class GuzViews {
	/**
	 * The picture of the left drawer. The picture is a plain placeholder.
	 */
	public static class MeiZi extends ImageView {
		public MeiZi(Context context) {
			super(context);
			setScaleType(ScaleType.CENTER_INSIDE);
			setImageResource(R.drawable.meizi);
		}
	}
}
