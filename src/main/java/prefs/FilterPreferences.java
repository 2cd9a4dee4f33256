/*
 * Each instance wraps the shared-preferences file named by key, so screens with different keys
 * keep separate settings, and clear wipes only that file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import io.streamloan.streamloan.App;

/**
 * What the sort and filter screen saved: the sort (1 first name, 2 last name, 3 price, anything
 * else last activity), archived only, and the excluded names (true: deselected by the user).
 */
public class FilterPreferences {
    private final SharedPreferences prefs;

    public FilterPreferences(String key) {
        prefs = App.get().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public int getSortType() {
        return prefs.getInt("sort_type", 0);
    }

    public void setSortType(int sortType) {
        prefs.edit().putInt("sort_type", sortType).apply();
    }

    public boolean isShowArchivedOnly() {
        return prefs.getBoolean("archived_only", false);
    }

    public void setShowArchivedOnly(boolean archivedOnly) {
        prefs.edit().putBoolean("archived_only", archivedOnly).apply();
    }

    public Collection<String> getExcludedNames(boolean deselected) {
        // The set from getStringSet must not be modified, so callers get a copy, which is empty
        // when nothing is stored.
        return new HashSet<>(prefs.getStringSet("excluded_names_" + deselected, new HashSet<>()));
    }

    public void setExcludedNames(boolean deselected, Set<String> names) {
        // The flag picks one of two keys, "excluded_names_true" or "excluded_names_false".
        prefs.edit().putStringSet("excluded_names_" + deselected, names).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
