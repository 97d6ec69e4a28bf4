/*
 * Settings are fixed at build time; clearing defaults to true, so a plain new Builder().build()
 * removes the texts after saving.
 */
package ja.burhanrashid52.photoeditor;

/**
 * Options of {@link PhotoEditor#saveAsBitmap}: whether the added views are removed after saving.
 */
public class SaveSettings {
    private final boolean isClearViewsEnabled;

    private SaveSettings(Builder builder) {
        this.isClearViewsEnabled = builder.isClearViewsEnabled;
    }

    /**
     * Package-private, so only PhotoEditor and other classes in this package read it.
     */
    boolean isClearViewsEnabled() {
        return isClearViewsEnabled;
    }

    public static class Builder {
        private boolean isClearViewsEnabled = true;

        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            isClearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
