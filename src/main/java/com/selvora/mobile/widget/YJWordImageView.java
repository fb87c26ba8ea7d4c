/*
 * Reads android:text once, at construction, and draws it centred in white over the image on each
 * draw. The text size is chosen so the word fits both the view's height and its width.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that shows its word (android:text in the layout, such as 关闭) over its image.
 */
public class YJWordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence word;

    public YJWordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is asked for, so index 0 is android:text; when the layout sets none,
        // the word is null and nothing is drawn.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        word = array.getText(0);
        array.recycle();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (word != null) {
            // The smaller of 45% of the height and width / (length + 0.5): a 200 by 80 view with a
            // two-character word gets min(36, 80) = 36.
            paint.setTextSize(Math.min(getHeight() * 0.45f, getWidth() / (word.length() + 0.5f)));
            // Puts the baseline where the text's vertical middle meets the view's middle; ascent
            // is negative, so subtracting it moves the baseline down.
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
