/*
 * Resizes a view's layout width and height by equal amounts while a finger drags toward or away
 * from the view's centre, using raw screen coordinates. ACTION_DOWN records the touch point and
 * works out the centre from the view's and its parent's positions plus the status bar height. Each
 * ACTION_MOVE compares the old and new points' distances from the centre, grows or shrinks the
 * view by the larger axis step within pixel bounds, and then makes the new point the reference for
 * the next move.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class ScaleTouchListener implements View.OnTouchListener {
    /**
     * These bounds are in dp and are converted on each move. Growth stops if either side would
     * pass MAX_SIZE; shrinking needs both sides above half of SELF_SIZE and a result of at least
     * SELF_SIZE.
     */
    private final static int MAX_SIZE_DP = 600;
    private final static int SELF_SIZE_DP = 160;

    private double centerX;
    private double centerY;
    /**
     * -1 means no touch has been recorded yet; ACTION_DOWN and every move overwrite both values.
     */
    private float scale_orgX = -1;
    private float scale_orgY = -1;
    private final View view;

    ScaleTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale_orgX = event.getRawX();
                scale_orgY = event.getRawY();

                // The view x, the parent x and half the width are summed to give the centre x,
                // which is compared below with raw screen x values.
                centerX = view.getX() + ((View)view.getParent()).getX() + view.getWidth()/2.0f;
                // A result of 0 means the system dimension was not found, and the height then
                // stays 0.
                int statusBarResourceId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");

                double statusBarHeight = 0;
                if (statusBarResourceId > 0) {
                    statusBarHeight = view.getResources().getDimensionPixelSize(statusBarResourceId);
                }

                // The status bar height is added because getRawY counts from the top of the
                // screen.
                centerY = view.getY() + ((View)view.getParent()).getY() + statusBarHeight + view.getHeight()/2.0f;

                break;
            case MotionEvent.ACTION_MOVE:
                // The view grows when the new raw point is farther from the centre than the
                // previous one.
                float currentLength = getLength(centerX, centerY,event.getRawX(),event.getRawY());
                float orgLength = getLength(centerX, centerY,scale_orgX,scale_orgY);
                // This is the angle between the drag step and the centre-to-touch direction. Once
                // converted to degrees, under 25 or within 25 of 180 counts as moving along that
                // line. A difference past 180 is taken the short way round, as 360 minus it.
                double orgRawAngle = Math.abs(
                        Math.atan2(event.getRawY() - scale_orgY, event.getRawX() - scale_orgX) -
                        Math.atan2(scale_orgY - centerY, scale_orgX - centerX)
                );

                orgRawAngle = orgRawAngle * 180 / Math.PI;
                if (orgRawAngle > 180) {
                    orgRawAngle = 360 - orgRawAngle;
                }
                // Uses the current density: at 320 dpi, 160 dp is 320 px and 600 dp is 1200 px.
                int SELF_SIZE = convertDpToPixel(SELF_SIZE_DP, view.getContext());
                int MAX_SIZE = convertDpToPixel(MAX_SIZE_DP, view.getContext());

                // Example: centre (500,500), previous (600,500), new (650,505). The distance goes
                // from 100 to about 150, and the step (50,5) is about 5.7 degrees off the radial
                // (100,0). So deltaSize is max(50,5)=50, and a 300x300 view becomes 350x350.
                if (currentLength > orgLength && (orgRawAngle < 25 || (Math.abs(orgRawAngle - 180)) < 25)) {
                    double deltaSize = Math.max(Math.abs(event.getRawX() - scale_orgX), Math.abs(event.getRawY() - scale_orgY));
                    deltaSize = Math.round(deltaSize);
                    int newWidth = (int) (view.getWidth() + deltaSize);
                    int newHeight = (int) (view.getHeight() + deltaSize);
                    // A step that would pass the limit is dropped whole, not clamped.
                    if (newWidth <= MAX_SIZE && newHeight <= MAX_SIZE) {
                        // Only the layout params change here; requestLayout below applies them.
                        view.getLayoutParams().width = newWidth;
                        view.getLayoutParams().height = newHeight;
                    }
                } else if (currentLength < orgLength && (orgRawAngle < 25 || (Math.abs(orgRawAngle - 180)) < 25)) {
                    if (view.getWidth() > SELF_SIZE/2 && view.getHeight() > SELF_SIZE/2) {
                        double deltaSize = Math.max(Math.abs(event.getRawX() - scale_orgX), Math.abs(event.getRawY() - scale_orgY));
                        deltaSize = Math.round(deltaSize);
                        int newWidth = (int) (view.getWidth() - deltaSize);
                        int newHeight = (int) (view.getHeight() - deltaSize);
                        // As with growth, a step that would go below SELF_SIZE is dropped, so the
                        // view can stop short of the minimum.
                        if (newWidth >= SELF_SIZE && newHeight >= SELF_SIZE) {
                            view.getLayoutParams().width = newWidth;
                            view.getLayoutParams().height = newHeight;
                        }
                    }
                }
                // The reference moves on every move event, even without a resize, so each step is
                // measured from the last event and not from the down point.
                scale_orgX = event.getRawX();
                scale_orgY = event.getRawY();

                view.postInvalidate();
                view.requestLayout();
                break;
        }
        return true;
    }

    private float getLength(double x_cent, double y_cent, double x_cord, double y_cord) {
        // Euclidean distance from the centre to the point.
        return (float) Math.sqrt(Math.pow(y_cord - y_cent, 2) +
                Math.pow(x_cord - x_cent, 2));

    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels).
     *                needed to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, and the cast truncates: 1.5 dp at 160 dpi gives 1
        // px.
        return (int) (dp * (metrics.densityDpi / 160f));
    }
}
