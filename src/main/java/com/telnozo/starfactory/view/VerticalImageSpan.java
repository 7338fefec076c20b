/*
 * An ImageSpan that centres its drawable on the middle of the text instead of sitting it on the
 * baseline. getSize widens the line's font metrics so that a drawable taller than the text still
 * fits. draw puts the drawable's centre at the midpoint of the paint's ascent and descent.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public VerticalImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// Ascent is negative, so an ascent of -30 and a descent of 8 give a centre of -11 from
			// the baseline. A 40 px image then needs -31 to 9, which widens both ends.
			int center = (pfm.ascent + pfm.descent) / 2;
			fm.ascent = fm.top = Math.min(pfm.ascent, center - rect.height() / 2);
			fm.descent = fm.bottom = Math.max(pfm.descent, center + rect.height() / 2);
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		canvas.save();
		canvas.translate(x, y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2);
		drawable.draw(canvas);
		canvas.restore();
	}
}
