// Stand-in for the ads SDK's initialisation: there is nothing to set up, so the listener is called
// back at once with the initialisation status.
package v3;

import android.content.Context;
import z3.b_2;
import z3.c_2;

public final class l_2 {
    private l_2() {
    }

    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}
