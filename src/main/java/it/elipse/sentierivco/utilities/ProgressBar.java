package it.elipse.sentierivco.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left by the part set with setNormalizedMaxValue.
 */
public class ProgressBar extends View {

	private final Paint background = new Paint();
	private final Paint fill = new Paint();
	private float normalizedMaxValue;

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		background.setColor(Color.LTGRAY);
		fill.setColor(Color.rgb(47, 99, 168));
	}

	/**
	 * @param value The filled part, from 0 (empty) to 1 (full).
	 */
	public void setNormalizedMaxValue(float value) {
		normalizedMaxValue = Math.max(0f, Math.min(1f, value));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), background);
		canvas.drawRect(0, 0, getWidth() * normalizedMaxValue, getHeight(), fill);
	}
}
