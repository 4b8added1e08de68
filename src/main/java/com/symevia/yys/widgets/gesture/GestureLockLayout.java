package com.symevia.yys.widgets.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.ThemeUtils;
import androidx.core.content.ContextCompat;

import com.symevia.yys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of dots (3x3 unless setDotCount says otherwise) on which the user draws a pattern
 * by dragging over the dots. A pattern is written as the indexes of its dots in drawing order,
 * counted row by row from 0 and joined with commas, e.g. "0,1,2,5".
 * <p>
 * In VERIFY_MODE each drawn pattern is compared with the answer (setAnswer) and reported to the
 * OnLockVerifyListener; after tryTimes wrong patterns onGestureTryTimesBoundary follows. In
 * RESET_MODE a new pattern is drawn twice: the OnLockResetListener gets the first one, then whether
 * the second matched it. A drawn pattern stays on screen until resetGesture() or the next touch.
 */
public class GestureLockLayout extends View {

    public static final int RESET_MODE = 0;
    public static final int VERIFY_MODE = 1;

    /**
     * Fewest dots a new pattern may have in RESET_MODE.
     */
    private static final int MIN_COUNT = 4;

    /**
     * Dots per side; dot indexes run from 0 to mDotCount * mDotCount - 1.
     */
    private int mDotCount = 3;
    private int mMode = RESET_MODE;
    private String mAnswer = "";
    private int mTryTimes = 5;
    /**
     * Counts wrong patterns in VERIFY_MODE. Only setMode clears it; a right pattern does not, so
     * once it reaches mTryTimes every further wrong pattern calls onGestureTryTimesBoundary again.
     */
    private int mFailedTimes;
    private boolean mTouchable = true;

    /**
     * The first pattern drawn in RESET_MODE, null until there is one.
     */
    private String mFirstAnswer;

    private final List<Integer> mSelected = new ArrayList<>();
    /**
     * True from ACTION_UP or ACTION_CANCEL until the next ACTION_DOWN or resetGesture. While it is
     * set, moves select nothing and the pattern stays drawn without the trailing line.
     */
    private boolean mFinished;
    private boolean mError;
    private float mTouchX, mTouchY;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mNormalColor;
    private final int mSelectedColor;
    private final int mErrorColor;

    private OnLockVerifyListener mOnLockVerifyListener;
    private OnLockResetListener mOnLockResetListener;

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalColor = ContextCompat.getColor(context, R.color.index_all_unsel);
        mSelectedColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorPrimary);
        mErrorColor = ContextCompat.getColor(context, R.color.colorRed);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        // A 4dp stroke, e.g. 8px at density 2.
        mLinePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Dots per row and per column.
     */
    public void setDotCount(int n) {
        mDotCount = n;
        // The drawn pattern is cleared because its indexes belong to the old grid.
        resetGesture();
    }

    /**
     * RESET_MODE or VERIFY_MODE.
     */
    public void setMode(int mode) {
        mMode = mode;
        // A mode switch starts over: no first pattern and no failures carried across.
        mFirstAnswer = null;
        mFailedTimes = 0;
        resetGesture();
    }

    /**
     * The pattern VERIFY_MODE compares with, as written by this view.
     */
    public void setAnswer(String answer) {
        // Compared by String.equals, so it must match toAnswer's format exactly: indexes joined by
        // commas, no spaces.
        mAnswer = answer;
    }

    /**
     * How many wrong patterns VERIFY_MODE takes before onGestureTryTimesBoundary.
     */
    public void setTryTimes(int n) {
        mTryTimes = n;
    }

    public void setTouchable(boolean b) {
        mTouchable = b;
    }

    /**
     * Clears the drawn pattern; the first pattern of RESET_MODE is kept.
     */
    public void resetGesture() {
        mSelected.clear();
        mFinished = false;
        mError = false;
        invalidate();
    }

    public void setOnLockVerifyListener(OnLockVerifyListener l) {
        mOnLockVerifyListener = l;
    }

    public void setOnLockResetListener(OnLockResetListener l) {
        mOnLockResetListener = l;
    }

    /**
     * The grid is a square on the smaller inner side. E.g. inner 300x400 with 3 dots gives cells
     * of 100. Before layout the size is 0, so all dots collapse to one point.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mDotCount;
    }

    private float centerX(int index) {
        float side = cellSize() * mDotCount;
        // Centres the square in the spare width; in the 300x400 example the vertical offset is
        // (400 - 300) / 2 = 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        // index % mDotCount is the column and index / mDotCount the row. E.g. index 5 in a 3x3
        // grid is column 2, row 1, so x = left + 2.5 cells.
        return left + cellSize() * (index % mDotCount + 0.5f);
    }

    private float centerY(int index) {
        float side = cellSize() * mDotCount;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        return top + cellSize() * (index / mDotCount + 0.5f);
    }

    /**
     * The dot under the point, or -1.
     */
    private int findDot(float x, float y) {
        // A radius of 0.35 cell keeps neighbouring hit circles (centres one cell apart) from
        // overlapping, so at most one dot matches a point.
        float hitRadius = cellSize() * 0.35f;
        for (int i = 0; i < mDotCount * mDotCount; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view gets no later events of this gesture.
        if (!mTouchable) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch on a finished pattern clears it and its error colour; mFirstAnswer
                // is kept.
                if (mFinished) {
                    resetGesture();
                }
                selectDot();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mFinished) {
                    selectDot();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mFinished) {
                    mFinished = true;
                    // A gesture that hit no dot finishes without reporting anything.
                    if (!mSelected.isEmpty()) {
                        onGestureDrawn(toAnswer(mSelected));
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    private void selectDot() {
        int dot = findDot(mTouchX, mTouchY);
        // Each dot joins at most once, and only the dot under the current point is tested: dots
        // crossed between two move events are not added.
        if (dot >= 0 && !mSelected.contains(dot)) {
            mSelected.add(dot);
            if (mMode == VERIFY_MODE && mOnLockVerifyListener != null) {
                mOnLockVerifyListener.onGestureSelected(dot);
            }
        }
    }

    private void onGestureDrawn(String answer) {
        if (mMode == VERIFY_MODE) {
            boolean matched = answer.equals(mAnswer);
            mError = !matched;
            if (!matched) {
                mFailedTimes++;
            }
            if (mOnLockVerifyListener != null) {
                mOnLockVerifyListener.onGestureFinished(matched);
                // The boundary call comes after onGestureFinished. Failures are counted even when
                // no listener is set.
                if (!matched && mFailedTimes >= mTryTimes) {
                    mOnLockVerifyListener.onGestureTryTimesBoundary();
                }
            }
        } else if (mFirstAnswer == null) {
            // A too-short first pattern is not kept, so the next one is taken as the first again.
            if (mSelected.size() < MIN_COUNT) {
                mError = true;
                if (mOnLockResetListener != null) {
                    mOnLockResetListener.onConnectCountUnmatched(mSelected.size(), MIN_COUNT);
                }
            } else {
                mFirstAnswer = answer;
                if (mOnLockResetListener != null) {
                    mOnLockResetListener.onFirstPasswordFinished(answer);
                }
            }
        } else {
            // mFirstAnswer is kept after a match as well, so every later pattern is compared with
            // it until setMode.
            boolean matched = answer.equals(mFirstAnswer);
            mError = !matched;
            if (mOnLockResetListener != null) {
                mOnLockResetListener.onSetPasswordFinished(matched, answer);
            }
        }
    }

    /**
     * E.g. [0, 1, 2, 5] becomes "0,1,2,5".
     */
    private static String toAnswer(List<Integer> dots) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dots.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(dots.get(i));
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int activeColor = mError ? mErrorColor : mSelectedColor;

        if (!mSelected.isEmpty()) {
            mPath.reset();
            for (int i = 0; i < mSelected.size(); i++) {
                int dot = mSelected.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(dot), centerY(dot));
                } else {
                    mPath.lineTo(centerX(dot), centerY(dot));
                }
            }
            // While drawing, the line runs on from the last dot to the finger.
            if (!mFinished) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mLinePaint.setColor(activeColor);
            canvas.drawPath(mPath, mLinePaint);
        }

        for (int i = 0; i < mDotCount * mDotCount; i++) {
            float cx = centerX(i);
            float cy = centerY(i);
            if (mSelected.contains(i)) {
                mDotPaint.setColor(activeColor);
                // setColor also sets the alpha, so the alpha must be set after it: a faint ring at
                // 60/255, then an opaque core.
                mDotPaint.setAlpha(60);
                canvas.drawCircle(cx, cy, cell * 0.3f, mDotPaint);
                mDotPaint.setAlpha(255);
                canvas.drawCircle(cx, cy, cell * 0.12f, mDotPaint);
            } else {
                mDotPaint.setColor(mNormalColor);
                canvas.drawCircle(cx, cy, cell * 0.12f, mDotPaint);
            }
        }
    }

    /**
     * Events of VERIFY_MODE.
     */
    public interface OnLockVerifyListener {

        /**
         * A dot joined the pattern being drawn.
         */
        void onGestureSelected(int id);

        /**
         * A pattern was drawn; isMatched tells whether it equals the answer.
         */
        void onGestureFinished(boolean isMatched);

        /**
         * The number of wrong patterns reached the try times.
         */
        void onGestureTryTimesBoundary();
    }

    /**
     * Events of RESET_MODE.
     */
    public interface OnLockResetListener {

        /**
         * The first pattern has too few dots and was not taken.
         */
        void onConnectCountUnmatched(int connectCount, int minCount);

        /**
         * The first pattern was taken; the next one must repeat it.
         */
        void onFirstPasswordFinished(String answer);

        /**
         * The second pattern was drawn; when it matched the first, answer is the new pattern,
         * else the first pattern stays and the next pattern is compared with it again.
         */
        void onSetPasswordFinished(boolean isMatched, String answer);
    }
}
