/*
 * Draws a rounded sales bar for sold out of total. setProgress stores both counts and invalidates
 * the view. onDraw turns them into a whole percent and strokes the outline. It then fills the bar
 * and redraws the label under a clip that covers only the filled width, which is how the text
 * changes from orange to white at the fill edge.
 */
package com.zenlanor.taobaoassistant.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded sales bar: an orange outline filled to sold/total, with "已抢N%" inside. The text is
 * orange over the empty part and white over the filled part.
 */
public class SaleProgressView extends View {

    private static final int ORANGE = 0xFFFF6A00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int total;
    private int sold;

    public SaleProgressView(Context context) {
        super(context);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int total, int sold) {
        this.total = total;
        this.sold = sold;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float stroke = getResources().getDisplayMetrics().density;
        float radius = height / 2;
        // Multiplying as a long avoids int overflow on large counts. A total of 0 gives 0, and the
        // result is clamped to 0–100. For example, 37 sold of 120 gives 3700/120 = 30.
        int percent = total > 0 ? (int) Math.min(100, Math.max(0, sold * 100L / total)) : 0;
        float filled = width * percent / 100f;

        paint.setColor(ORANGE);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        // Insetting by half the stroke keeps the full line width of the outline inside the view
        // bounds.
        rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.clipRect(0, 0, filled, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();

        String text = "已抢" + percent + "%";
        paint.setTextSize(height * 0.6f);
        // Centres the text vertically. Ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the middle.
        float y = height / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, radius, y, paint);
        canvas.save();
        canvas.clipRect(0, 0, filled, height);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, radius, y, paint);
        canvas.restore();
    }
}
