package product.sun.ceebraowner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that a pager page may be wrapped in. The pagers' adapters match such a page through
 * its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
