package com.dalrador.jm.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image scaled to the view's width and aligned to the top; what does not fit below is
 * cut. The matrix only takes effect with ScaleType.MATRIX, which DestaquesViewPagerAdapter sets.
 */
public class TopAlignedImageView extends ImageView {

	public TopAlignedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		alignToTop(r - l);
		return super.setFrame(l, t, r, b);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		alignToTop(getWidth());
	}

	private void alignToTop(int viewWidth) {
		Drawable drawable = getDrawable();
		if (drawable == null || viewWidth <= 0 || drawable.getIntrinsicWidth() <= 0)
			return;

		float scale = viewWidth / (float) drawable.getIntrinsicWidth();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale, 0, 0);
		setImageMatrix(matrix);
	}
}
