// Replacement for the outside view com.github.lzyzsd.circleprogress.DonutProgress (not served by a registry):
// a small working View, not the real library. Draws a background ring, the finished arc for progress/100
// and the "NN%" text in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

	private int progress = 0;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public DonutProgress(Context context) {
		this(context, null);
	}

	/**
	 * The attributes only reach View; none of the library's own XML attributes are read, so the
	 * colours, the text and a maximum of 100 stay fixed.
	 */
	public DonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.rgb(204, 204, 204));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10f;
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		textPaint.setTextSize(size / 4f);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = (size - stroke) / 2f;
		bounds.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawOval(bounds, ringPaint);
		canvas.drawArc(bounds, -90, 360f * progress / 100f, false, arcPaint);
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
	}
}
