/*
 * Lays out a radio group's visible buttons as a grid of equal cells. onMeasure measures every
 * child and takes the widest and tallest visible one as the cell size. onLayout then places each
 * visible child by its index among the visible children: row index / maxColumn, column index %
 * maxColumn. GONE children take no cell. refreshGroupParams records the same row and column
 * mapping in params, but only when it is called; it does not follow later visibility or column
 * changes by itself.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A radio group laid out in rows of at most maxColumn buttons, each in a cell as wide and high as
 * the largest button; getParams() tells each visible button's row and column.
 */
public class FlowRadioGroup extends RadioGroup {
    /**
     * Kept at 1 or more by setMaxColumn, so the divisions and remainders by it below never divide
     * by zero.
     */
    private int maxColumn = 4;
    /**
     * Extra horizontal gap added after every column, the last one included, both in the measured
     * width and in each child's left edge.
     */
    private int xOffset;
    private int cellWidth;
    private int cellHeight;
    /**
     * A LinkedHashMap keeps child order, so iterating it gives the buttons in row-major order.
     */
    private final Map<View, GroupParams> params = new LinkedHashMap<>();

    public static class GroupParams {
        public final int row;
        public final int column;

        GroupParams(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = Math.max(1, maxColumn);
        requestLayout();
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
        requestLayout();
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public int getMaxRow() {
        // Ceiling division: 9 visible buttons with 4 columns gives (9 + 3) / 4 = 3 rows; no
        // visible buttons gives 0.
        return (countVisible() + maxColumn - 1) / maxColumn;
    }

    public void refreshGroupParams() {
        params.clear();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // index counts only visible children, so with children A, B (GONE), C and 4
                // columns, C gets row 0, column 1.
                params.put(child, new GroupParams(index / maxColumn, index % maxColumn));
                index++;
            }
        }
    }

    public Map<View, GroupParams> getParams() {
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        cellWidth = 0;
        cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
        }
        int rows = getMaxRow();
        // With 2 visible buttons and maxColumn 4, this gives 2 columns, so the group is not
        // measured wider than its buttons need; Math.max keeps at least one column when none are
        // visible.
        int columns = Math.min(maxColumn, Math.max(1, countVisible()));
        // resolveSize lets an exact or at-most spec override or cap the grid size; with cells 100
        // wide, xOffset 10, 3 columns and no padding, the wanted width is 330.
        setMeasuredDimension(resolveSize(columns * (cellWidth + xOffset) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(rows * cellHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int countVisible() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) count++;
        }
        return count;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int column = index % maxColumn;
            int row = index / maxColumn;
            int left = getPaddingLeft() + column * (cellWidth + xOffset);
            int top = getPaddingTop() + row * cellHeight;
            // Each child keeps its own measured size at its cell's top-left corner, so smaller
            // buttons are not stretched to fill the cell.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            index++;
        }
    }
}
