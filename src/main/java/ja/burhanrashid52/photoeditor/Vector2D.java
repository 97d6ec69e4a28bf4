package ja.burhanrashid52.photoeditor;

/**
 * A plane vector for the rotate gesture.
 */
class Vector2D {
    float x;
    float y;

    void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The angle in degrees from vector1 to vector2.
     */
    static float getAngle(Vector2D vector1, Vector2D vector2) {
        return (float) Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
    }
}
