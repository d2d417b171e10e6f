/*
 * Draws ViewPagerIndicator's title strip and then paints a gradient band over each side edge, so
 * titles fade out toward the sides. init, called from every constructor, builds the two gradients
 * once, and onDraw only resets their bounds before drawing them on top.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.viewpagerindicator.TitlePageIndicator;

public class TitlePageIndicatorFade extends TitlePageIndicator {

	/**
	 * Width in pixels of each edge band, as used by setBounds.
	 */
	private static final int FADE_SIZE = 30;

	private GradientDrawable mDrawableLeft, mDrawableRight;

	public TitlePageIndicatorFade(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TitlePageIndicatorFade(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitlePageIndicatorFade(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Each gradient runs from an opaque light colour at the outer edge to fully transparent
		// toward the middle; the right gradient mirrors the left.
		mDrawableLeft = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						Color.parseColor("#F9F9F9"),
						Color.parseColor("#00000000") });
		mDrawableRight = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
						Color.parseColor("#F9F9F9"),
						Color.parseColor("#00000000") });
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The bands are drawn after the superclass so that they sit over the titles.
		super.onDraw(canvas);
		mDrawableLeft.setBounds(0, 0, FADE_SIZE, getHeight());
		// On a view 480 pixels wide, for example, the right band covers x from 450 to 480.
		mDrawableRight.setBounds(getWidth() - FADE_SIZE, 0, getWidth(),
				getHeight());

		mDrawableLeft.draw(canvas);
		mDrawableRight.draw(canvas);
	}
}
