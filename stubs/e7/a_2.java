// Stand-in for the analytics connector that the analytics library hands in: logs an event with its
// origin.
package e7;

import android.os.Bundle;

public interface a_2 {
    void b(String origin, String name, Bundle params);
}
