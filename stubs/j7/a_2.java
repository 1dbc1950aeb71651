// Stand-in for the analytics event listener that SettingsActions implements.
package j7;

import android.os.Bundle;

public interface a_2 {
    void a(String name, Bundle params);
}
