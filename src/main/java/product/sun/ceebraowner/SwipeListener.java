package product.sun.ceebraowner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Measures each touch from DOWN to UP on the list. A horizontal move of at least
 * MIN_DISTANCE counts as a swipe. It never consumes the touch, so the row click still fires
 * and reads swipeDetected() and getAction().
 */
public class SwipeListener implements View.OnTouchListener {

	public static enum Action {
		LR, // Left to right
		RL, // Right to left
		None // No swipe
	}

	private static final int MIN_DISTANCE = 100;
	private float downX, downY;
	private Action mSwipeDetected = Action.None;

	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			mSwipeDetected = Action.None;
			break;
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			if (Math.abs(deltaX) >= MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
				mSwipeDetected = deltaX > 0 ? Action.LR : Action.RL;
			}
			break;
		}
		return false;
	}
}
