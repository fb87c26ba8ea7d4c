package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its lines one after another, three seconds each; a tap reports the line shown.
 */
public class SwitchTextView extends TextView {
    private static final long SWITCH_DELAY = 3000;
    private final List<String> contents = new ArrayList<>();
    private int position;
    private boolean loop;
    private OnTextItemClickListener listener;

    public interface OnTextItemClickListener {
        void onItemClick(int position);

        /**
         * The line at position is now shown.
         */
        void showNext(int position);
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (contents.isEmpty()) return;
            // Wraps to 0 after the last line, so 3 lines are shown in the order 0, 1, 2, 0.
            position = (position + 1) % contents.size();
            setText(contents.get(position));
            if (listener != null) listener.showNext(position);
            // Without loop, rescheduling stops at the last line: with 3 lines, 1 and 2 are shown,
            // and then the rotation ends.
            if (loop || position < contents.size() - 1) postDelayed(this, SWITCH_DELAY);
        }
    };

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !contents.isEmpty()) listener.onItemClick(position);
            }
        });
    }

    public void setTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param loop whether to start over after the last line
     */
    public void setTextContent(List<String> lines, boolean loop) {
        // Cancels the pending switch so that the old schedule does not step through the new list;
        // the rotation resumes only with start.
        removeCallbacks(next);
        contents.clear();
        if (lines != null) contents.addAll(lines);
        this.loop = loop;
        position = 0;
        setText(contents.isEmpty() ? "" : contents.get(0));
    }

    public int getContentSize() {
        return contents.size();
    }

    public void start() {
        removeCallbacks(next);
        // A list of one line, or an empty list, has nothing to rotate, so nothing is scheduled.
        if (contents.size() > 1) postDelayed(next, SWITCH_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
