/*
 * Converts a dp value to pixels with the given resources' display metrics, dropping the fraction.
 */
package product.sun.ceebraowner;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    public static int dpToPx(Resources r, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
    }
}
