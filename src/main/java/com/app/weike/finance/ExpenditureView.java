/*
 * A ring chart that starts its animation only when it has as many colors as values; a null array
 * counts as zero entries, so null colors with null values still passes.
 */
package com.app.weike.finance;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 支出色环：颜色与数值须一一对应
 */
public class ExpenditureView extends RingView {

    public ExpenditureView(Context context) {
        super(context);
    }

    public ExpenditureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpenditureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @throws ExpenditureMisMatchException 颜色个数与数值个数不一致
     * @throws OnDrawingException 上一次绘制尚未结束
     */
    @Override
    public void startDraw() throws OnDrawingException {
        int colorCount = colors == null ? 0 : colors.length;
        int valueCount = values == null ? 0 : values.length;
        // For example, three colors with two values throws here, before super.startDraw sets
        // drawing, so a later corrected call is not refused as busy.
        if (colorCount != valueCount) {
            throw new ExpenditureMisMatchException("颜色个数(" + colorCount + ")与数值个数(" + valueCount + ")不一致");
        }
        super.startDraw();
    }
}
