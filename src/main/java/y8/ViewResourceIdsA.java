/*
 * Exposes two int resource identifiers as constants; the second is the first plus one.
 */
package y8;

public final class ViewResourceIdsA {
    public static final int firstResourceId = 2131099728;
    public static final int secondResourceId = 2131099729;
}
