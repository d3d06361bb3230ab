package product.sun.utilities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that turns or stacks its pages while they scroll. Adapters register each page with
 * setObjectForPosition so the pager can find the two pages in view.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut, Stack
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/** The child view that the adapter matches with the object kept for the position, or null. */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		PagerAdapter a = getAdapter();
		if (o == null || a == null)
			return null;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o))
				return v;
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		switch (mEffect) {
		case CubeOut:
			// The pages turn about their shared edge like the faces of a cube.
			if (left != null) {
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				left.setRotationY(-90f * offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				right.setRotationY(offset == 0 ? 0 : 90f * (1 - offset));
			}
			break;
		case Stack:
			// The next page waits in place under the current one and grows as it slides off.
			if (right != null) {
				float scale = offset == 0 ? 1 : 0.5f + 0.5f * offset;
				right.setScaleX(scale);
				right.setScaleY(scale);
				right.setTranslationX(offset == 0 ? 0 : offsetPixels - getWidth() - getPageMargin());
			}
			break;
		default:
			break;
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
