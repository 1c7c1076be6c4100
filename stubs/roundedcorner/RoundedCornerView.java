// Stand-in for the vendor's rounded-corner view interface (vendor UI library, not served): a view
// whose corners a RoundedCornerDelegate draws.
package roundedcorner;

import android.content.Context;
import android.util.AttributeSet;

public interface RoundedCornerView {
    static RoundedCornerDelegate createDelegate(Context context, AttributeSet attrs) {
        return new RoundedCornerDelegate(context);
    }

    RoundedCornerDelegate getSeslInstance();
}
