/*
 * Draws a badge over the radio button after its normal drawing. It is a small red dot when showTip
 * is set, or a larger red circle with a white count when tipNumber is positive; the count decides
 * the size. Both are sized from the button's text size and placed at the top-right corner, shifted
 * by the offsets set in setTipNumberText.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A menu button with a red dot, or a red number, in its top right corner.
 */
public class TipRadioButton extends RadioButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showTip;
    private int tipNumber;
    private int offsetX;
    private int offsetY;

    public TipRadioButton(Context context) {
        this(context, null);
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public boolean isShowTip() {
        return showTip;
    }

    public int getTipNumber() {
        return tipNumber;
    }

    public void changeTipStatus(boolean show) {
        showTip = show;
        invalidate();
    }

    /**
     * The number to show and the dot's offsets from the corner (left, top, right, bottom).
     */
    public void setTipNumberText(int number, int left, int top, int right, int bottom) {
        tipNumber = number;
        // offsetX moves the badge left from the right edge and offsetY moves it down from the top;
        // left 0, right 6 gives offsetX 6, and top 4, bottom 0 gives offsetY 4.
        offsetX = right - left;
        offsetY = top - bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A positive number alone shows the badge, even when showTip is false.
        if (!showTip && tipNumber <= 0) return;
        // With a text size of 20, a number badge has radius 12 and a dot has radius 5.
        float radius = tipNumber > 0 ? getTextSize() * 0.6f : getTextSize() * 0.25f;
        float cx = getWidth() - radius - offsetX;
        float cy = radius + offsetY;
        // Set back to red on every draw, because drawing the number below leaves the shared paint
        // white.
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
        if (tipNumber > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(getTextSize() * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Counts above 99 read "99+"; adding a third of the text size to cy roughly centres
            // the text vertically on the circle.
            canvas.drawText(tipNumber > 99 ? "99+" : String.valueOf(tipNumber), cx, cy + paint.getTextSize() / 3, paint);
        }
    }
}
