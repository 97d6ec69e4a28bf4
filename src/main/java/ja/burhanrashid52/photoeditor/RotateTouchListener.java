/*
 * Rotates a view to follow a one-finger drag around a centre point. ACTION_DOWN stores the centre
 * and the vector from it to the touch. Each ACTION_MOVE adds Vector2D.getAngle of that stored
 * vector and the current one to the view's rotation, wraps the sum and redraws. The method returns
 * true for every event, so the whole gesture keeps coming here.
 */
package ja.burhanrashid52.photoeditor;

import android.view.MotionEvent;
import android.view.View;

public class RotateTouchListener implements View.OnTouchListener {

    private double centerX;
    private double centerY;
    private final View view;
    private final Vector2D mPrevSpanVector = new Vector2D();
    private final Vector2D mCurrSpanVector = new Vector2D();


    RotateTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                centerX = view.getPivotX() + view.getWidth()/2.0f;
                centerY = view.getPivotY() + view.getHeight()/2.0f;

                mPrevSpanVector.set((float) (event.getX() - centerX),
                        (float) (event.getY() - centerY));
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrSpanVector.set((float) (event.getX() - centerX), (float) (event.getY() - centerY));
                float angle = Vector2D.getAngle(mPrevSpanVector, mCurrSpanVector);
                float adjusted = adjustAngle(view.getRotation() + angle);

                view.setRotation(adjusted);
                view.postInvalidate();
                view.requestLayout();
                break;
        }
        return true;
    }

    /**
     * Removes at most one turn: 190 gives -170, -200 gives 160, and exactly 180 or -180 is kept.
     */
    private static float adjustAngle(float degrees) {
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        } else if (degrees < -180.0f) {
            degrees += 360.0f;
        }
        return degrees;
    }
}
