// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no package registry serves: a small working side menu with only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu behind the activity's window content. toggle() opens the menu by moving the
 * content to the right by the menu's width, or closes it; showContent() closes it. While it is
 * open, a touch on the content closes it. There is no dragging: the menu opens only through
 * toggle().
 */
public class SlidingMenu extends FrameLayout {

	/** The menu is at the left; the only side offered here. */
	public static final int LEFT = 0;
	/** Touch mode of the content; the only one offered here. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** The whole window content, action bar included, moves aside; the only style offered here. */
	public static final int SLIDING_WINDOW = 0;

	private View menu;
	private View content;
	private int behindWidth;
	private int shadowWidth;
	private Drawable shadowDrawable;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The menu is always at the left here. */
	public void setMode(int mode) {
	}

	/** There is no dragging here, so the touch mode changes nothing. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/** The menu here opens at once, fully shown, so there is no fade. */
	public void setFadeDegree(float degree) {
	}

	public void setBehindWidthRes(int resId) {
		behindWidth = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Takes the window's content (the decor view's child) out of the decor, puts it above the menu
	 * in this view, and puts this view in the decor in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);

		// The window background is drawn by the decor, under the content. Once the content
		// moves aside it must carry the background itself, or the menu would show through it.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		Drawable background = a.getDrawable(0);
		a.recycle();
		if (background != null)
			content.setBackground(background);

		decor.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu layout behind the content, as wide as setBehindWidthRes says, hidden until
	 * toggle() opens it.
	 */
	public void setMenu(int layoutResId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		// Touches on the open menu stay in it and never reach the content.
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public void showContent() {
		if (menu != null)
			menu.setVisibility(View.GONE);
		if (content != null)
			content.setTranslationX(0);
		invalidate();
	}

	private void showMenu() {
		if (menu == null)
			return;
		menu.setVisibility(View.VISIBLE);
		if (content != null)
			content.setTranslationX(behindWidth);
		invalidate();
	}

	/**
	 * While the menu is open, a touch on the content closes the menu and goes no further.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= behindWidth) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes the rest of a touch intercepted above.
		return true;
	}

	/**
	 * Draws the shadow at the content's left edge while the menu is open.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && shadowDrawable != null && shadowWidth > 0 && content != null) {
			int edge = Math.round(content.getLeft() + content.getTranslationX());
			shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
