// Stand-in for the vendor's androidx.appcompat.widget.SeslProgressBar (a progress bar of the
// vendor's appcompat fork, not served): the platform ProgressBar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SeslProgressBar extends ProgressBar {
    public SeslProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
