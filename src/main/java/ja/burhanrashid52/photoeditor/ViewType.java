package ja.burhanrashid52.photoeditor;

/**
 * Kinds of view that PhotoEditor adds over the image.
 */
public enum ViewType {
    TEXT
}
