// Stand-in for the ads SDK's initialisation status; nothing reads it.
package z3;

public final class b_2 {
}
