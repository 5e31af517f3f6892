// Stand-in for materialrangebar's RangeBar, which no registry serves: a plain working View with
// the members the two filter dialogs call. Ticks run from mrb_tickStart to mrb_tickEnd in steps of
// mrb_tickInterval (attributes in res/values/tabs1_attrs.xml); mrb_rangeBar="false" keeps the left
// pin on the first tick. A touch moves the nearer pin to the nearest tick and reports the change.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallefen.android.R;

/**
 * Keeps two tick indices that, after the constructor, only setRangePinsByIndices changes: it
 * checks their range and order, redraws, and calls the listener only when a pin actually moves,
 * while setRangePinsByValue and touches first round to a tick index and then go through it.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);

        void onTouchStarted(RangeBar rangeBar);

        void onTouchEnded(RangeBar rangeBar);
    }

    private final float tickStart;
    private final float tickInterval;
    private final int tickCount;
    private final boolean isRangeBar;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickStart = a.getFloat(R.styleable.RangeBar_mrb_tickStart, 0);
        float tickEnd = a.getFloat(R.styleable.RangeBar_mrb_tickEnd, 5);
        tickInterval = a.getFloat(R.styleable.RangeBar_mrb_tickInterval, 1);
        isRangeBar = a.getBoolean(R.styleable.RangeBar_mrb_rangeBar, true);
        a.recycle();
        tickCount = Math.round((tickEnd - tickStart) / tickInterval) + 1;
        rightIndex = tickCount - 1;
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= tickCount || leftPinIndex > rightPinIndex) {
            throw new IllegalArgumentException("Pin index out of range: " + leftPinIndex + ", " + rightPinIndex);
        }
        if (leftPinIndex != leftIndex || rightPinIndex != rightIndex) {
            leftIndex = leftPinIndex;
            rightIndex = rightPinIndex;
            invalidate();
            if (listener != null) {
                listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
            }
        }
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        setRangePinsByIndices(Math.round((leftPinValue - tickStart) / tickInterval),
                Math.round((rightPinValue - tickStart) / tickInterval));
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public String getLeftPinValue() {
        return valueAt(leftIndex);
    }

    public String getRightPinValue() {
        return valueAt(rightIndex);
    }

    private String valueAt(int index) {
        float value = tickStart + index * tickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float xOf(int index) {
        float pad = 16 * density();
        return pad + (getWidth() - 2 * pad) * index / Math.max(1, tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.7f;
        paint.setStrokeWidth(2 * density());
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, paint);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawCircle(xOf(i), y, 2 * density(), paint);
        }
        for (int index : isRangeBar ? new int[]{leftIndex, rightIndex} : new int[]{rightIndex}) {
            canvas.drawCircle(xOf(index), y, 8 * density(), paint);
            canvas.drawText(valueAt(index), xOf(index), y - 14 * density(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < tickCount; i++) {
            float distance = Math.abs(xOf(i) - event.getX());
            if (distance < best) {
                best = distance;
                index = i;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onTouchStarted(this);
                // fall through: the pressed tick is taken at once
            case MotionEvent.ACTION_MOVE:
                boolean moveLeft = isRangeBar && Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
                setRangePinsByIndices(moveLeft ? index : Math.min(leftIndex, index),
                        moveLeft ? rightIndex : Math.max(leftIndex, index));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onTouchEnded(this);
                return true;
        }
        return false;
    }
}
