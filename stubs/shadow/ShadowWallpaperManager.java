// Stand-in for the device's wallpaper service: Robolectric 4.18.1's own WallpaperManager shadow
// can't load on SDK 35, so this one replaces it (robolectric.properties registers it). It keeps the
// desired size and the bitmap that each setBitmap set, per screen flag, and answers whether
// wallpapers are supported and allowed. Its state lives in the
// manager, which each test's application makes anew.
package shadow;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    private boolean supported = true;
    private boolean allowed = true;
    private int desiredWidth;
    private int desiredHeight;
    private int lastId;

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return desiredHeight;
    }

    @Implementation
    protected boolean isWallpaperSupported() {
        return supported;
    }

    public void setIsWallpaperSupported(boolean isSupported) {
        supported = isSupported;
    }

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return allowed;
    }

    public void setIsSetWallpaperAllowed(boolean isAllowed) {
        allowed = isAllowed;
    }

    // Without flags, as on a device, both screens are set
    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
    }

    /**
     * The crop hint and allowBackup are ignored and the whole bitmap is kept, whereas
     * WallpaperManager passes both on to the wallpaper service.
     */
    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        for (int flag : new int[] {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                bitmaps.put(flag, bitmap);
            }
        }
        return ++lastId;
    }

    // What the last setBitmap set on the screen of flag, or null
    public Bitmap getBitmap(int flag) {
        return bitmaps.get(flag);
    }
}
