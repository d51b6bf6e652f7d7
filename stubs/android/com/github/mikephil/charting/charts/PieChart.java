// Stand-in for the chart library, written for this app: a pie chart view.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws the slices of its data in their colours with their values, a hole (percent of the radius),
 * the legend (x values and the data set's label) left of the centre and the description at the
 * bottom right.
 */
public class PieChart extends View {

	private PieData data;
	private Legend legend = new Legend();
	private String description;
	private boolean holeTransparent;
	private boolean drawHole = true;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private float rotationAngle = 270f;
	private boolean usePercentValues;
	private float phase = 1f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("0.0");

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeTransparent = transparent;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	/** No centre text can be set on this stand-in, so there is none to draw. */
	public void setDrawCenterText(boolean enabled) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** This stand-in never turns by touch. */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	/** Lets the slices grow from nothing to their full angles. */
	public void animateXY(int durationX, int durationY) {
		// The library animates separate X and Y phases, each over its own duration; this stub
		// drives one phase over the longer duration, and that phase only scales the slice angles,
		// which the value labels follow.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
		if (description != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 5 * density, getHeight() - 5 * density, paint);
		}
		// With no data this stub still draws the description and nothing else, whereas the library
		// draws only its no-data text.
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<String> xVals = data.getXVals();
		paint.setTextAlign(Paint.Align.LEFT);
		float square = 8 * density, lineHeight = paint.getFontSpacing() + legend.getYEntrySpace() * density;
		float textX = 5 * density + square + legend.getXEntrySpace() * density, legendWidth = textX;
		float cy = getHeight() / 2f, y = cy - lineHeight * (xVals.size() + 1) / 2f;
		for (int i = 0; i < xVals.size(); i++, y += lineHeight) {
			paint.setColor(set.getColor(i));
			canvas.drawRect(5 * density, y, 5 * density + square, y + square, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(xVals.get(i), textX, y + square, paint);
			legendWidth = Math.max(legendWidth, textX + paint.measureText(xVals.get(i)) + 5 * density);
		}
		canvas.drawText(set.getLabel(), textX, y + square, paint);
		legendWidth = Math.max(legendWidth, textX + paint.measureText(set.getLabel()) + 5 * density);
		float cx = (legendWidth + getWidth()) / 2f;
		float r = Math.min(getWidth() - cx, cy) * 0.8f;

		float sum = set.getYValueSum();
		if (!(sum > 0)) {
			return;
		}
		boolean hole = drawHole && holeRadius > 0;
		float ring = r * (100 - holeRadius) / 100;
		float inset = hole ? ring / 2 : 0;
		RectF oval = new RectF(cx - r + inset, cy - r + inset, cx + r - inset, cy + r - inset);
		paint.setStyle(hole ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(ring);
		float angle = rotationAngle;
		for (int i = 0; i < set.getYVals().size(); i++) {
			float sweep = set.getYVals().get(i).getVal() / sum * 360f * phase;
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(sweep - set.getSliceSpace(), 0), !hole, paint);
			angle += sweep;
		}
		if (hole && transparentCircleRadius > holeRadius) {
			paint.setStrokeWidth(r * (transparentCircleRadius - holeRadius) / 100);
			paint.setColor(Color.argb(100, 255, 255, 255));
			canvas.drawCircle(cx, cy, r * (transparentCircleRadius + holeRadius) / 200, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		if (hole && !holeTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r - ring, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(data.getValueTextSize() * density);
		float textRadius = hole ? r - ring / 2 : r * 0.6f;
		angle = rotationAngle;
		for (int i = 0; i < set.getYVals().size(); i++) {
			float val = set.getYVals().get(i).getVal();
			float sweep = val / sum * 360f * phase;
			double mid = Math.toRadians(angle + sweep / 2);
			String text = usePercentValues ? format.format(val / sum * 100) + " %" : format.format(val);
			canvas.drawText(text, cx + (float) Math.cos(mid) * textRadius, cy + (float) Math.sin(mid) * textRadius, paint);
			angle += sweep;
		}
	}
}
