// Stand-in for the ads SDK's banner view: a plain placeholder that shows the word "Ad" at the
// banner's size once a request is loaded. No ad is fetched.
package v3;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class g_2 extends TextView {
    private String adUnitId;
    private e_2 adSize = e_2.q;

    public g_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(e_2 adSize) {
        this.adSize = adSize;
    }

    // Loads the request: shows the placeholder at the size's height
    public void a(d_2 request) {
        setText("Ad");
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(adSize.heightDp() * density)));
    }
}
