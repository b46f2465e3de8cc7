// Stand-in for the ad SDK's star rating bar (outside code, not rebuilt): five stars of one size
// and colour, the first `score` of them filled (a fraction fills part of a star).
package com.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TTRatingBar2 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private double rating;
    private int color;
    private int starPx;
    private int heightPx;

    public TTRatingBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** starSize is in dp, heightPx the bar's height in px. */
    public void setRating(double score, int color, int starSize, int heightPx) {
        this.rating = score;
        this.color = color;
        this.starPx = Math.round(starSize * getResources().getDisplayMetrics().density);
        this.heightPx = heightPx;
        requestLayout();
        invalidate();
    }

    public double getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(starPx * 5, widthMeasureSpec), resolveSize(heightPx, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (starPx <= 0) {
            return;
        }
        float top = (getHeight() - starPx) / 2f;
        for (int i = 0; i < 5; i++) {
            buildStar(i * starPx, top, starPx);
            paint.setColor(color);
            paint.setAlpha(Color.alpha(color) / 4);
            canvas.drawPath(star, paint);
            double fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                paint.setAlpha(Color.alpha(color));
                canvas.save();
                canvas.clipRect(i * starPx, top, (float) (i * starPx + starPx * fill), top + starPx);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0 ? size : size * 0.4f) / 2f;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
    }
}
