/*
 * Turns touch events into a drag or pinch zoom of an ImageView by editing one Matrix and setting
 * it on the view after every event. getdeal makes the handler and puts its identity matrix on the
 * view. Events must then reach set in order, because each gesture works from the matrix saved when
 * it began. The mode field records whether the current gesture drags, zooms or does nothing.
 */
package com.BravoZo.entity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling for the image on show: one finger drags it, two fingers zoom it, both through
 * the view's image matrix.
 */
public class Imagedeal {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down; a zoom's scale is taken relative to it.
	 */
	private float oldDist = 1f;

	/** Starts on the image now in view, drawn unmoved and unzoomed. */
	public static Imagedeal getdeal(ImageView view) {
		Imagedeal deal = new Imagedeal();
		view.setImageMatrix(deal.matrix);
		return deal;
	}

	public void set(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Snapshot taken at gesture start. Each move rebuilds the matrix from it, so offsets
			// and scales never pile up between events.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A second finger less than 10 px from the first is ignored; this keeps the later
			// division by oldDist away from near-zero spacings.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				// A spread from 100 px to 150 px gives 150 / 100 = 1.5, scaled about the midpoint
				// saved at the start of the pinch.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; the remaining finger does not drag until a
			// new ACTION_DOWN.
			mode = NONE;
			break;
		default:
			break;
		}
		((ImageView) view).setImageMatrix(matrix);
	}

	/** Ends the gesture in progress. */
	public void stop() {
		mode = NONE;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
