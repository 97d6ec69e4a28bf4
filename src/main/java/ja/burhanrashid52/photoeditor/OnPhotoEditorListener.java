/*
 * Callbacks a photo editor uses to tell its host about text edit requests with their text data,
 * and about views being added, removed or dragged, giving the view type and the running count of
 * added views.
 */
package ja.burhanrashid52.photoeditor;

import android.view.View;

public interface OnPhotoEditorListener {

    void onEditTextChangeListener(View rootView, PhotoEditor.TextCustomData textCustomData);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);
    void onStartViewChangeListener(ViewType viewType);
    void onStopViewChangeListener(ViewType viewType);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    /**
     * Pls use {@link #onRemoveViewListener(ViewType,int)} method
     */

    @Deprecated
    void onRemoveViewListener(int numberOfAddedViews);

}
