/*
 * A TextView that can draw an outline around its text. When a positive stroke width is set, onDraw
 * first paints the text layout with the view's own paint in stroke style and the stroke color, and
 * then lets TextView paint the normal text on top.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的TextView
 */
public class StrokeTextView extends TextView {

	private int strokeColor = 0xffffffff;
	private float strokeWidth;

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public void setStrokeWidthDp(float dp) {
		// The width is given in dp and kept in pixels. For example, 2 dp at density 1.5 is stored
		// as 3 px.
		strokeWidth = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (strokeWidth > 0 && layout != null) {
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			canvas.save();
			// The layout draws in content coordinates, so the canvas is shifted by the total
			// padding to line up with where TextView puts the text.
			canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
