package androidx.core.widget;

import androidx.lifecycle.Observer;

import com.samsung.android.sm.devicesecurity.ui.AboutActivity;

import app.events.UpdateEvent;
import app.welmenix.AboutPageViewModel;
import devicesecurity.util.ExtukState;

/**
 * The app's callbacks of the about page, merged into one class: the update-check state observer
 * of AboutActivity, the country-code callback of AboutPageViewModel and the device-id callback of
 * ExtukState.
 */
public final class e_2 implements Observer<UpdateEvent> {
    public final Object a;

    public e_2(AboutActivity activity) {
        this.a = activity;
    }

    public e_2(AboutPageViewModel viewModel) {
        this.a = viewModel;
    }

    public e_2(ExtukState state) {
        this.a = state;
    }

    @Override
    public final void onChanged(UpdateEvent event) {
        AboutActivity.applyButtonStatus((AboutActivity) this.a, event);
    }

    /**
     * The country code, "NONE" without an account or "FAIL".
     */
    public final void c(String countryCode) {
        AboutPageViewModel.onCountryCodeChecked((AboutPageViewModel) this.a, countryCode);
    }

    /**
     * The device id; it releases the thread waiting for it.
     */
    public final void d(String extuk) {
        ExtukState state = (ExtukState) this.a;
        state.extuk = extuk;
        state.latch.countDown();
    }
}
