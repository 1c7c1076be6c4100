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
public final class AboutCallbacks implements Observer<UpdateEvent> {
    public final Object target;

    public AboutCallbacks(AboutActivity activity) {
        this.target = activity;
    }

    public AboutCallbacks(AboutPageViewModel viewModel) {
        this.target = viewModel;
    }

    public AboutCallbacks(ExtukState state) {
        this.target = state;
    }

    @Override
    public final void onChanged(UpdateEvent event) {
        AboutActivity.applyButtonStatus((AboutActivity) this.target, event);
    }

    /**
     * The country code, "NONE" without an account or "FAIL".
     */
    public final void onCountryCode(String countryCode) {
        AboutPageViewModel.onCountryCodeChecked((AboutPageViewModel) this.target, countryCode);
    }

    /**
     * The device id; it releases the thread waiting for it.
     */
    public final void onDeviceId(String extuk) {
        ExtukState state = (ExtukState) this.target;
        state.extuk = extuk;
        state.latch.countDown();
    }
}
