/*
 * A custom ImageView that edits a photo with layers. It holds the photo scaled to image pixels and
 * an optionally filtered copy of it, and composes that copy with a list of layers into an
 * offscreen composite bitmap, which it then stretches onto the view. Touches are converted from
 * view pixels to image pixels and pick a layer on press. Each event then goes to pinch, rotate,
 * move, opacity and gesture detectors. These share the fields mScale, mAngle, mCenterX and
 * mCenterY, and the drag handler writes them into the active layer. A curved text layer can
 * instead take its path from a finger stroke. setPhoto must run before applyFilter.
 */
package com.talvetor.bgremove;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.talvetor.filters.Filter;
import com.talvetor.gesture.MoveGestureDetector;
import com.talvetor.gesture.RotateGestureDetector;
import com.talvetor.gesture.ScaleDetector;
import com.talvetor.layer.Layer;
import com.talvetor.layer.LayerListener;
import com.talvetor.layer.TextLayer;
import com.talvetor.progress.ProcessCallback;
import com.talvetor.util.BitmapUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ChangerDrawView extends ImageView {

    Random r = new Random();
    int dx = 0, dy = 0;
    /**
     * Index 0 is the front: selectLayer moves each selected layer there, and drawing runs from the
     * last index down to 0, so index 0 is painted last and ends up on top.
     */
    private List<Layer> layers = new LinkedList<Layer>();
    /**
     * Size of the composite in image pixels. initialize sets a square of at least 720. setPhoto
     * replaces it with the photo's proportions.
     */
    private int mImageWidth = 720;
    private int mImageHeight = 720;
    /**
     * True while finger strokes shape the path of mStrokeLayer rather than move the active layer.
     */
    private boolean mDrawing;
    /**
     * Guards against onTouchEvent being re-entered while an event is still being dispatched.
     */
    private boolean mHandlingTouch;
    private Typeface typeface = null;
    /**
     * Gesture state, copied from a layer by selectLayer so that later gestures continue from that
     * layer's own values.
     */
    private float mScale = 1.0f;
    private float mAngle = 0.0f;
    private float mCenterX = 0.0f;
    private float mCenterY = 0.0f;
    private int mOpacity = 255;
    private int mClearColor = Color.argb(0, 255, 255, 255);
    private Layer mActiveLayer;
    /**
     * Text layer under the last finger release. A following press outside every layer starts
     * drawing on it.
     */
    private Layer mTappedLayer;
    private Paint mStrokePaint;
    private Bitmap mFilteredBitmap;
    private Bitmap mComposite;
    private Bitmap mOriginal;
    private Canvas mCanvas;
    private Rect mDst;
    /**
     * mSrc covers the whole composite and mDst the view area that onMeasure computes, so the
     * composite is scaled to fit the view.
     */
    private Rect mSrc;
    private TextPaint mTextPaint;
    private Paint mForegroundPaint;
    private ScaleGestureDetector mPinchDetector;
    /**
     * Layer whose save points receive the scrolled path in GestureHandler.onScroll.
     */
    private Layer mStrokeLayer;
    private RotateGestureDetector mRotationDetector;
    private MoveGestureDetector mMoveDetector;
    private ScaleDetector mOpacityDetector;
    private GestureDetector mGestureDetector;
    private LayerListener mLayerListener;
    private ProcessCallback processListener;
    private int numberOfFaceDetected = 0;

    public ChangerDrawView(Context context) {
        super(context);
        // Edit mode skips initialize, so layout previews create no detectors or bitmaps; onDraw
        // checks the same flag.
        if (!isInEditMode())
            initialize(context);
    }

    public ChangerDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            initialize(context);
    }

    /**
     * Draw an scaled bitmap without granularity
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {

        // Example: a 1000x500 bitmap into 1440x720 gives scale 1.44 both ways and pivot (720,360).
        // The bitmap is placed at (220,110), and scaling about the pivot maps x=220 to
        // 720+(220-720)*1.44 = 0 and x=1220 to 1440, filling the output.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        float scaleX = w / ((float) bitmap.getWidth()),
            scaleY = h / ((float) bitmap.getHeight());
        float pivotX = w / 2.0f, pivotY = h / 2.0f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    public ProcessCallback getProcessListener() {
        return processListener;
    }

    public void setProcessListener(ProcessCallback listener) {
        this.processListener = listener;
    }

    /**
     * Each bitmap is released in its own try so one failure does not stop the rest. With
     * mComposite null, onDraw draws nothing.
     */
    public void recycleBitmaps() {
        try {
            if (mComposite != null)
                mComposite.recycle();
            mComposite = null;
        } catch (Exception ex) {
        }
        try {
            if (mFilteredBitmap != null)
                mFilteredBitmap.recycle();
            mFilteredBitmap = null;
        } catch (Exception ex) {
        }
        try {
            if (mOriginal != null)
                mOriginal.recycle();
            mOriginal = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Text layers are appended and start drawing mode with that layer as both stroke and tapped
     * layer. Other layers go in just before the first text layer, then selectLayer moves them to
     * the front. Example: [A,T] plus B inserts at 1 to give [A,B,T], then becomes [B,A,T], and the
     * listener is told index 1.
     */
    public void addLayer(Layer layer) {

        if (layer instanceof TextLayer) {
            mDrawing = true;
            layers.add(layer);
            mStrokeLayer = layer;
            mTappedLayer = layer;
            selectLayer(layer, layers.size() - 1);
        } else {
            // insert below the first text layer
            int index = 0;

            for (Layer aLayer : layers) {
                if (aLayer instanceof TextLayer) {

                    break;
                }
                index += 1;
            }
            layers.add(index, layer);
            selectLayer(layer, index);
        }

        layer.updateMatrix();
    }

    /**
     * Static, so all instances share the last measured size. Both are zero until onMeasure runs
     * and are used to convert touch and drag coordinates into image pixels.
     */
    private static int viewWidth;
    private static int viewHeight;

    private ViewParent parent;

    public void initialize(Context context) {
        // Example: a 1080-pixel-wide screen gives a 1080x1080 image; a 600-pixel screen is raised
        // to 720x720.
        mImageWidth = BitmapUtils.getScreenWidth(context);
        if (mImageWidth <= 720) mImageWidth = 720;
        mImageHeight = mImageWidth;
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        mPinchDetector = new ScaleGestureDetector(context, new PinchScaleListener());
        mRotationDetector = new RotateGestureDetector(context, new RotationHandler());
        mMoveDetector = new MoveGestureDetector(context, new DragListener());
        mOpacityDetector = new ScaleDetector(context, new OpacityListener());
        mGestureDetector = new GestureDetector(getContext(), new GestureHandler());

        // mDst starts from whatever size was last measured, and onMeasure updates its right and
        // bottom edges.
        mDst = new Rect(0, 0, viewWidth, viewHeight);
        mSrc = new Rect(0, 0, mImageWidth, mImageHeight);
        mComposite = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mComposite);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setFilterBitmap(true);
        mStrokePaint.setDither(true);

        mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundPaint.setFilterBitmap(false);
        mForegroundPaint.setDither(false);
        mForegroundPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setFilterBitmap(false);
        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);

        // layers is empty on the first call from a constructor, so this only matters when
        // initialize is called again later.
        if (!layers.isEmpty()) {
            mActiveLayer = layers.get(0);
        }
    }


    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    /**
     * "none" restores an unfiltered copy at once. Any other name loads a template of that name
     * plus ".json" and filters on a background thread, reporting start and end through
     * processListener. The context must be an Activity so the result can be posted to the UI
     * thread.
     */
    public void applyFilter(final String filterName) {
        if ("none".equals(filterName)) {
            mFilteredBitmap = mOriginal.copy(Bitmap.Config.ARGB_8888, true);
            invalidate();
        } else {
            processListener.onProcessStart();
            Log.d("DrawView", "mProgressDialog show " + filterName);
            // The thread filters its own copy, as setPhoto may recycle the original meanwhile; the
            // result is kept only if the photo is still the one it was made from.
            final Bitmap original = mOriginal;
            final Bitmap source = mOriginal.copy(Bitmap.Config.ARGB_8888, false);
            Thread thread = new Thread() {
                public void run() {
                    Filter filter = Filter.loadTemplate(getContext(), filterName + ".json");
                    final Bitmap filtered = filter.apply(source);
                    /** **** FILTER APPLIED IN A DIFFERENT THREAD ********* */
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            if (original == mOriginal) {
                                mFilteredBitmap = filtered;
                            }
                            // onProcessEnd runs even when the result is discarded, so each
                            // onProcessStart is matched.
                            invalidate();
                            processListener.onProcessEnd();
                        }
                    });
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
    }

    public int getNumberOfFaceDetected() {
        return numberOfFaceDetected;
    }

    public void setNumberOfFaceDetected(int numberOfFaceDetected) {
        this.numberOfFaceDetected = numberOfFaceDetected;
    }

    /**
     * The photo is scaled so its shorter side matches the current image size, and the longer side
     * keeps the ratio. Example: 2000x1000 with height 1080 gives 2160x1080. The new size becomes
     * the base for the next call, so a 1000x2000 photo after that takes width 2160 and height
     * 4320.
     */
    public void setPhoto(Bitmap bitmap) {
        if (mOriginal != null) {
            mOriginal.recycle();
            mOriginal = null;
        }

        if (mFilteredBitmap != null) {
            mFilteredBitmap.recycle();
            mFilteredBitmap = null;
        }

        if (mComposite != null) {
            mComposite.recycle();
            mComposite = null;
        }

        dx = 0;
        dy = 0;

        int width = 0;
        int height = 0;
        Log.d("DrawView", "(" + bitmap.getWidth() + ":" + bitmap.getHeight() + ") (" + mImageWidth + ":" + mImageHeight + ")");
        // A square photo takes the else branch and keeps the current width.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            height = mImageHeight;
            width = (bitmap.getWidth() * mImageHeight) / bitmap.getHeight();

        } else {
            width = mImageWidth;
            height = (bitmap.getHeight() * mImageWidth) / bitmap.getWidth();
        }

        mImageWidth = width;
        mImageHeight = height;

        mOriginal = scaleBitmap(bitmap, mImageWidth, mImageHeight);
        // Two separate mutable copies: one is the background that filters replace, the other is
        // the surface mCanvas paints on.
        mFilteredBitmap = mOriginal.copy(Bitmap.Config.ARGB_8888, true);
        mComposite = mOriginal.copy(Bitmap.Config.ARGB_8888, true);

        mSrc = new Rect(0, 0, mImageWidth, mImageHeight);

        mCanvas = new Canvas(mComposite);
        // A new aspect ratio changes the size onMeasure returns, so layout must run again.
        requestLayout();
        invalidate();
    }

    public LayerListener getOnLayerChangeListener() {
        return mLayerListener;
    }

    public void setOnLayerChangeListener(LayerListener listener) {
        mLayerListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Shrinks one measured side so the view matches the image's aspect ratio. Example: a
        // 1080x1920 space and a 2160x1080 image give ratio 2 > 0.5625, so the view becomes
        // 1080x540. A 1080x2160 image gives 0.5, so it becomes 960x1920.
        if (mImageWidth / ((float) mImageHeight) > width / ((float) height)) {
            final int h = mImageHeight * width / mImageWidth;
            setMeasuredDimension(width, h);
            viewWidth = width;
            viewHeight = h;
            if (mDst != null) {
                mDst.right = width;
                mDst.bottom = h;
            }
        } else {
            final int h = getMeasuredHeight();
            final int w = mImageWidth * h / mImageHeight;
            setMeasuredDimension(w, h);
            viewWidth = w;
            viewHeight = h;
            if (mDst != null) {
                mDst.right = w;
                mDst.bottom = h;
            }

        }

    }

    public List<Layer> getLayers() {
        return layers;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rebuilds the composite on every frame: clear it, paint the filtered photo, then paint
        // the layers back to front. The active layer goes through draw and all others through
        // drawContent.
        if (!isInEditMode() && mComposite != null) {

            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (mFilteredBitmap != null) {
                mCanvas.drawBitmap(mFilteredBitmap, 0, 0, mForegroundPaint);
            }

            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer == mActiveLayer) {
                    layer.draw(mCanvas, mForegroundPaint);
                } else {
                    layer.drawContent(mCanvas, mForegroundPaint);
                }
            }
            canvas.drawBitmap(mComposite, mSrc, mDst, mForegroundPaint);
        }
    }

    /**
     * Same composition as onDraw, but every layer uses drawContent and nothing is copied to the
     * screen, so the composite holds only layer content.
     */
    void renderAllLayers() {
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mComposite != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (mFilteredBitmap != null) {
                mCanvas.drawBitmap(mFilteredBitmap, 0, 0, mForegroundPaint);
            }

            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                layer.drawContent(mCanvas, mForegroundPaint);
            }
        }
    }

    private void disallowParentIntercept() {
        parent = this.getParent();
        if (parent != null) {
            // Stops scrolling parents from taking over drags that are meant to move layers.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHandlingTouch) {
            return false;
        }
        mHandlingTouch = true;
        disallowParentIntercept();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // view coordinates to image coordinates
        final int imageX = (x * mImageWidth) / viewWidth;
        final int imageY = (y * mImageHeight) / viewHeight;

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            synchronized (layers) {
                boolean found = false;
                // Searching from index 0 means the front-most layer under the finger wins.
                for (int i = 0; i < layers.size(); i++) {
                    Layer layer = layers.get(i);

                    if (layer.contains(imageX, imageY)) {

                        Log.d("DrawView", "Change layer to " + layer);
                        selectLayer(layer, i);

                        invalidate();

                        if (layer instanceof TextLayer) {
                            if (mDrawing) {
                                mDrawing = false;
                                mStrokeLayer = null;
                                mTappedLayer = null;
                            } else {
                                mDrawing = true;
                                mStrokeLayer = mActiveLayer;
                            }
                        }
                        // Whatever the text branch above set, these three fields are reset here,
                        // so a press on any layer leaves drawing mode off.
                        mStrokeLayer = null;
                        mTappedLayer = null;
                        mDrawing = false;
                        found = true;
                        break;
                    }
                }

                // A press outside every layer deselects, unless the previous release was on a text
                // layer; then drawing starts on that layer.
                if (!found && !mDrawing) {

                    if (mTappedLayer == null) {
                        selectLayer(null, 0);
                        invalidate();
                    } else {
                        mDrawing = true;
                        mStrokeLayer = mTappedLayer;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Remember a text layer only if the finger lifted inside the active layer, so a tap
            // followed by a press elsewhere draws its curve.
            if (mActiveLayer != null && mActiveLayer.contains(imageX, imageY)) {
                if (mActiveLayer instanceof TextLayer) {
                    mTappedLayer = mActiveLayer;
                } else {
                    mTappedLayer = null;
                }
            } else {
                mTappedLayer = null;
            }
        }

        // The detectors run after selection, so a gesture that starts on a layer acts on it from
        // its first event.
        mPinchDetector.onTouchEvent(event);
        mRotationDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mOpacityDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        mHandlingTouch = false;
        return true;
    }

    public void disableDrawingCache() {
        setDrawingCacheEnabled(false);
        invalidate();
    }

    /**
     * get a full scale bitmap
     */
    public Bitmap getSaveBitmap() {

        // The composite is rendered with drawContent only and the layer is deselected before the
        // composite is copied at full image resolution, independent of the view size.
        renderAllLayers();
        selectLayer(null, 0);
        invalidate();
        Bitmap bitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mComposite, 0, 0, mForegroundPaint);
        return bitmap;
    }

    /**
     * After removal, the front layer is selected, or nothing if the list is empty.
     */
    public void removeLayer(Layer layer) {
        layers.remove(layer);
        if (!layers.isEmpty()) {
            selectLayer(layers.get(0), 0);
        } else {
            selectLayer(null, 0);
        }
    }

    public Layer getActiveLayer() {
        return mActiveLayer;
    }

    public void selectLayer(Layer layer, int index) {
        // Passing null clears the active layer but leaves the gesture fields at their previous
        // values.
        mActiveLayer = layer;

        if (layer != null) {
            mCenterX = layer.getCenterX();
            mCenterY = layer.getCenterY();
            mScale = layer.getScaleFactor();
            mAngle = layer.getAngle();

            // move the selected layer to the front
            if (layers.size() > 1) {
                try {
                    layers.remove(layer);
                    layers.add(0, layer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mLayerListener != null) {
            // The listener gets the index passed in, which can differ from the layer's final
            // position at 0.
            mLayerListener.onLayerAction(layer, index);
        }
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    private class OpacityListener extends ScaleDetector.ScaleListener {

        @Override
        public boolean onTwoFingerDrag(ScaleDetector detector) {
            // The delta is added and clamped to 0..255. Example: 250 plus 10 gives 255.
            mOpacity += detector.getDelta();
            if (mOpacity > 255) {
                mOpacity = 255;
            } else if (mOpacity < 0) {
                mOpacity = 0;
            }
            return true;
        }
    }

    private class PinchScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale is only pushed into a layer by DragListener.onMove. Example: 8 times 1.5
            // is 12, which is clamped to 10.
            mScale *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScale = Math.max(0.1f, Math.min(mScale, 10.0f));
            return true;
        }
    }

    private class RotationHandler extends RotateGestureDetector.RotateListenerAdapter {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracted, so the stored angle turns opposite to the detector's rotation.
            // DragListener applies it as an int.
            mAngle -= detector.getRotation();
            return true;
        }
    }

    private class DragListener extends MoveGestureDetector.MoveListenerAdapter {

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            // With nothing selected, the end of a move makes the stroke layer active.
            if (mActiveLayer == null) {
                mActiveLayer = mStrokeLayer;
            }
            super.onMoveEnd(detector);
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getDelta();
            // The delta is in view pixels; centres and path points are in image pixels.
            d = new PointF(d.x * mImageWidth / viewWidth, d.y * mImageHeight / viewHeight);
            // The centre accumulates even when no layer is active and is reset by the next
            // selectLayer.
            mCenterX += d.x;
            mCenterY += d.y;

            if (mActiveLayer != null) {

                if (mActiveLayer instanceof TextLayer) {
                    // A curved text layer moves by shifting every path point instead of its
                    // centre. Its angle is forced to 0 and only its scale is applied.
                    if (((TextLayer) mActiveLayer).isCurved()) {
                        for (Point p : ((TextLayer) mActiveLayer).getSavePoints()) {
                            p.x += d.x;
                            p.y += d.y;
                        }
                        mActiveLayer.setAngle(0);
                        mActiveLayer.setScaleFactor(mScale);
                    } else if (!mDrawing) {
                        mActiveLayer.setCenterX((int) mCenterX);
                        mActiveLayer.setCenterY((int) mCenterY);
                        mActiveLayer.setScaleFactor(mScale);
                        mActiveLayer.setAngle((int) mAngle);
                        mActiveLayer.updateMatrix();
                    }
                } else {
                    mActiveLayer.setCenterX((int) mCenterX);
                    mActiveLayer.setCenterY((int) mCenterY);
                    mActiveLayer.setScaleFactor(mScale);
                    mActiveLayer.setAngle((int) mAngle);
                    mActiveLayer.updateMatrix();
                }

                invalidate();
            }

            return true;
        }
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * scrollActive records that a stroke shaped a curve, so the next single tap ends drawing.
         * pathPoints holds that stroke in view pixels.
         */
        boolean scrollActive;
        List<Point> pathPoints = new LinkedList<Point>();

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (scrollActive) {
                mDrawing = false;
                selectLayer(null, 0);
                invalidate();
                Log.d("DrawView", "Stop Drawing");
            }
            scrollActive = false;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            // A long press on curved text just stops drawing and keeps the selection. In any other
            // drawing case it also deselects.
            if(mActiveLayer instanceof TextLayer && ((TextLayer) mActiveLayer).isCurved()){
                mDrawing = false;
            }

            if (mDrawing) {
                mDrawing = false;
                selectLayer(null, 0);
                invalidate();
            }

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings are consumed with no effect.
            return true;
        }

        public List<Point> scalePoints(List<Point> points) {
            List<Point> scaled = new LinkedList<Point>();
            for (Point p : points) {
                // Integer view-to-image conversion: (100*1080)/540 gives 200.
                scaled.add(new Point(p.x * mImageWidth / viewWidth, p.y * mImageHeight / viewHeight));
            }
            return scaled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            // Only a curved text layer with a stroke layer set takes a path. The path uses
            // historical samples only, not e2's current position.
            if (mStrokeLayer != null && mActiveLayer instanceof TextLayer && ((TextLayer)mActiveLayer).isCurved()) {
                scrollActive = true;
                if (mDrawing) {
                    // this is the curve of the text
                    int historySize = e2.getHistorySize();

                    for (int i = 0; i < historySize; i++) {
                        Point p = new Point();
                        p.x = (int) e2.getHistoricalX(i);
                        p.y = (int) e2.getHistoricalY(i);
                        pathPoints.add(p);
                    }

                    // More than five points are needed before drawing. Example: a first event with
                    // 3 samples waits, and a next event with 4 more gives 7, which replace the
                    // save points with the whole scaled path since the press.
                    if (pathPoints.size() > 5) {
                        ((TextLayer) mStrokeLayer).getSavePoints().clear();
                        ((TextLayer) mStrokeLayer).getSavePoints().addAll(scalePoints(pathPoints));
                        invalidate();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new press starts a fresh path.
            if (mStrokeLayer != null) {
                pathPoints.clear();
            }
            return true;
        }
    }
}
