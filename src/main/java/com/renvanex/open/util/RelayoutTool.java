/*
 * Scales the sizes of a whole view tree in place by one factor, recursing through its children.
 */
package com.renvanex.open.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a view tree laid out for a design size (see ToolUtils.initScale).
 */
public class RelayoutTool {

	/**
	 * Multiplies the fixed sizes, margins, paddings and text sizes of the view and all views under
	 * it by scale.
	 */
	public static void relayoutViewHierarchy(View view, float scale) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only fixed sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
			// are, while a width of 100 at scale 1.5 becomes 150.
			if (params.width > 0) {
				params.width = Math.round(params.width * scale);
			}
			if (params.height > 0) {
				params.height = Math.round(params.height * scale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.leftMargin = Math.round(margins.leftMargin * scale);
				margins.topMargin = Math.round(margins.topMargin * scale);
				margins.rightMargin = Math.round(margins.rightMargin * scale);
				margins.bottomMargin = Math.round(margins.bottomMargin * scale);
			}
			// Setting the params again makes the view lay itself out with the new sizes.
			view.setLayoutParams(params);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
				Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// getTextSize is in pixels, so the new size is also set in pixels; 14 px at 1.5
			// becomes 21 px.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each call scales again, so running it twice on one tree applies the scale twice.
				relayoutViewHierarchy(group.getChildAt(i), scale);
			}
		}
	}
}
