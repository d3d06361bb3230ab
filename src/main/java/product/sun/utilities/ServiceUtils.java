package product.sun.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class ServiceUtils {

	/** Sets the font of the view from a file in the app's assets. */
	public static void settypeface(Context context, TextView view, String fontname) {
		try {
			Typeface font = Typeface.createFromAsset(context.getAssets(), fontname);
			view.setTypeface(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
