/*
 * Places text overlays over a PhotoEditorView and draws the result into a bitmap. addText builds a
 * frame per text whose first child is the TextView, inset by half a handle, followed by rotate and
 * scale handle views; the text's data lives in the frame's tag, which applyTextData writes for
 * both addText and editText and which the click listener reports. addedViews holds those frames
 * and handles holds every handle view; saveAsBitmap hides the handles while drawing and, when its
 * settings say so, removes every frame and empties both lists. Each listener call is optional and
 * checked for null first.
 */
package ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds texts over the image of a {@link PhotoEditorView} and draws the result into a Bitmap.
 * Each text sits in its own frame with a rotate handle at the top left and a scale handle at the
 * bottom right.
 */
public class PhotoEditor {
    private static final int HANDLE_SIZE_DP = 24;

    private final Context context;
    private final PhotoEditorView parentView;
    /**
     * Frames in the order added; only saveAsBitmap with clearing enabled removes them, together
     * with every handle.
     */
    private final List<View> addedViews = new ArrayList<>();
    private final List<View> handles = new ArrayList<>();
    private OnPhotoEditorListener mOnPhotoEditorListener;

    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.mOnPhotoEditorListener = onPhotoEditorListener;
    }

    public void addText(Typeface typeface, String text, int textColor, int backgroundColor, boolean isBold, boolean isItalic) {
        TextCustomData data = new TextCustomData();
        data.typeface = typeface;
        data.text = text;
        data.textColor = textColor;
        data.backgroundColor = backgroundColor;
        data.isBold = isBold;
        data.isItalic = isItalic;

        final FrameLayout rootView = new FrameLayout(context);
        // At density 2.0 this gives 48 px handles and 24 px text margins, so each handle overlaps
        // its text corner by half its size.
        int handleSize = dpToPx(HANDLE_SIZE_DP);
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        rootView.addView(textView, textParams);
        // Must come after addView, because applyTextData reads the TextView as child 0 of the
        // frame.
        applyTextData(rootView, data);
        textView.setOnClickListener(v -> {
            if (mOnPhotoEditorListener != null) {
                // Reports the frame's current tag, so after editText the listener sees the latest
                // data.
                mOnPhotoEditorListener.onEditTextChangeListener(rootView, (TextCustomData) rootView.getTag());
            }
        });

        // Handles are added after the text, so they draw above it and the TextView stays child 0.
        addHandle(rootView, Gravity.TOP | Gravity.START, Color.parseColor("#1E88E5"), new RotateTouchListener(rootView));
        addHandle(rootView, Gravity.BOTTOM | Gravity.END, Color.parseColor("#43A047"), new ScaleTouchListener(rootView));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every new text starts in the centre of the editor, on top of any earlier ones.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parentView.addView(rootView, params);
        addedViews.add(rootView);
        if (mOnPhotoEditorListener != null) {
            // The count passed is the total number of texts now shown.
            mOnPhotoEditorListener.onAddViewListener(ViewType.TEXT, addedViews.size());
        }
    }

    /**
     * Applies new text data to a view that addText made; a null view is ignored.
     */
    public void editText(View view, TextCustomData textCustomData) {
        // Only frames that addText built and that saving has not removed pass, so the FrameLayout
        // cast in applyTextData meets only those frames.
        if (view != null && addedViews.contains(view)) {
            applyTextData(view, textCustomData);
        }
    }

    private void applyTextData(View rootView, TextCustomData data) {
        TextView textView = (TextView) ((FrameLayout) rootView).getChildAt(0);
        // Bold and italic combine as 1 | 2 = 3, which is Typeface.BOLD_ITALIC; neither gives 0,
        // normal.
        int style = (data.isBold ? Typeface.BOLD : 0) | (data.isItalic ? Typeface.ITALIC : 0);
        textView.setText(data.text);
        textView.setTypeface(data.typeface, style);
        textView.setTextColor(data.textColor);
        textView.setBackgroundColor(data.backgroundColor);
        rootView.setTag(data);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addHandle(FrameLayout rootView, int gravity, int color, final View.OnTouchListener gesture) {
        int size = dpToPx(HANDLE_SIZE_DP);
        View handle = new View(context);
        handle.setBackgroundColor(color);
        rootView.addView(handle, new FrameLayout.LayoutParams(size, size, gravity));
        handles.add(handle);
        // Start is reported on ACTION_DOWN before the gesture sees the event and stop on ACTION_UP
        // after it; a cancelled touch reports no stop.
        handle.setOnTouchListener((v, event) -> {
            if (mOnPhotoEditorListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mOnPhotoEditorListener.onStartViewChangeListener(ViewType.TEXT);
            }
            boolean handled = gesture.onTouch(v, event);
            if (mOnPhotoEditorListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                mOnPhotoEditorListener.onStopViewChangeListener(ViewType.TEXT);
            }
            return handled;
        });
    }

    /**
     * Draws the editor view, image and texts without their handles, into a new Bitmap.
     */
    public void saveAsBitmap(SaveSettings saveSettings, OnSaveBitmap onSaveBitmap) {
        try {
            // An editor not yet laid out has width or height 0, which makes createBitmap throw;
            // the catch below passes that to onFailure.
            Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            setHandlesVisibility(View.INVISIBLE);
            // The finally brings the handles back even if drawing throws.
            try {
                parentView.draw(new Canvas(bitmap));
            } finally {
                setHandlesVisibility(View.VISIBLE);
            }
            // Views are removed only after drawing, so the bitmap still shows the texts; handles
            // are cleared too because their frames are gone.
            if (saveSettings.isClearViewsEnabled()) {
                for (View view : addedViews) {
                    parentView.removeView(view);
                }
                addedViews.clear();
                handles.clear();
            }
            // The callback runs on the calling thread before this method returns.
            onSaveBitmap.onBitmapReady(bitmap);
        } catch (Exception e) {
            onSaveBitmap.onFailure(e);
        }
    }

    private void setHandlesVisibility(int visibility) {
        for (View handle : handles) {
            handle.setVisibility(visibility);
        }
    }

    private int dpToPx(int dp) {
        // 24 dp at density 1.5 gives 36 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    /**
     * The look of one added text, as addText and editText take it.
     */
    public static class TextCustomData {
        public Typeface typeface;
        public String text;
        public int textColor;
        public int backgroundColor;
        public boolean isBold;
        public boolean isItalic;
    }
}
