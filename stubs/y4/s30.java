// Stand-in for the ads SDK's anchored adaptive banner height: 15% of the screen's height in dp,
// between 50 and 90, or -1 when the context has no screen size. The int argument is not used here.
package y4;

import android.content.Context;
import android.util.DisplayMetrics;

public final class s30 {
    private s30() {
    }

    public static int a(Context context, int unused) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = Math.round(metrics.heightPixels / metrics.density);
        if (heightDp <= 0) {
            return -1;
        }
        return Math.max(50, Math.min(90, Math.round(heightDp * 0.15f)));
    }
}
