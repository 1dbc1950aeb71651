// Stand-in for the ads SDK's ad size: width and height in dp (the placeholder spans its container); with e set, f is the adaptive height
// that replaces height. q is the standard 320 x 50 banner.
package v3;

public final class e_2 {
    public static final e_2 q = new e_2(320, 50);

    public boolean e;
    public int f;
    private final int height;

    /**
     * Width is dropped, unlike the SDK's size.
     */
    public e_2(int width, int height) {
        this.height = height;
    }

    int heightDp() {
        return e ? f : height;
    }
}
