/*
 * Drives the About page's self-update check and reports each outcome as an UpdateEvent on the
 * events LiveData. checkForUpdate first requires the store package, networking not disabled by
 * feature flag, and an internet-capable network. It then either reposts the stored result code or
 * starts a fresh check by asking the account service for a country code through
 * SamsungAccountBinder, which reports back to the AboutCallbacks handed to it.
 * onCountryCodeChecked schedules work with that code on AsyncTask's executor, and startStubRequest
 * takes a country code, queries the stub URL, stores the check time and result code in PrefsHolder
 * and posts the completion event. onCleared releases the account service binding.
 */
package app.welmenix;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.q_2;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.samsung.android.util.SemLog;

import app.callbacks.ResultCallback;
import app.events.UpdateEvent;
import devicesecurity.util.WelmeNixUtils;
import features.FeatureFlags;
import prefs.PrefsHolder;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

public class AboutPageViewModel extends AndroidViewModel {
    public final WeakReference<Context> contextRef;
    public final SamsungAccountBinder accountBinder;
    public final MutableLiveData<UpdateEvent> events;
    /**
     * Emptied whenever checkForUpdate begins a fresh update check.
     */
    public final HashMap cache = new HashMap();
    public final WelmeNixUtils helper = new WelmeNixUtils();
    /**
     * Bit flags read by startStubRequest after the stub request's callback has run; bits 8, 4 and
     * 2 map to result codes "2", "1" and "0".
     */
    public int resultFlags = 0;
    /**
     * Handed to each StubRequestTask, which invokes it with the parsed ScrollState once the
     * request finishes or fails.
     */
    public final ResultCallback requestCallback = new ResultCallback(6, this);

    public AboutPageViewModel(Application application) {
        super(application);
        // Only the application context is kept, so the ViewModel holds no Activity; every method
        // calls get() on this reference without a null check.
        this.contextRef = new WeakReference<>(application.getApplicationContext());
        this.events = new MutableLiveData<>();
        // The binder reports the country code, or "FAIL" or "NONE", to this callback object.
        this.accountBinder = new SamsungAccountBinder(this.contextRef.get(), new androidx.core.widget.AboutCallbacks(this));
    }

    /**
     * Runs synchronously on the caller's thread: StubRequestTask.execute blocks on the HTTP
     * request and has already invoked requestCallback by the time resultFlags is read below.
     * Because it does network I/O it must not run on the main thread.
     */
    public static void startStubRequest(AboutPageViewModel aboutPageViewModel, String countryCode) {
        WeakReference<Context> weakReference = aboutPageViewModel.contextRef;
        Context context = weakReference.get();
        String packageName = weakReference.get().getPackageName();
        String url = WelmeNixUtils.buildUpdateUrl(context, packageName, countryCode);
        new StubRequestTask(packageName, url, aboutPageViewModel.requestCallback).execute();
        // The check time is recorded whether or not the request succeeded.
        PrefsHolder.getInstance(context).setLastCheckTime(System.currentTimeMillis());
        int flags = aboutPageViewModel.resultFlags;
        // The highest set flag decides the stored result code.
        String resultCode = (flags & 8) != 0 ? "2" : (flags & 4) != 0 ? "1" : (flags & 2) != 0 ? "0" : "-1";
        SemLog.d("DS.AboutPageViewModel", "writeToPreference, result : ".concat(resultCode));
        PrefsHolder.getInstance(weakReference.get()).setResultCode(resultCode);
        UpdateEvent updateEvent = new UpdateEvent("update_check_completed", resultCode);
        // postValue lets this be called from a background thread; observers receive
        // "update_check_completed" with the code just stored.
        aboutPageViewModel.events.postValue(updateEvent);
    }

    public static void onCountryCodeChecked(AboutPageViewModel aboutPageViewModel, String countryCode) {
        SemLog.d("DS.AboutPageViewModel", "CC check completed");
        // AsyncTask.execute(Runnable) queues onto AsyncTask's shared serial executor, so this
        // returns without waiting for the follow-up work.
        AsyncTask.execute(new q_2(aboutPageViewModel, 6, countryCode));
    }

    @Override
    public final void onCleared() {
        // Releases the account service binding when the ViewModel is destroyed; unbind tolerates
        // being called when nothing is bound.
        this.accountBinder.unbind();
    }

    /**
     * Only builds the intent; the caller must start it. The samsungapps deep link points at this
     * app's own store detail page, with fixed query parameters.
     */
    public final Intent createGalaxyStoreIntent() {
        Intent intent = new Intent();
        String packageName = this.contextRef.get().getPackageName();
        SemLog.d("DS.AboutPageViewModel", "Open in Galaxy Store: " + packageName);
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageName + "/?source=AppProtection&fsOrigin=welmeNixCheck&fsUpdateType=self&STUB=true"));
        intent.putExtra("type", "cover");
        return intent;
    }

    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.contextRef.get().getSystemService("connectivity");
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Capability 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET; with no active network the
        // capabilities are null, which counts as disconnected.
        if (networkCapabilities == null || !networkCapabilities.hasCapability(12)) {
            SemLog.d("DS.AboutPageViewModel", "Network isn't connected");
            return false;
        }
        SemLog.d("DS.AboutPageViewModel", "Network connection [capabilities]" + networkCapabilities);
        return true;
    }

    /**
     * Must run on the main thread because it publishes with setValue. Returns true when a fresh
     * check started or the stored result was reposted, and false when the store is missing,
     * networking is disabled by feature flag, or there is no internet-capable network; each false
     * case first emits its own event.
     */
    public final boolean checkForUpdate() {
        MutableLiveData<UpdateEvent> liveEvents = this.events;
        WeakReference<Context> weakReference = this.contextRef;
        Context storeContext = weakReference.get();
        // Galaxy Store must be installed to check for updates.
        try {
            // Throws NameNotFoundException when the store package is absent; the returned info
            // itself is discarded.
            storeContext.getApplicationContext().getPackageManager()
                    .getApplicationInfo("com.sec.android.app.samsungapps", 128);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("DS.WelmeNixUtils", "galaxy apps is not installed.", e);
            liveEvents.setValue(new UpdateEvent("no_galaxy_apps", null));
            return false;
        }
        if (FeatureFlags.isEnabled("is.disabled.network")) {
            liveEvents.setValue(new UpdateEvent("network_disabled", null));
        } else {
            if (isNetworkConnected()) {
                Context context = weakReference.get();
                PrefsHolder holder = PrefsHolder.getInstance(context);
                // With no stored time the default 0 makes elapsed the whole epoch offset, so a
                // first run always checks.
                long lastCheckTime = ((SharedPreferences) holder.preferences).getLong("lastAppVersionUpdateCheckTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                // A missing result code defaults to "1", which does not by itself force a check.
                String lastResultCode = ((SharedPreferences) holder.preferences).getString("appUpdateCheckResultCode", "1");
                long elapsed = currentTimeMillis - lastCheckTime;
                Log.d("DS.WelmeNixUtils", "checkUpdate " + elapsed / 1000 / 60 / 60 + " hours ago. last: "
                        + DateFormat.getInstance().format(new Date(lastCheckTime)) + ", current: "
                        + DateFormat.getInstance().format(new Date(currentTimeMillis)));
                // A successful check within the last 24 hours is reused unless forced.
                boolean needsCheck = true;
                // 86400000 ms is 24 hours. For example a check 3 hours ago with stored code "0" is
                // skipped, while a stored "-1" is rechecked even one minute later.
                if (elapsed >= 86400000 || lastResultCode.equals("-1")) {
                    Log.i("DS.WelmeNixUtils", "need checkUpdate");
                } else {
                    // The check_everytime flag in the GalaxyStore preference file, false by
                    // default, forces a check inside the 24-hour window.
                    boolean checkEveryTime = context.getSharedPreferences("GalaxyStore", 0).getBoolean("check_everytime", false);
                    if (checkEveryTime) {
                        Log.i("DS.WelmeNixUtils", "need checkUpdate");
                    } else {
                        Log.i("DS.WelmeNixUtils", "don't check update");
                        needsCheck = false;
                    }
                }
                PrefsHolder holder2 = PrefsHolder.getInstance(weakReference.get());
                if (needsCheck) {
                    this.cache.clear();
                    liveEvents.setValue(new UpdateEvent("update_check_started", null));
                    Log.i("DS.AboutPageViewModel", "updateCheck started.");
                    SamsungAccountBinder samsungAccountBinder = this.accountBinder;
                    Context accountContext = samsungAccountBinder.context;
                    // Any account of this type allows the country request; without one the
                    // callback gets "NONE" at once.
                    boolean hasSamsungAccount = AccountManager.get(accountContext).getAccountsByType("com.osp.app.signin").length > 0;
                    Log.i("DS.about.sam", "isSA : " + hasSamsungAccount);
                    androidx.core.widget.AboutCallbacks countryCallback = samsungAccountBinder.countryCallback;
                    if (hasSamsungAccount) {
                        // With a live connection the request goes straight out; otherwise binding
                        // is asynchronous and SaServiceConnection sends the request once
                        // connected.
                        if (samsungAccountBinder.bound) {
                            samsungAccountBinder.sendCountryRequest();
                        } else {
                            try {
                                Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
                                intent.setPackage("com.osp.app.signin");
                                // Flag 1 is Context.BIND_AUTO_CREATE; a SecurityException from
                                // binding is reported to the callback as "FAIL".
                                accountContext.bindService(intent, samsungAccountBinder.connection, 1);
                            } catch (SecurityException e) {
                                Log.w("DS.about.sam", "err", e);
                                countryCallback.onCountryCode("FAIL");
                            }
                        }
                    } else {
                        countryCallback.onCountryCode("NONE");
                    }
                } else {
                    // Reuses the stored code without any network request; postValue delivers it
                    // after the current main-thread work rather than inline.
                    String resultCode = ((SharedPreferences) holder2.preferences).getString("appUpdateCheckResultCode", "1");
                    liveEvents.postValue(new UpdateEvent("update_check_completed", resultCode));
                }
                // True only means a check started or a stored result was posted; a fresh result
                // arrives later as an event.
                return true;
            }
            liveEvents.setValue(new UpdateEvent("network_unconnected", null));
        }
        return false;
    }
}
