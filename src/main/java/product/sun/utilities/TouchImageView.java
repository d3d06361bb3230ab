/*
 * Shows the image through a Matrix. fitImage resets the matrix whenever the drawable or the view
 * size changes. onTouchEvent first feeds each event to a ScaleGestureDetector, whose ScaleListener
 * scales the matrix about the pinch focus. It then moves the image with single-finger drags, but
 * only while the image is zoomed. saveScale is the zoom relative to the fitted size, shared by
 * fitting, scaling and dragging.
 */
package product.sun.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms it with two fingers (1x to 4x) and drags it while zoomed.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private float saveScale = 1f;
	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
	private PointF last = new PointF();
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	private void sharedConstructing(Context context) {
		// Being clickable lets performClick on release reach any click listener.
		setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// The matrix is still null if this runs from the ImageView constructor, before this
		// class's field initializers. Width and height are 0 until layout.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0)
			return;
		// CENTER keeps the aspect ratio and centres the result: a 200x100 image in a 400x400 view
		// is doubled to 400x200 and shifted 100 down.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// A new fit counts as no zoom, so drags stay off until the next pinch.
		saveScale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// No drag while pinching or when not zoomed past the fit.
			if (!mScaleDetector.isInProgress() && saveScale > MIN_SCALE) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
			}
			// last follows every move, even an ignored one, so a drag that starts after a pinch
			// does not jump.
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			performClick();
			break;
		}
		setImageMatrix(matrix);
		invalidate();
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float origScale = saveScale;
			// The zoom is clamped to 1x..4x: at 3.5 with a factor of 1.5 it would be 5.25, so it
			// becomes 4.
			saveScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
			// The matrix gets only the step that the clamp allowed: 4 / 3.5 ≈ 1.14 in that
			// example.
			float factor = saveScale / origScale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}
}
