/*
 * Shows a drawable fitted to the view and lets touch gestures zoom, pan and fling it. The fit
 * lives in baseMatrix and the user's changes in suppMatrix. Each gesture edits only suppMatrix,
 * then checkBoundsAndApply shifts it so the image stays centred or edge to edge, and sets
 * base-then-supp as the image matrix. ScaleDragDetector turns raw touch events into onScale,
 * onDrag and onFling calls on this view, and FlingRunnable replays a fling frame by frame as more
 * translations. A new drawable or view size rebuilds the fit and drops any zoom.
 */
package com.miretor.wingdriver.utility.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

import com.miretor.wingdriver.utility.photoview.gestures.GestureDetector;
import com.miretor.wingdriver.utility.photoview.gestures.OnGestureListener;

/**
 * An ImageView that fits its image in the view and lets the user pinch to zoom (1x to 3x), drag
 * and fling the zoomed image, never past its edges.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    /**
     * Upper bound on the suppMatrix scale; onScale clamps the lower bound to 1, the plain fit.
     */
    private static final float MAX_SCALE = 3f;

    /** Fits the image in the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied after baseMatrix. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch for base followed by supp, reused by applyMatrix and getDisplayRect.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Returned by getDisplayRect and overwritten on its next call, so callers must not keep it.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading suppMatrix entries.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final FlingRunnable fling;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new ScaleDragDetector(context);
        gestureDetector.setOnGestureListener(this);
        fling = new FlingRunnable(context);
        // Both helpers must exist before this, since resetMatrix reads the drawable and view size
        // the super constructor may already have set.
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set a drawable before this class's fields exist.
        if (fling != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // baseMatrix depends on the view size, so a resize recomputes the fit and discards the
        // current zoom.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable the touch is not consumed and goes to the parent.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A finger landing stops a running fling so the new gesture starts from where the
            // image is.
            fling.cancel();
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The zoom stays within 1 to MAX_SCALE: at scale 2.5 a factor of 1.5 gives 3.75, clamped
        // to 3, so factor becomes 3 / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = target / scale;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        // Scaling about a focus point can leave a gap at an edge, which the bounds check removes.
        checkBoundsAndApply();
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (gestureDetector.isScaling()) {
            // While a pinch is in progress only the scale moves the image; finger drags are
            // ignored.
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkBoundsAndApply();
        // Zoomed in, the drag pans the image; at 1x it is left to the parent (e.g. a pager).
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
    }

    @Override
    public void onFling(float startX, float startY, float vX, float vY) {
        // Velocities are truncated to whole pixels per second for the scroller.
        fling.start((int) vX, (int) vY);
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Only scales and translations are posted to suppMatrix, so its x scale is the zoom over
        // the fit.
        return values[Matrix.MSCALE_X];
    }

    private int viewWidth() {
        // Width and height exclude padding.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Before layout or with an unsized drawable, baseMatrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth() > 0 && viewHeight() > 0) {
            // CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 view is scaled by
            // 0.5 to 1000x500 and shifted 250 down.
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so focus points and drag deltas work directly in
        // view pixels.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /** Where the image is drawn now, or null without a sized drawable. */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // Rebuilt here because checkBoundsAndApply calls this after changing suppMatrix and before
        // applyMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Centres an image smaller than the view and keeps a larger one from showing a gap at an edge. */
    private void checkBoundsAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            suppMatrix.postTranslate(offset(rect.left, rect.right, viewWidth()),
                    offset(rect.top, rect.bottom, viewHeight()));
        }
        applyMatrix();
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            // Smaller than the view: shift so both gaps are equal, e.g. length 600 at start 100 in
            // 1000 gives 200 - 100 = 100, moving start to 200.
            return (size - length) / 2 - start;
        } else if (start > 0) {
            // Larger with a gap at the start: pull it back to 0; e.g. start 50 gives -50.
            return -start;
        } else if (end < size) {
            // Larger with a gap at the end: push it out; e.g. end 800 in 1000 gives 200.
            return size - end;
        }
        return 0;
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX, currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        /** The velocities are the finger's; the scroller runs in scroll offsets (the opposite way). */
        void start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroll offsets are the negated image position: left at -300 is offset 300.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            // With a 2000-wide image in a 1000-wide view the range is 0 to 1000; on an axis where
            // the image fits, min and max both equal start, so it does not move.
            int maxX = Math.max(startX, Math.round(rect.width() - viewWidth()));
            int maxY = Math.max(startY, Math.round(rect.height() - viewHeight()));
            int minX = rect.width() > viewWidth() ? 0 : startX;
            int minY = rect.height() > viewHeight() ? 0 : startY;
            currentX = startX;
            currentY = startY;
            scroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY);
            // Runs on the next animation frame; run reposts itself until the scroller ends.
            postOnAnimation(this);
        }

        void cancel() {
            scroller.forceFinished(true);
            // Drops a frame already posted as well as stopping the scroller.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Not reposting here is what ends the frame loop.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // A growing offset moves the image the other way: offset 300 to 340 translates by -40.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkBoundsAndApply();
            currentX = newX;
            currentY = newY;
            postOnAnimation(this);
        }
    }

    /**
     * Pinch scaling through ScaleGestureDetector; drags follow the centre of all fingers, and a
     * drag that ends fast enough is reported as a fling.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private final float minimumVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        private boolean dragging;
        /**
         * Centre of the fingers at the last reported point; drag deltas are measured from it.
         */
        private float lastX, lastY;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minimumVelocity = configuration.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        // Returning false leaves the event unhandled, so the detector keeps
                        // measuring from its earlier span.
                        return false;
                    }
                    // listener must be set before any touch; PhotoView sets it right after
                    // creating this detector.
                    listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // The scale detector sees every event first, so isScaling is current when onDrag is
            // called.
            scaleDetector.onTouchEvent(e);
            // The pointer going up no longer counts towards the centre.
            int skip = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
            float sumX = 0, sumY = 0;
            int count = 0;
            for (int i = 0; i < e.getPointerCount(); i++) {
                if (i == skip) continue;
                sumX += e.getX(i);
                sumY += e.getY(i);
                count++;
            }
            // Fingers at (100,200) and (300,400) give (200,300); with no pointer left the last
            // centre is reused.
            float x = count > 0 ? sumX / count : lastX;
            float y = count > 0 ? sumY / count : lastY;

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(e);
                    dragging = false;
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The centre jumps when a finger lands or lifts; resetting here stops that
                    // jump counting as a drag.
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (!dragging) {
                        // lastX stays put until the slop is passed, so a 10 px move with a 16 px
                        // slop reports nothing, and the next move to 20 px reports all 20.
                        dragging = Math.hypot(dx, dy) >= touchSlop;
                    }
                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(e);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null) {
                        velocityTracker.addMovement(e);
                        // 1000 gives velocities in pixels per second, the unit the minimum fling
                        // velocity uses.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity();
                        float vY = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
                            listener.onFling(lastX, lastY, vX, vY);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Reached after UP as well as CANCEL; the tracker is recycled and a new one
                    // comes with the next DOWN.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
