package com.github.channguyen.adv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for com.github.channguyen.adv AnimatedDotsView (not served): a row of dots whose
 * highlight runs from left to right while its animation runs. The project inflates it from a
 * layout and calls {@link #startAnimation()}.
 */
public class AnimatedDotsView extends View {

    private static final int DOT_COUNT = 5;
    private static final long CYCLE_MS = 1000L;

    /** The animator that moves the highlight along the dots. */
    private final ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;

    public AnimatedDotsView(Context context) {
        this(context, null);
    }

    public AnimatedDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.DKGRAY);
        animator = ValueAnimator.ofInt(0, DOT_COUNT);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dot = ((Integer) animation.getAnimatedValue()) % DOT_COUNT;
                if (dot != current) {
                    current = dot;
                    invalidate();
                }
            }
        });
    }

    /** Starts the dots' animation. */
    public void startAnimation() {
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = width / (float) DOT_COUNT;
        float radius = Math.min(height / 2f, slot / 4f);
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setAlpha(i == current ? 255 : 80);
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), cy, radius, paint);
        }
    }
}
