/*
 * Draws a ring split into colored arcs sized by each value's share of the total, plus a title and
 * an amount at caller-given pixel positions. Callers set colors, values and text through the
 * setters, then call startDraw, which runs a one-second animator that moves progress from 0 to 1
 * and redraws on each step. onDraw sweeps the arcs clockwise from 12 o'clock, up to 360 × progress
 * degrees. The drawing flag refuses a second startDraw until the animation ends, and detaching the
 * view cancels the animation; ValueAnimator also reports a cancel through onAnimationEnd, which
 * clears the flag.
 */
package com.app.weike.finance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 收入色环：每段的角度为该值占全部值之和的比例，中间显示标题和金额
 */
public class RingView extends View {
    // 坐标（setGrossIncomeX 等）以像素计，默认大小与之对应
    private static final int DEFAULT_SIZE = 300;
    private static final float STROKE_WIDTH = 40f;
    private static final long DURATION = 1000;

    /**
     * Protected so that subclasses can check colors and values before drawing starts.
     */
    protected int[] colors;
    protected int[] values;
    private String grossIncome;
    private float grossIncomeX;
    private float grossIncomeY;
    private String money;
    private float moneyX;
    private float moneyY;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint moneyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private ValueAnimator animator;
    private boolean drawing;
    /**
     * Starts at 1 so that a view drawn before any startDraw shows the full ring at once.
     */
    private float progress = 1f;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_WIDTH);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(22f);
        titlePaint.setColor(Color.GRAY);
        moneyPaint.setTextAlign(Paint.Align.CENTER);
        moneyPaint.setTextSize(26f);
        moneyPaint.setColor(Color.BLACK);
        moneyPaint.setFakeBoldText(true);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * @param values 各部分的百分比
     */
    public void setValues(int[] values) {
        // onDraw divides each value by the sum of all values, so the values need not add up to
        // 100, and negative entries count as 0.
        this.values = values;
    }

    public void setGrossIncome(String grossIncome) {
        this.grossIncome = grossIncome;
    }

    public void setGrossIncomeX(float grossIncomeX) {
        this.grossIncomeX = grossIncomeX;
    }

    public void setGrossIncomeY(float grossIncomeY) {
        this.grossIncomeY = grossIncomeY;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneyX(float moneyX) {
        this.moneyX = moneyX;
    }

    public void setMoneyY(float moneyY) {
        this.moneyY = moneyY;
    }

    /**
     * 以动画方式从 12 点方向顺时针绘制色环
     *
     * @throws OnDrawingException 上一次绘制尚未结束
     */
    public void startDraw() throws OnDrawingException {
        if (drawing) {
            throw new OnDrawingException();
        }
        // The flag is set before the animator is built and is cleared only in onAnimationEnd.
        drawing = true;
        // Reset to 0 so the next frame shows only the grey base ring until the first animation
        // update arrives.
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forced to 1 so the last frame shows the whole ring even when the animation was
                // cancelled partway.
                progress = 1f;
                drawing = false;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 300 px for wrap_content, the smaller of 300 and the parent's limit
        // under AT_MOST, and the exact size under EXACTLY.
        setMeasuredDimension(resolveSize(DEFAULT_SIZE, widthMeasureSpec),
                resolveSize(DEFAULT_SIZE, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius keeps half the stroke width plus a 4 px margin inside the view, so a 300×300
        // view gets 150 − 20 − 4 = 126.
        float radius = Math.min(getWidth(), getHeight()) / 2f - STROKE_WIDTH / 2f - 4f;
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // 底环
        ringPaint.setColor(0xFFE5E5E5);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        // Negative values are clamped to 0 here and again at the sweep, so the arcs never exceed
        // 360°.
        int sum = 0;
        if (values != null) {
            for (int value : values) {
                sum += Math.max(value, 0);
            }
        }
        // Requiring sum > 0 avoids dividing by zero; when colors has fewer entries than values,
        // colors[i % length] reuses the colors in turn.
        if (sum > 0 && colors != null && colors.length > 0) {
            float remaining = 360f * progress;
            float start = -90f;
            for (int i = 0; i < values.length && remaining > 0; i++) {
                // For example, values {50, 30, 20} give sweeps of 180°, 108° and 72°; at progress
                // 0.5 the first arc is drawn in full, remaining drops to 0, and the loop stops.
                float sweep = 360f * Math.max(values[i], 0) / sum;
                float drawn = Math.min(sweep, remaining);
                ringPaint.setColor(colors[i % colors.length]);
                canvas.drawArc(oval, start, drawn, false, ringPaint);
                start += sweep;
                remaining -= drawn;
            }
        }

        if (grossIncome != null) {
            // Both paints use CENTER alignment, so x is the text's horizontal centre and y is its
            // baseline.
            canvas.drawText(grossIncome, grossIncomeX, grossIncomeY, titlePaint);
        }
        if (money != null) {
            canvas.drawText(money, moneyX, moneyY, moneyPaint);
        }
    }
}
