/*
 * Shows one long toast with a custom layout on the display of the activity's window, then finishes
 * at once. On devices flagged with a large cover screen, when that display is not the default one,
 * the layout is inflated with an AppCompat theme wrapper around the display context. The message
 * width is capped at the smaller of the toast_width dimension and 70% of the display's shortest
 * side.
 */
package com.samsung.android.sm.devicesecurity.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sm.devicesecurity.R;

import app.seatbelt.SeatbeltDsLog;

public class ShowCustomToast extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper;
        super.onCreate(savedInstanceState);
        // The display context is made from the display of the activity's window manager.
        Context createDisplayContext = createDisplayContext(getWindowManager().getDefaultDisplay());
        boolean support_large_cover_screen = SemFloatingFeature.getInstance().getBoolean(
                "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_LARGE_COVER_SCREEN");
        // A themed wrapper is used only for a non-default display on devices with a large cover
        // screen.
        boolean isExternalDisplay = createDisplayContext.getDisplay().getDisplayId() != Display.DEFAULT_DISPLAY;
        contextThemeWrapper = (!support_large_cover_screen || !isExternalDisplay)
                ? this : new ContextThemeWrapper(createDisplayContext, R.style.Theme_AppCompat);
        Toast toast = new Toast(createDisplayContext);
        // The view is inflated with the chosen theme context, while the Toast itself is built on
        // the display context so it shows on that display.
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.auto_blocker_toast_layout, null, false);
        TextView textView = inflate.findViewById(R.id.message);
        textView.setText(R.string.security_show_toast_turn_off_enhanced_security);
        Configuration configuration = createDisplayContext.getResources().getConfiguration();
        // Example: a 360x800 dp display gives min 360, so 252 dp, which is 756 px at density 3. If
        // toast_width resolves to 600 px, the cap is 600.
        int min = Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
        SeatbeltDsLog.debug("getSmallestScreenWidthDp: shortestScreenDp = " + min);
        // The dp value is converted to pixels for this display.
        float applyDimension = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, min * 0.7f, createDisplayContext.getResources().getDisplayMetrics());
        // The cast truncates any fractional pixel.
        int max = (int) Math.min(createDisplayContext.getResources().getDimension(R.dimen.toast_width), applyDimension);
        SeatbeltDsLog.debug("getToastMaxWidthPx: toastWidthPx = " + max);
        textView.setMaxWidth(max);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(inflate);
        toast.show();
        finish();
    }
}
