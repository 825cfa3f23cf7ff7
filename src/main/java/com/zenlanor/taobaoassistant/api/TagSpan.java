/*
 * Draws a span of text as a colored rounded tag. getSize measures the text plus padding on both
 * sides and caches that width; draw fills a rounded rectangle of that width, then draws the text
 * inset by the padding.
 */
package com.zenlanor.taobaoassistant.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;
    private int padding;
    private int width;

    public TagSpan(int backgroundColor, int textColor, int padding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Padding 5 and text measuring 40 pixels give a width of 50.
        width = (int) (padding * 2 + paint.measureText(text, start, end));
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int preColor = paint.getColor();
        //绘制背景
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        // The rectangle spans from the font's ascent to its descent around the baseline y, not the
        // full line box.
        RectF oval = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
        canvas.drawRoundRect(oval, padding, padding, paint);
        paint.setColor(textColor);
        //绘制文字
        canvas.drawText(text, start, end, x + padding, y, paint);
        // Restores the caller's color so the text that follows is unaffected.
        paint.setColor(preColor);
    }
}
