// Stand-in for the vendor's rounded-corner delegate (vendor UI library, not served): keeps the
// clip bounds and radius; it paints no corners, so views stay plain rectangles.
package roundedcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class RoundedCornerDelegate {
    public final Rect clipBounds = new Rect();
    public int radius;

    public RoundedCornerDelegate(Context context) {
    }

    public void draw(Canvas canvas) {
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
