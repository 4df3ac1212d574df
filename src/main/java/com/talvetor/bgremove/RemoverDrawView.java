/*
 * Shows a photo while its background is cut away, keeping every edit in an undoable command list.
 * In AUTO mode a touch-up runs a FloodFiller from the lifted point and commits the result as a
 * bitmap layer. DRAW and ERASER gestures commit and reshape path layers. Each redraw rebuilds
 * three photo-sized bitmaps: the overlay gets every active command, the mask gets the preview with
 * the overlay cut out through DST_OUT, and the main bitmap gets the mask. The main bitmap is then
 * drawn on screen under the current pan and zoom. setPhoto creates the original and preview
 * bitmaps that filtering and auto fill read.
 */
package com.talvetor.bgremove;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.talvetor.progress.ProcessCallback;
import com.talvetor.bgremove.overlay.BitmapLayer;
import com.talvetor.bgremove.overlay.CanvasItem;
import com.talvetor.bgremove.overlay.PathLayer;
import com.talvetor.filters.Filter;
import com.talvetor.gesture.MoveGestureDetector;
import com.talvetor.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoverDrawView extends View {
    /**
     * Static, so every RemoverDrawView shares the last size set in onMeasure; touch mapping and
     * pan limits divide and clamp by these values.
     */
    private static int viewHeight;
    private static int viewWidth;
    /**
     * Largest measured size seen so far; they only grow, and FILL mode sizes against them.
     */
    private double maxHeight;
    private double maxWidth;
    private boolean moveMode = false;
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector panDetector;
    private ViewParent parent;
    private int seedX;
    private int seedY;
    private float translateX = 0f;
    private float translateY = 0f;
    private float zoom = 1f;
    private Paint bitmapPaint;
    /**
     * Undo history: entries below commandIndex are drawn and later ones wait for redo. Entry 0 is
     * the empty path added in init, so commandIndex stays at least 1.
     */
    private List<CanvasItem> commands = new ArrayList<CanvasItem>();
    private int commandIndex = 0;
    private Paint strokePaint;
    private Paint eraserPaint;
    private Canvas mainCanvas;
    private Bitmap mainBitmap;
    private Paint textPaint = new Paint();
    private Rect srcRect;
    private Rect dstRect;
    private Canvas overlayCanvas;
    private Bitmap overlayBitmap;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Bitmap photoBitmap;
    private Bitmap previewBitmap;
    private Bitmap originalBitmap;

    private FitMode fitMode = FitMode.FIT;
    private EditMode editMode = EditMode.AUTO;
    private StrokeType strokeType = StrokeType.PEN;
    /**
     * Start point of the current shape in photo pixels; (0,0) also marks that no Bezier start
     * point is pending.
     */
    private float downX;
    private float downY;
    /**
     * Control point for the Bezier stroke types, taken from the second touch-down.
     */
    private float ctrlX;
    private float ctrlY;

    /**
     * Set between a touch-down that starts or bends a stroke and the next touch-up; moves reshape
     * the current path only while it is set.
     */
    private boolean drawing = false;

    //Properties
    private int threshold = 20;
    private Paint.Style strokeStyle = Paint.Style.STROKE;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.BLACK;
    private float strokeWidth = 30;
    private int alpha = 255;
    private float shadowRadius = 0;
    private Paint.Cap strokeCap = Paint.Cap.ROUND;
    private String text = "";
    private Typeface typeface = Typeface.DEFAULT;
    private float textSize = 32;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    private ProcessCallback processListener;

    private float prevX = 0;
    private float prevY = 0;

    /**
     * Working photo size. init makes it square from BitmapUtils.getPhotoSize, and setPhoto scales
     * from the current value, so a new photo's short side takes the previous size.
     */
    private int photoWidth = 720;
    private int photoHeight = 720;

    public RemoverDrawView(Context context) {
        super(context);
        if(!isInEditMode())
            init(context);
    }

    public RemoverDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
            init(context);
    }

    public void setThreshold(int threshold){
        this.threshold = threshold;
    }

    /**
     * While on, touches feed the zoom and pan detectors instead of editing.
     */
    public void setMoveMode(boolean move){
        this.moveMode = move;
        requestLayout();
    }

    /**
     * createPaint also reads this for later commands; paths already committed keep the width in
     * their own paint.
     */
    public void setStrokeWidth(float strokeWidth){
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        eraserPaint.setStrokeWidth(strokeWidth);
    }

    public void setMode(EditMode editMode){
        if (this.editMode != editMode) {
            this.editMode = editMode;
        }
    }

    public void setProcessListener(ProcessCallback listener){
        this.processListener = listener;
    }

    /**
     * Each bitmap is recycled in its own try, so a failure on one still lets the others be
     * released.
     */
    public void recycleBitmaps(){

        try{
            if(mainBitmap != null){
                mainBitmap.recycle();
                mainBitmap = null;
            }
        }catch(Exception e){

        }

        try{
            if(previewBitmap != null){
                previewBitmap.recycle();
                previewBitmap = null;
            }
        }catch(Exception e){

        }

        try{
            if(photoBitmap != null){
                photoBitmap.recycle();
                photoBitmap = null;
            }
        }catch(Exception e){

        }

        try{
            if(originalBitmap != null){
                originalBitmap.recycle();
                originalBitmap = null;
            }
        }catch(Exception e){

        }

        try{
            if(maskBitmap != null){
                maskBitmap.recycle();
                maskBitmap = null;
            }
        }catch(Exception e){

        }

        try{
            if(overlayBitmap != null){
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
        }catch(Exception e){

        }
    }

    /**
     * Both branches build the preview from originalBitmap, so filters never stack. "none" restores
     * a mutable copy at once. Any other name loads "<name>.json" through Filter.loadTemplate and
     * applies it on a background thread, and only that case calls processListener.
     */
    public void applyFilter(final String filterName){
        if("none".equals(filterName)){
            try{
                previewBitmap.recycle();
                previewBitmap = null;
            }catch(Exception e){

            }

            previewBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            invalidate();
        }else {
            if (processListener != null)
                processListener.onProcessStart();

            Log.d("DrawView", "mProgressDialog show "+filterName);

            // Loading and applying run off the UI thread; the result comes back through
            // runOnUiThread, which requires the view's context to be an Activity.
            Thread t = new Thread() {
                public void run() {
                    Filter filter = Filter.loadTemplate(getContext(), filterName + ".json");
                    final Bitmap filtered = filter.apply(originalBitmap);

                    /* Display the results */
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            // Swapped on the UI thread, so a redraw meanwhile still has the old
                            // preview.
                            try{
                                previewBitmap.recycle();
                                previewBitmap = null;
                            }catch(Exception e){

                            }

                            previewBitmap = filtered;
                            invalidate();
                            if (processListener != null)
                                processListener.onProcessEnd();
                        }
                    });
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Keeps the caller's bitmap as photoBitmap, which onDraw checks before painting the preview,
     * and rebuilds every working bitmap at the new size.
     */
    public void setPhoto(Bitmap bitmap){
        photoBitmap = bitmap;

        try{
            originalBitmap.recycle();
            originalBitmap = null;

            previewBitmap.recycle();
            previewBitmap = null;

            mainBitmap.recycle();
            mainBitmap = null;

            maskBitmap.recycle();
            maskBitmap = null;

            overlayBitmap.recycle();
            overlayBitmap = null;
        }catch(Exception e){

        }

        // The short side is set to the current photo size and the long side is scaled to keep the
        // aspect ratio. With 720x720 and a 4000x3000 photo, height is 720 and width is
        // 720*4000/3000 = 960. A square photo takes the portrait branch.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(bitmap.getWidth() > bitmap.getHeight()){
            height = photoHeight;
            width = photoHeight * bitmap.getWidth() / bitmap.getHeight();
        }else{
            width = photoWidth;
            height = photoWidth * bitmap.getHeight() / bitmap.getWidth();
        }

        photoWidth = width;
        photoHeight = height;
        srcRect = new Rect(0, 0, photoWidth, photoHeight);

        // Scaled without filtering. originalBitmap stays as the filter source, while previewBitmap
        // is the mutable copy that filters replace.
        originalBitmap = Bitmap.createScaledBitmap(bitmap, photoWidth, photoHeight, false);
        previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        // Main, mask and overlay share the photo size so onDraw can composite them at offset 0,0.
        mainBitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        mainCanvas = new Canvas(mainBitmap);
        maskBitmap = mainBitmap.copy(mainBitmap.getConfig(), true);
        maskCanvas = new Canvas(maskBitmap);
        overlayBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        overlayCanvas = new Canvas(overlayBitmap);

        // Remeasure so the view follows the new aspect ratio.
        requestLayout();
    }

    /**
     * Builds a fresh Paint from the current properties for each committed path, so later property
     * changes don't restyle earlier strokes. In ERASER mode the CLEAR transfer mode wipes overlay
     * pixels under the stroke. onDraw then no longer cuts those pixels out of the mask, and the
     * photo shows there again.
     */
    private Paint createPaint(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(strokeStyle);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(strokeCap);
        paint.setStrokeJoin(Paint.Join.MITER);

        // Text gets the typeface, size and alignment, plus stroke width 0, which Android draws as
        // a hairline.
        if(editMode == EditMode.TEXT){
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setTextAlign(textAlign);
            paint.setStrokeWidth(0);
        }

        if(editMode == EditMode.ERASER){
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setARGB(0, 0, 0, 0);
        }else {
            paint.setColor(strokeColor);
            paint.setShadowLayer(shadowRadius, 0, 0, strokeColor);
            paint.setAlpha(alpha);
        }

        return paint;
    }

    /**
     * The bitmaps made here use the square default photo size until setPhoto replaces them.
     */
    public void init(Context context) {
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        panDetector = new MoveGestureDetector(context, new PanListener());

        setFocusable(true);
        setFocusableInTouchMode(true);

        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels where the source is opaque; onDraw uses it to cut the
        // overlay out of the mask.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        strokePaint.setDither(true);

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        // Empty base entry, so getCurrentCmd never reads index -1 and undo has a floor.
        commands.add(new PathLayer(new Path(), createPaint()));
        commandIndex++;

        // Reads the static view size, which is 0 or another instance's value until onMeasure
        // updates it.
        dstRect = new Rect(0, 0, viewWidth, viewHeight);
        photoWidth = BitmapUtils.getPhotoSize(getContext());
        photoHeight = photoWidth;
        srcRect = new Rect(0, 0, photoWidth, photoHeight);

        mainBitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        mainCanvas = new Canvas(mainBitmap);
        maskBitmap = mainBitmap.copy(mainBitmap.getConfig(), true);
        maskCanvas = new Canvas(maskBitmap);
        overlayBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        overlayCanvas = new Canvas(overlayBitmap);
    }

    public Bitmap getMainBitmap() {
        return mainBitmap;
    }

    /**
     * FIT scales the photo into the measured box. FILL scales it to cover the largest box seen, so
     * one side can exceed it. Both store the result in viewWidth/viewHeight and dstRect, onto
     * which onDraw maps srcRect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        maxWidth = Math.max(width, maxWidth);
        maxHeight = Math.max(height, maxHeight);

        if (fitMode == FitMode.FILL) {
            // Photo wider than the box: take the full height and widen. A 960x720 photo in 600x800
            // gives 1.33 > 0.75, so height is 800 and width is 960*800/720 = 1066.
            if ((double) photoWidth / photoHeight > maxWidth / maxHeight) {
                height = (int) maxHeight;
                width = photoWidth * height / photoHeight;
                setMeasuredDimension(width, height);
                viewWidth = width;
                viewHeight = height;
                if (dstRect != null) {
                    dstRect.right = viewWidth;
                    dstRect.bottom = viewHeight;
                }
            } else {
                width = (int) maxWidth;
                height = photoHeight * width / photoWidth;
                setMeasuredDimension(width, height);
                viewWidth = width;
                viewHeight = height;
                if (dstRect != null) {
                    dstRect.right = viewWidth;
                    dstRect.bottom = viewHeight;
                }
            }
        } else {
            // Photo wider than the box: keep the width and shrink the height; otherwise keep the
            // height. For 720x1080 in 600x800, 0.67 is not > 0.75, so width becomes 720*800/1080 =
            // 533.
            if ((float) photoWidth / photoHeight > (float) width / height) {
                height = photoHeight * width / photoWidth;
                setMeasuredDimension(width, height);
                viewWidth = width;
                viewHeight = height;
                if (dstRect != null) {
                    dstRect.right = viewWidth;
                    dstRect.bottom = viewHeight;
                }
            } else {
                width = photoWidth * height / photoHeight;
                setMeasuredDimension(width, height);
                viewWidth = width;
                viewHeight = height;
                if (dstRect != null) {
                    dstRect.right = viewWidth;
                    dstRect.bottom = viewHeight;
                }
            }
        }

    }

    /**
     * Skipped in the layout editor, where init never ran and the canvases are null.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isInEditMode()) {
            // The mask is not cleared; painting the preview over it each frame restores, where the
            // preview is opaque, pixels that earlier frames cut out, so undone cutouts reappear.
            mainCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if(photoBitmap != null)
                maskCanvas.drawBitmap(previewBitmap, 0, 0, bitmapPaint);

            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Only entries below commandIndex are drawn, which is how undo hides later commands
            // without deleting them.
            for (int i = 0; i < commandIndex; i++) commands.get(i).draw(overlayCanvas);

            // Opaque overlay pixels remove the matching mask pixels.
            maskCanvas.drawBitmap(overlayBitmap, 0, 0, eraserPaint);

            mainCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);

            // Pan and zoom apply only on screen; the bitmaps stay in photo pixels.
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.scale(zoom, zoom);
            canvas.drawBitmap(mainBitmap, srcRect, dstRect, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * Stops at 1 so the empty base entry stays; returns false when nothing is left to undo.
     */
    public boolean undo() {
        if (commandIndex > 1) {
            commandIndex--;
            invalidate();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Re-shows a command hidden by undo. Such commands stay in the list until the next commit
     * truncates them.
     */
    public boolean redo() {
        if (commandIndex < commands.size()) {
            commandIndex++;
            invalidate();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Crops mainBitmap to the bounding box of pixels with any alpha. Visible pixels spanning x
     * 10..19 and y 5..7 give a 10x3 bitmap, drawn at offset (-10,-5). The scan calls getPixel for
     * every photo pixel.
     */
    public Bitmap getSaveBitmap(){
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;

        for(int j = 0; j < photoWidth; j++){
            for(int k = 0; k < photoHeight; k++){
                if (Color.alpha(mainBitmap.getPixel(j, k)) >0){
                    minY = k < minY ? k : minY;
                    maxY = k > maxY ? k : maxY;

                    minX = j < minX ? j : minX;
                    maxX = j > maxX ? j : maxX;
                }
            }
        }

        Bitmap newBitmap = Bitmap.createBitmap(maxX - minX + 1, maxY - minY + 1, Bitmap.Config.ARGB_8888);
        Canvas newBitmapCanvas = new Canvas(newBitmap);

        newBitmapCanvas.drawBitmap(mainBitmap, -1 * minX, -1 * minY, strokePaint);

        return newBitmap;
    }

    /**
     * Keeps the current pan and zoom; fitView resets them.
     */
    public void fillView(){
        fitMode = FitMode.FILL;
        requestLayout();
        invalidate();
    }

    public void fitView(){
        fitMode = FitMode.FIT;
        translateX = 0;
        translateY = 0;
        zoom = 1f;
        srcRect = new Rect(0, 0, photoWidth, photoHeight);
        requestLayout();
        invalidate();
    }

    private void disallowParentIntercept(){
        // Keep the parent from intercepting touch events.
        parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Maps a touch to photo pixels: undo the pan, scale from view to photo size, undo the zoom,
     * then truncate. With photo width 720, view 360, zoom 2 and translateX -100, touch x 80 gives
     * (80+100)*720/360/2 = 180. The point is also stored as downX/downY.
     */
    private Path pathAt(MotionEvent event) {
        Path path = new Path();
        downX = (int) ((event.getX() + (translateX * -1)) * photoWidth / viewWidth / zoom);
        downY = (int) ((event.getY() + (translateY * -1)) * photoHeight / viewHeight / zoom);
        path.moveTo(downX, downY);
        return path;
    }

    /**
     * TEXT only records the point. For the Bezier types, the first gesture commits a path at its
     * start point and leaves drawing off, so touch-up keeps downX/downY. The second gesture's
     * touch-down then sets the control point.
     */
    private void onTouchDown(MotionEvent event) {
        switch (editMode) {
            default:
                break;
            case TEXT:
                downX = (int) ((event.getX() + (translateX * -1)) * photoWidth / viewWidth / zoom);
                downY = (int) ((event.getY() + (translateY * -1)) * photoHeight / viewHeight / zoom);
                break;
            case ERASER:
            case DRAW:
                if (strokeType == StrokeType.QUADRATIC_BEZIER || strokeType == StrokeType.QUBIC_BEZIER) {
                    // (0,0) means no start point is pending, so a start exactly at photo pixel 0,0
                    // reads as none.
                    if (downX == 0 && downY == 0) {
                        commitPath(pathAt(event));
                    } else {
                        ctrlX = (int) ((event.getX() + (translateX * -1)) * photoWidth / viewWidth / zoom);
                        ctrlY = (int) ((event.getY() + (translateY * -1)) * photoHeight / viewHeight / zoom);
                        drawing = true;
                    }
                } else {
                    commitPath(pathAt(event));
                    drawing = true;
                }
                break;
        }
    }

    /**
     * Moves change the current path in place, so onDraw shows the shape live without adding
     * commands.
     */
    private void onTouchMove(MotionEvent event) {
        float x = (int) ((event.getX() + (translateX * -1)) * photoWidth / viewWidth / zoom);
        float y = (int) ((event.getY() + (translateY * -1)) * photoHeight / viewHeight / zoom);
        switch (editMode) {
            default:
                break;
            case TEXT:
                downX = x;
                downY = y;
                break;
            case ERASER:
            case DRAW:
                if (strokeType == StrokeType.QUADRATIC_BEZIER || strokeType == StrokeType.QUBIC_BEZIER) {
                    if (drawing) {
                        CanvasItem cmd = getCurrentCmd();
                        if(cmd instanceof PathLayer) {
                            Path path = ((PathLayer) cmd).getPath();
                            path.reset();
                            path.moveTo(downX, downY);
                            // Both Bezier stroke types use a single control point through quadTo.
                            path.quadTo(ctrlX, ctrlY, x, y);
                        }
                    }
                } else {
                    if (drawing) {
                        CanvasItem cmd = getCurrentCmd();
                        if(cmd instanceof PathLayer) {
                            Path path = ((PathLayer) cmd).getPath();
                            switch (strokeType) {
                                // PEN extends the path; every other type resets it and rebuilds
                                // the shape from the start point.
                                case PEN: {
                                    path.lineTo(x, y);
                                    break;
                                }
                                case LINE: {
                                    path.reset();
                                    path.moveTo(downX, downY);
                                    path.lineTo(x, y);
                                    break;
                                }
                                case RECTANGLE: {
                                    path.reset();
                                    path.addRect(downX, downY, x, y, Path.Direction.CCW);
                                    break;
                                }
                                case CIRCLE: {
                                    // Radius is the distance from the start point: start (100,100)
                                    // and finger (130,140) give 50.
                                    double xSq = Math.pow(Math.abs((downX - x)), 2);
                                    double ySq = Math.pow(Math.abs((downY - y)), 2);
                                    double radius = Math.sqrt(xSq + ySq);
                                    path.reset();
                                    path.addCircle(downX, downY, (float) radius, Path.Direction.CCW);

                                    break;
                                }
                                case ELLIPSE: {
                                    // The oval fits the box spanned by the start point and the
                                    // finger.
                                    RectF r = new RectF(downX, downY, x, y);
                                    path.reset();
                                    path.addOval(r, Path.Direction.CCW);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * In AUTO mode the lift point seeds a fill; in the other modes the touch-up ends the stroke.
     */
    private void onTouchUp(MotionEvent event) {
        int x = (int) ((event.getX() + (translateX * -1)) * photoWidth / viewWidth / zoom);
        int y = (int) ((event.getY() + (translateY * -1)) * photoHeight / viewHeight / zoom);

        if (editMode == EditMode.AUTO){
            seedX = x;
            seedY = y;
            // A seed on photo row 0 or column 0 is skipped.
            if (seedX != 0 && seedY != 0) {
                // Fills from the current preview with the set threshold; any exception is printed
                // and nothing is committed.
                FloodFiller filler = new FloodFiller(previewBitmap, Color.BLACK, Color.TRANSPARENT);
                filler.setThreshold(threshold);

                try {
                    commitBitmap(filler.fill(seedX, seedY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            seedX = 0;
            seedY = 0;

            // Only a stroke that was drawing clears downX/downY. After the first Bezier gesture
            // drawing is false, so its start point survives for the second gesture.
            if (drawing) {
                downX = 0;
                downY = 0;
                drawing = false;
            }
        }
    }

    /**
     * Called after each commit, when commandIndex equals the list size. Past 10 entries it draws
     * the oldest entries after the base, in order, into one bitmap and puts that at index 1, so
     * those strokes can only be undone together.
     */
    private void compactCommands(){
        int size = commands.size();
        Log.d("DrawView", "before compact=" + size);
        if(size > 10) {
            // The mask copy only supplies a bitmap of the right size and config; it is cleared
            // next.
            Bitmap bm = maskBitmap.copy(maskBitmap.getConfig(), true);
            Canvas canvas = new Canvas(bm);

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            synchronized(commands) {
                // Removes size-6 entries, leaving the base, the merged layer and the five newest.
                // Size 11 removes 5 and ends with 7 entries and commandIndex 7.
                for (int i = 1; i < (size - 5); i++) {
                    Log.d("DrawView", "remove " + i);
                    // The oldest remaining command always sits at index 1
                    CanvasItem cmd = commands.remove(1);
                    if (cmd != null) {
                        cmd.draw(canvas);

                        // Bitmaps folded into the merge are recycled because the list no longer
                        // holds them.
                        if(cmd instanceof BitmapLayer) {
                            try{
                                ((BitmapLayer)cmd).getBitmap().recycle();
                            }catch (Exception e){

                            }
                        }

                        commandIndex--;
                    }
                }
            }

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            // DST_OVER draws the merged history beneath anything already on the overlay.
            commands.add(1, new BitmapLayer(bm, paint, 0, 0));

            commandIndex++;
        }

        Log.d("DrawView", "after compact=" + commands.size());
    }

    /**
     * Crops the fill result to its non-transparent bounding box, places the crop at that offset as
     * a BitmapLayer, and recycles the full-size result. Committing below the list end overwrites
     * the slot at commandIndex and drops the redo tail.
     */
    private void commitBitmap(Bitmap fillBitmap){
        Paint newPaint;

        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;

        for(int j = 0; j < photoWidth; j++){
            for(int k = 0; k < photoHeight; k++){
                if (Color.alpha(fillBitmap.getPixel(j, k)) >0){
                    minY = k < minY ? k : minY;
                    maxY = k > maxY ? k : maxY;

                    minX = j < minX ? j : minX;
                    maxX = j > maxX ? j : maxX;
                }
            }
        }

        Bitmap newBitmap = Bitmap.createBitmap(maxX - minX + 1, maxY - minY + 1, Bitmap.Config.ARGB_8888);
        Canvas newBitmapCanvas = new Canvas(newBitmap);

        newBitmapCanvas.drawBitmap(fillBitmap, -1 * minX, -1 * minY, strokePaint);

        try{
            fillBitmap.recycle();
        }catch(Exception e){

        }

        if (commandIndex == commands.size()) {
            newPaint = new Paint();
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

            commands.add(new BitmapLayer(newBitmap, newPaint, minX, minY));
            commandIndex++;
        } else {
            newPaint = new Paint();
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

            commands.set(commandIndex, new BitmapLayer(newBitmap, newPaint, minX, minY));
            commandIndex++;
            // Removes at the same index once for each entry past the new one. Size 6 with
            // commandIndex 3 sets slot 3, then removes two entries, leaving size 4.
            for (int i = commandIndex, size = commands.size(); i < size; i++) commands.remove(commandIndex);
        }
        compactCommands();
    }

    /**
     * Uses the same list handling as commitBitmap: append at the end, or after an undo overwrite
     * at commandIndex and drop later entries, then compact. fill switches the new paint to FILL.
     */
    private void commitPath(Path path, boolean fill) {
        Paint newPaint;
        if (commandIndex == commands.size()) {
            newPaint = createPaint();
            if (fill) {
                newPaint.setStyle(Paint.Style.FILL);
            }
            commands.add(new PathLayer(path, newPaint));
            commandIndex++;
        } else {
            newPaint = createPaint();
            if (fill) {
                newPaint.setStyle(Paint.Style.FILL);
            }
            commands.set(commandIndex, new PathLayer(path, newPaint));
            commandIndex++;
            for (int i = commandIndex, size = commands.size(); i < size; i++) commands.remove(commandIndex);
        }
        compactCommands();
    }

    private void commitPath(Path path) {
        commitPath(path, false);
    }

    /**
     * The newest visible command, which touch moves reshape.
     */
    private CanvasItem getCurrentCmd() {
        return commands.get(commandIndex - 1);
    }

    /**
     * Every event blocks parent interception and triggers a redraw, and returning true keeps the
     * gesture's events coming. In edit mode only plain down, move and up actions are handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        disallowParentIntercept();

        if(!moveMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
            }
        }else{
            // Both detectors see every event, so pinch and pan can run together.
            scaleDetector.onTouchEvent(event);
            panDetector.onTouchEvent(event);
        }

        invalidate();
        return true;
    }

    /**
     * Handle the pan.
     */
    private class PanListener extends MoveGestureDetector.MoveListenerAdapter {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF delta = detector.getDelta();

            if(moveMode) {
                Log.d("DrawView", "focus=" + translateX + "," + translateY);

                // In FIT mode the offset is kept between viewWidth*(1-zoom) and 0 so zoomed
                // content covers the view: viewWidth 400 at zoom 1.5 allows -200..0. Below zoom 1
                // the lower clamp runs last and pins the offset, for example 200 at zoom 0.5.
                translateX = translateX + delta.x;
                translateY = translateY + delta.y;
                if (fitMode == FitMode.FIT) {
                    if (translateX > 0) {
                        translateX = 0;
                    }

                    if (translateX < viewWidth - (viewWidth * zoom)) {
                        translateX = viewWidth - (viewWidth * zoom);
                    }

                    if (translateY > 0) {
                        translateY = 0;
                    }

                    if (translateY < viewHeight - (viewHeight * zoom)) {
                        translateY = viewHeight - (viewHeight * zoom);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Handle the zoom.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(moveMode) {

                // The factor is relative to the previous scale event, so multiplying accumulates
                // the whole pinch.
                zoom *= detector.getScaleFactor();

                // Don't let the object get too small or too large.
                zoom = Math.max(0.1f, Math.min(zoom, 10.0f));
            }
            return true;
        }
    }

    public enum FitMode {
        FIT,
        FILL;
    }

    public enum EditMode {
        AUTO,
        DRAW,
        TEXT,
        ERASER
    }

    public enum StrokeType{
        PEN,
        LINE,
        RECTANGLE,
        CIRCLE,
        ELLIPSE,
        QUADRATIC_BEZIER,
        QUBIC_BEZIER
    }
}
