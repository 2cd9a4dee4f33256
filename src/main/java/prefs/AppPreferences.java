/*
 * Keeps app-wide flags in the private "app_preferences" file. getInstance builds a new wrapper on
 * every call, but all of them read and write the same file, so a value set through one is seen
 * through any other.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import io.streamloan.streamloan.App;

public class AppPreferences {
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        return new AppPreferences(App.get());
    }

    public boolean isLenderAccountActive() {
        return prefs.getBoolean("lender_account_active", false);
    }

    public void setLenderAccountActive(boolean active) {
        // apply writes in the background, while the in-memory value changes at once.
        prefs.edit().putBoolean("lender_account_active", active).apply();
    }

    /** The filter action is highlighted while a filter is applied. */
    public boolean isFilterHighlighted() {
        return prefs.getBoolean("filter_applied", false);
    }

    public void setFilterApplied(boolean applied) {
        prefs.edit().putBoolean("filter_applied", applied).apply();
    }

    public boolean isLosPromptPending() {
        // Unlike the other flags, this one defaults to true, so the prompt counts as pending until
        // it is set to false.
        return prefs.getBoolean("los_prompt_pending", true);
    }

    public void setLosPromptPending(boolean pending) {
        prefs.edit().putBoolean("los_prompt_pending", pending).apply();
    }

    public boolean isFilterOverdue() {
        return prefs.getBoolean("filter_overdue", false);
    }

    public boolean isFilterPending() {
        return prefs.getBoolean("filter_pending", false);
    }

    public boolean isFilterClosed() {
        return prefs.getBoolean("filter_closed", false);
    }

    public void setFilterFlags(boolean overdue, boolean pending, boolean closed) {
        // One editor is used, so the three filter flags change together.
        prefs.edit().putBoolean("filter_overdue", overdue).putBoolean("filter_pending", pending)
                .putBoolean("filter_closed", closed).apply();
    }
}
