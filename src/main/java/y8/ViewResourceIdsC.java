/*
 * Exposes two non-consecutive int resource identifiers; callers inline these constants, so changes
 * need recompiling.
 */
package y8;

public final class ViewResourceIdsC {

    public static final int firstResourceId = 2131558678;
    public static final int secondResourceId = 2131558714;

}
