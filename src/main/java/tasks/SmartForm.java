/*
 * Task subtype carrying a nested Settings object with a single editable flag.
 */
package tasks;

public class SmartForm extends Task {
    public static class Settings {
        private boolean editable;

        public boolean isEditable() {
            return editable;
        }
    }

    private Settings settings;

    public Settings settings() {
        return settings;
    }
}
