/*
 * Draws the SeekBar as usual, then paints "progress%" centred over the thumb's spot. The offset,
 * colour and size fields are read only by onDraw, and each setter calls invalidate so the text is
 * redrawn at once.
 */
package com.example.command;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * 在滑块位置上显示当前进度文字（如"50%"）的SeekBar。setIshide(true)时不显示文字。
 */
public class ProgressSeekBar extends SeekBar {
	Paint paint;
	boolean ishide = false;
	int imagePaddingLeft = 0, imagePaddingTop = 0;// 文字相对滑块位置的偏移
	int textPaddingLeft = 0, textPaddingTop = 0;// 文字自身的偏移

	public ProgressSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CENTER alignment makes the x computed in onDraw the middle of the text, not its left
		// edge.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	// 文字大小，单位sp
	public void setTextSize(float size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				size, getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	// 左、上、右、下内边距
	public void setMyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	public void setImagePadding(int left, int top) {
		imagePaddingLeft = left;
		imagePaddingTop = top;
		invalidate();
	}

	public void setTextPadding(int left, int top) {
		textPaddingLeft = left;
		textPaddingTop = top;
		invalidate();
	}

	public void setIshide(boolean ishide) {
		this.ishide = ishide;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ishide) {
			return;
		}
		String text = getProgress() + "%";
		// 滑块中心：按进度在内边距之间的位置
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		// With width 300, paddings 20 and 20, progress 50 and max 100, available is 260 and x is
		// 20 + 13000 / 100 = 150 before the two left offsets are added. The product is an int
		// taken before the float division.
		float x = getPaddingLeft() + available * getProgress() / (float) getMax()
				+ imagePaddingLeft + textPaddingLeft;
		// 文字垂直居中于进度条
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting their mean moves the baseline
		// down until the glyphs sit centred on the middle of the padded height.
		float y = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
				- (fm.ascent + fm.descent) / 2f + imagePaddingTop + textPaddingTop;
		canvas.drawText(text, x, y, paint);
	}
}
