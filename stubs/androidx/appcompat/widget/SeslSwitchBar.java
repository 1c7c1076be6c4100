// Stand-in for the vendor's androidx.appcompat.widget.SeslSwitchBar (the master switch bar of the
// vendor's appcompat fork, not served by any registry): a row holding a real SwitchCompat. A user
// toggle tells the listeners; setCheckedInternal moves the switch without telling them.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SeslSwitchBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchCompat switchView, boolean isChecked);
    }

    private final ArrayList<OnSwitchChangeListener> listeners = new ArrayList<>();
    private final SwitchCompat switchView;
    private boolean internalChange;

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnCheckedChangeListener(this);
    }

    public void setCheckedInternal(boolean checked) {
        internalChange = true;
        switchView.setChecked(checked);
        internalChange = false;
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (listeners.contains(listener)) {
            throw new IllegalStateException("Cannot add twice the same OnSwitchChangeListener");
        }
        listeners.add(listener);
    }

    public void removeOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (!listeners.remove(listener)) {
            throw new IllegalStateException("Cannot remove OnSwitchChangeListener");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!internalChange) {
            for (OnSwitchChangeListener listener : new ArrayList<>(listeners)) {
                listener.onSwitchChanged(switchView, isChecked);
            }
        }
    }
}
