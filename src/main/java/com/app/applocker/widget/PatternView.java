package com.app.applocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern lock's grid of size by size dots. A finger drawn over the dots makes the pattern;
 * getPatternString gives one character per dot, in the order drawn.
 */
public class PatternView extends View {

    public enum DisplayMode {Correct, Animate, Wrong}

    /**
     * Callback order for one touch: onPatternStart on the first touch, onPatternCellAdded for each
     * new dot, then onPatternDetected or onPatternCleared when the finger lifts. clearPattern and
     * a cancelled gesture also report onPatternCleared.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** A dot of the grid. */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private int size = 3;
    private boolean tactileFeedback;
    private boolean stealthMode;
    private boolean errorStealthMode;
    private float fingerDistance;
    private float lastX, lastY;
    private boolean drawing;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStrokeWidth(12);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setSize(int size) {
        this.size = size;
        // The old pattern's cells could fall outside the new grid or map to different indices, so
        // it is dropped.
        clearPattern();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Draws no path while the pattern is drawn. */
    public void setInStealthMode(boolean stealth) {
        stealthMode = stealth;
        invalidate();
    }

    /** Shows no path for a wrong pattern. */
    public void setInErrorStealthMode(boolean stealth) {
        errorStealthMode = stealth;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Ready for a new pattern, as when the view is first shown. */
    public void onShow() {
        cancelClearDelay();
        clearPattern();
    }

    public void clearPattern() {
        pattern.clear();
        // The mode goes back to Correct, so the next draw of an empty grid is white even after a
        // wrong pattern.
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * Replaces any pending delayed clear, so only the latest delay counts.
     */
    public void clearPattern(long delayMillis) {
        cancelClearDelay();
        postDelayed(clearRunnable, delayMillis);
    }

    public void cancelClearDelay() {
        removeCallbacks(clearRunnable);
    }

    /** How far, in pixels, the finger moved while drawing the last pattern. */
    public float getFingerDistance() {
        return fingerDistance;
    }

    /** The cells drawn, each as its index in the grid (row by row) in base 36. */
    public String getPatternString() {
        StringBuilder text = new StringBuilder();
        for (Cell cell : pattern) {
            text.append(Character.forDigit(cell.row * size + cell.column, Character.MAX_RADIX));
        }
        return text.toString();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private boolean contains(int row, int column) {
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return true;
            }
        }
        return false;
    }

    /** Adds the dot under the finger, if it is near one that is not in the pattern yet. */
    private void addCellAt(float x, float y) {
        // The int cast truncates toward zero, so a touch up to one cell left of or above the
        // padding still gives 0. The radius check below rejects it.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || column < 0 || row >= size || column >= size || contains(row, column)) {
            return;
        }
        // With 100 px cells the hit radius is 35 px. A finger halfway between two dots adds
        // neither, so a straight swipe does not pick up its neighbours by accident.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return;
        }
        pattern.add(new Cell(row, column));
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // A copy, so the listener never sees or changes later additions to the internal list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume touches, so they reach the views beneath it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending delayed clear from the last attempt; otherwise it would wipe
                // the pattern now being drawn. The listener hears onPatternStart here, not
                // onPatternCleared.
                cancelClearDelay();
                pattern.clear();
                displayMode = DisplayMode.Correct;
                fingerDistance = 0;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the straight line from the previous event is summed. Historical samples
                // between events add no distance.
                fingerDistance += Math.hypot(event.getX() - lastX, event.getY() - lastY);
                // Samples batched into one MOVE are checked in order, so a fast swipe cannot skip
                // a dot or add dots out of order.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (listener != null) {
                    // A lift that touched no dot is reported as cleared, never as an empty
                    // detected pattern.
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        // Stored after every action. The next MOVE measures from here, and onDraw draws the
        // trailing line to it.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = displayMode == DisplayMode.Wrong;
        // A wrong pattern follows the error stealth flag; any other mode follows the plain stealth
        // flag.
        boolean showPath = wrong ? !errorStealthMode : !stealthMode;
        pathPaint.setColor(wrong ? Color.rgb(229, 57, 53) : Color.WHITE);
        if (showPath) {
            for (int i = 1; i < pattern.size(); i++) {
                Cell from = pattern.get(i - 1);
                Cell to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
            }
            if (drawing && !pattern.isEmpty()) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
            }
        }
        // With 100 px cells, dots are 12 px in radius, and 16.8 px when in the path.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                // Dots are highlighted only when the path is shown, so in stealth mode the dot
                // colours do not reveal the pattern either.
                boolean inPath = showPath && contains(row, column);
                dotPaint.setColor(inPath ? pathPaint.getColor() : Color.argb(170, 255, 255, 255));
                canvas.drawCircle(centerX(column), centerY(row), inPath ? radius * 1.4f : radius, dotPaint);
            }
        }
    }
}
