/*
 * Three static flags, each false until set. Nothing here links one flag to another, so callers
 * keep them consistent, such as clearing lastPageLoaded when a refresh starts over.
 */
package common;

/** What the cached loan folder list holds, and whether it must be reloaded. */
public final class LoanFolderSync {
    private static boolean refreshRequired;
    private static boolean archivedIncluded;
    private static boolean lastPageLoaded;

    private LoanFolderSync() {
    }

    public static boolean isRefreshRequired() {
        return refreshRequired;
    }

    public static void setRefreshRequired(boolean required) {
        refreshRequired = required;
    }

    public static boolean isArchivedIncluded() {
        return archivedIncluded;
    }

    public static void setArchivedIncluded(boolean included) {
        archivedIncluded = included;
    }

    public static boolean isLastPageLoaded() {
        return lastPageLoaded;
    }

    public static void setLastPageLoaded(boolean loaded) {
        lastPageLoaded = loaded;
    }
}
