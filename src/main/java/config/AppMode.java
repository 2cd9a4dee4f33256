/*
 * Reads the role afresh from Session on every call, so the mode changes as soon as another user
 * signs in. canViewPrivate and FeatureFlags build on getMode.
 */
package config;

import accounts.User;
import prefs.Session;

/** The app's mode follows the signed-in user's role. */
public final class AppMode {
    public enum Mode { MODE_BORROWER, MODE_UNDEFINED, MODE_LENDER, MODE_REAL_ESTATE_AGENT, MODE_THIRD_PARTY_AGENT }

    private AppMode() {
    }

    public static Mode getMode() {
        User user = Session.getCurrentUser();
        // With no one signed in, or a user without a role, the mode is undefined.
        if (user == null || user.getRole() == null) return Mode.MODE_UNDEFINED;
        switch (user.getRole()) {
            case BORROWER:
                return Mode.MODE_BORROWER;
            case LENDER:
            case LENDER_ADMIN:
                return Mode.MODE_LENDER;
            case REAL_ESTATE_AGENT:
                return Mode.MODE_REAL_ESTATE_AGENT;
            // Every role not listed above is treated as a third-party agent.
            default:
                return Mode.MODE_THIRD_PARTY_AGENT;
        }
    }

    /** Private tasks are shown to lenders only. */
    public static boolean canViewPrivate() {
        return getMode() == Mode.MODE_LENDER;
    }
}
