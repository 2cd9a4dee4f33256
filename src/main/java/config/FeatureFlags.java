/*
 * Flags computed on every call: lead creation follows AppMode, and the dark theme follows the
 * app's current configuration.
 */
package config;

import android.content.res.Configuration;

import io.streamloan.streamloan.App;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Lenders create leads. */
    public static boolean isLeadCreationEnabled() {
        return AppMode.getMode() == AppMode.Mode.MODE_LENDER;
    }

    public static boolean isDarkTheme() {
        // The mask keeps only the night bits. UI_MODE_NIGHT_NO and an undefined night mode both
        // give false.
        int night = App.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
