/*
 * The state lives only in static fields and nothing is written to storage. It lasts as long as the
 * process, and every caller sees the same values. Each setter replaces one value, and clear nulls
 * all four at once.
 */
package prefs;

import accounts.User;

/** The signed-in user and the lender that the session works for. */
public final class Session {
    private static User currentUser;
    private static String lenderId;
    private static String lenderCode;
    private static String lenderAlias;

    private Session() {
    }

    public static void clear() {
        currentUser = null;
        lenderId = null;
        lenderCode = null;
        lenderAlias = null;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static String getLenderId() {
        return lenderId;
    }

    public static void setLenderId(String id) {
        lenderId = id;
    }

    public static String getLenderCode() {
        return lenderCode;
    }

    public static void setLenderCode(String code) {
        lenderCode = code;
    }

    public static String getLenderAlias() {
        return lenderAlias;
    }

    public static void setLenderAlias(String alias) {
        lenderAlias = alias;
    }
}
