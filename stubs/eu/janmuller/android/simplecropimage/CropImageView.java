package eu.janmuller.android.simplecropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Part of the stand-in for the simple-crop-image library: shows a picture fitted to the view with
 * a crop rectangle, at first the whole picture. A touch near an edge or a corner drags those
 * edges, a touch inside drags the whole rectangle.
 */
public class CropImageView extends View {

    private static final float MIN_SIZE = 8;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private Bitmap bitmap;
    /** The crop rectangle in picture pixels. */
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private float scale = 1;
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragAll;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        touchSlop = 24 * context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fit();
        invalidate();
    }

    /** The crop rectangle in picture pixels, inside the picture. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the picture to the view, centred, aspect kept. */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    /** The crop rectangle in view pixels. */
    private RectF cropOnView() {
        return new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                shown.left + crop.right * scale, shown.top + crop.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
        RectF r = cropOnView();
        canvas.drawRect(shown.left, shown.top, shown.right, r.top, shadePaint);
        canvas.drawRect(shown.left, r.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, shown.right, r.bottom, shadePaint);
        canvas.drawRect(r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = cropOnView();
                boolean inY = y > r.top - touchSlop && y < r.bottom + touchSlop;
                boolean inX = x > r.left - touchSlop && x < r.right + touchSlop;
                dragLeft = inY && Math.abs(x - r.left) < touchSlop;
                dragRight = inY && !dragLeft && Math.abs(x - r.right) < touchSlop;
                dragTop = inX && Math.abs(y - r.top) < touchSlop;
                dragBottom = inX && !dragTop && Math.abs(y - r.bottom) < touchSlop;
                dragAll = !dragLeft && !dragRight && !dragTop && !dragBottom && r.contains(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                drag((x - lastX) / scale, (y - lastY) / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the dragged edges, or the whole rectangle, by dx/dy picture pixels, kept inside. */
    private void drag(float dx, float dy) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (dragAll) {
            crop.offset(Math.max(-crop.left, Math.min(dx, width - crop.right)),
                    Math.max(-crop.top, Math.min(dy, height - crop.bottom)));
            return;
        }
        if (dragLeft) {
            crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - MIN_SIZE));
        }
        if (dragRight) {
            crop.right = Math.min(width, Math.max(crop.right + dx, crop.left + MIN_SIZE));
        }
        if (dragTop) {
            crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - MIN_SIZE));
        }
        if (dragBottom) {
            crop.bottom = Math.min(height, Math.max(crop.bottom + dy, crop.top + MIN_SIZE));
        }
    }
}
