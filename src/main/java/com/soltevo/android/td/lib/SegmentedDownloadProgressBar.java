package com.soltevo.android.td.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soltevo.android.td.preferences.DownloadDefaults;

import java.util.ArrayList;

/**
 * A progress bar that draws one filled part per segment of the file (one per downloader), over
 * the view's own background. All segments are drawn with paint, whose color the caller sets.
 * The setters may be called from any thread; the view redraws on the UI thread.
 */
public class SegmentedDownloadProgressBar extends View {

    public Paint paint;
    private volatile ArrayList<ProgressSegment> segments = new ArrayList<ProgressSegment>();
    private volatile boolean complete = false;
    private volatile boolean placeholder = false;

    public SegmentedDownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public SegmentedDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DownloadDefaults.progressColor);
    }

    /**
     * Shows the given segments; each covers start to position of its total.
     */
    public void setSegments(ArrayList<ProgressSegment> segments) {
        this.segments = new ArrayList<ProgressSegment>(segments);
        complete = false;
        placeholder = false;
        postInvalidate();
    }

    /** Empties the bar. */
    public void clear() {
        segments = new ArrayList<ProgressSegment>();
        complete = false;
        placeholder = false;
        postInvalidate();
    }

    /** Fills the whole bar. */
    public void markComplete() {
        complete = true;
        placeholder = false;
        postInvalidate();
    }

    /**
     * Fills the whole bar in a faded color, for a row whose progress no longer needs showing.
     */
    public void showPlaceholder() {
        placeholder = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (width <= 0 || bottom <= top)
            return;
        if (complete || placeholder) {
            int alpha = paint.getAlpha();
            if (placeholder)
                paint.setAlpha(alpha / 3);
            canvas.drawRect(left, top, left + width, bottom, paint);
            paint.setAlpha(alpha);
            return;
        }
        for (ProgressSegment segment : segments) {
            if (segment.total <= 0)
                continue;
            float startX = left + (float) (width * ((double) segment.start / segment.total));
            float endX = left + (float) (width * ((double) segment.position / segment.total));
            endX = Math.min(endX, left + width);
            if (endX > startX)
                canvas.drawRect(startX, top, endX, bottom, paint);
        }
    }
}
