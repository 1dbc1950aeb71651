// Stand-in for the ads SDK's ad request (built from its nested builder a_2). Ads are not rebuilt:
// the request carries nothing.
package v3;

public final class d_2 {
    public d_2(a_2 builder) {
    }

    public static final class a_2 {
    }
}
