/*
 * Holds one int resource identifier as a compile-time constant, inlined wherever referenced.
 */
package y0;

public final class MiscResourceIds {
    public static final int resourceId = 2131362758;
}
