package vn.ralrivo.vinabox.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user zooms with two fingers and moves with one. At zoom 1 the whole picture
 * fits the view, centred; the zoom goes up to MAX_ZOOM. While zoomed, a drag moves the picture
 * (a pager around it pages only once the picture's edge is reached).
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	/** Where the picture's top left corner is drawn, in view pixels. */
	private float offsetX = Float.NaN;
	private float offsetY;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomAbout(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * Zooms the picture to scale times its fitted size, about the view's centre: 1 shows the whole
	 * picture.
	 */
	public void setZoom(float scale) {
		zoomAbout(scale, getWidth() / 2f, getHeight() / 2f);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture starts whole and centred (the superclass constructor gets here before the
		// fields are set).
		if (scaleDetector != null) {
			zoom = 1f;
			offsetX = Float.NaN;
			updateMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		offsetX = Float.NaN;
		updateMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					offsetX += event.getX() - lastX;
					offsetY += event.getY() - lastY;
					updateMatrix();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays down goes on moving the picture from where it is.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		float[] size = scaledSize();
		if (size == null || size[0] <= getWidth()) {
			return false;
		}
		// direction < 0: the picture can still move right, its left edge is outside the view.
		return direction < 0 ? offsetX < 0 : offsetX + size[0] > getWidth();
	}

	private void zoomAbout(float scale, float focusX, float focusY) {
		float newZoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
		if (!Float.isNaN(offsetX)) {
			// The point under the focus stays where it is.
			float ratio = newZoom / zoom;
			offsetX = focusX - (focusX - offsetX) * ratio;
			offsetY = focusY - (focusY - offsetY) * ratio;
		}
		zoom = newZoom;
		updateMatrix();
	}

	/** The picture's drawn width and height, or null while there is no picture or no size. */
	private float[] scaledSize() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		float scale = fitScale(drawable) * zoom;
		return new float[] { drawable.getIntrinsicWidth() * scale, drawable.getIntrinsicHeight() * scale };
	}

	private float fitScale(Drawable drawable) {
		return Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
	}

	/**
	 * Draws the picture at the zoom and offset, keeping it centred along a side that fits the
	 * view and its edges at or outside the view along a side that does not.
	 */
	private void updateMatrix() {
		float[] size = scaledSize();
		if (size == null) {
			return;
		}
		if (Float.isNaN(offsetX)) {
			offsetX = (getWidth() - size[0]) / 2f;
			offsetY = (getHeight() - size[1]) / 2f;
		}
		offsetX = clampOffset(offsetX, size[0], getWidth());
		offsetY = clampOffset(offsetY, size[1], getHeight());
		float scale = fitScale(getDrawable()) * zoom;
		drawMatrix.setScale(scale, scale);
		drawMatrix.postTranslate(offsetX, offsetY);
		setImageMatrix(drawMatrix);
	}

	private static float clampOffset(float offset, float size, int viewSize) {
		if (size <= viewSize) {
			return (viewSize - size) / 2f;
		}
		return Math.max(viewSize - size, Math.min(0f, offset));
	}
}
