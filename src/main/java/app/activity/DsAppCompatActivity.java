/*
 * Base activity that wraps each screen in a shared frame with a collapsing app bar, a toolbar and
 * a floating toolbar, and keeps that frame fitted to the window. onCreate checks a device
 * restriction policy, inflates the frame, wires the toolbars through setupToolbars, restores the
 * saved expansion state and then calls updateAppBarState. updateAppBarState also reruns on each
 * configuration change and after the layout is replaced. It sizes the app bar, reapplies
 * expandedState and installs an InsetsListener that pads the bars and places the startView and
 * endView strips beside the content. expandedState and appBarExpansionDisabled survive recreation
 * through the saved-instance bundle.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.theme.FlexibleSpaceContainer;
import com.samsung.android.util.SemLog;

import device.DeviceUtils;
import devicesecurity.util.MultiWindowUtils;
import embedding.EmbeddingChecker;
import features.FeatureFlags;
import layout.EngineUtils;

public abstract class DsAppCompatActivity extends AppCompatActivity {
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Together with startView, a plain strip created in onCreate that InsetsListener sizes to a
     * horizontal system inset and paints with the inset background color.
     */
    public View endView;
    public FloatingToolbarLayout floatingToolbarLayout;
    public View startView;
    /**
     * 1 means expanded and 2 collapsed; the default 2 starts the app bar collapsed when nothing
     * was saved.
     */
    public int expandedState = 2;
    /**
     * Carried through the saved-instance bundle under the key app_bar_expansion_disabled.
     */
    public boolean appBarExpansionDisabled = false;

    /**
     * Asks EmbeddingChecker whether this activity is shown embedded; updateAppBarState uses the
     * answer to shrink the app bar to its toolbar height.
     */
    public final Boolean isActivityEmbedded() {
        Log.i("DS.BuildSDKVersionUtil", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        Log.i("DS.BuildSDKVersionUtil", "This model is Over U OS models !!");
        boolean embedded = EmbeddingChecker.getInstance(this).isEmbedded(this);
        SemLog.i("DS.DsAppCompatActivity", "activityEmbedding ? " + embedded);
        return embedded;
    }

    /**
     * Null views are skipped. The view spans the full height (-1 is MATCH_PARENT), with width
     * {@code width} at {@code gravity} and background {@code backgroundColor}.
     */
    public static void placeView(ViewGroup viewGroup, View view, int gravity, int width, int backgroundColor) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(backgroundColor);
        // Example: a left inset of 120 px gives a 120 px wide strip, and an inset of 0 gives a
        // zero-width one.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, -1);
        layoutParams.gravity = gravity;
        view.setLayoutParams(layoutParams);
        // Re-adding puts the view on top of its siblings
        viewGroup.removeView(view);
        viewGroup.addView(view);
    }

    /**
     * Must run after a layout containing these ids is set, because every view is looked up by id;
     * onCreate, setAboutLayout and setContentViewFromView each call it right after replacing the
     * content.
     */
    public final void setupToolbars() {
        this.collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Clipping is turned off so content drawn outside the toolbar's bounds stays visible.
            toolbar.setClipChildren(false);
            toolbar.setClipToOutline(false);
            toolbar.setClipToPadding(false);
        }
        // Throws when the window decor already supplies an action bar: the theme must disable it.
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (this.appBarLayout != null) {
            // Keeps expandedState at the app bar's state (1 expanded, 2 collapsed) for saving.
            this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (bar, offset) -> this.expandedState = offset == 0 ? 1 : 2);
        }
        this.floatingToolbarLayout = (FloatingToolbarLayout) findViewById(R.id.sesl_floating_toolbar_layout);
        FloatingToolbarLayout floatingToolbarLayout = this.floatingToolbarLayout;
        if (floatingToolbarLayout != null) {
            floatingToolbarLayout.setClipChildren(false);
            this.floatingToolbarLayout.setClipToOutline(false);
            this.floatingToolbarLayout.setClipToPadding(false);
        }
        // Copies the activity title into the collapsing toolbar through the overridden setTitle.
        setTitle(getTitle());
    }

    public final void updateAppBarState() {
        Context applicationContext = getApplicationContext();
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (FeatureFlags.isEnabled("screen.res.tablet") || MultiWindowUtils.isMultiWindowActive() || DeviceUtils.isLargeScreen(applicationContext) || applicationContext.getResources().getConfiguration().smallestScreenWidthDp >= 420) {
            getWindow().clearFlags(1024);
        } else {
            getWindow().setFlags(1024, 1024);
        }
        boolean embedded = isActivityEmbedded().booleanValue();
        SemLog.i("DS.DsAppCompatActivity", "isMultiPane ? " + embedded);
        // Example: on a 2400 px tall display the non-embedded height is 2400 × 0.39 = 936 px.
        if (this.appBarLayout != null) {
            // Expanded, the app bar takes 39 % of the screen height; embedded, only the toolbar's.
            this.appBarLayout.getLayoutParams().height = embedded ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (getResources().getDisplayMetrics().heightPixels * 0.39f);
            this.appBarLayout.requestLayout();
        }
        // Reapplies the restored or tracked state without animation, so a recreated or rotated
        // screen opens in its prior expansion; values other than 1 and 2 leave the bar as it is.
        int state = this.expandedState;
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            if (state == 1) {
                appBarLayout.setExpanded(true, false);
            } else if (state == 2) {
                appBarLayout.setExpanded(false, false);
            }
        }
        // The inset background color is looked up again on each call, so it follows configuration
        // changes.
        installInsetsListener(EngineUtils.getInsetBackgroundColor(this));
    }

    public void installInsetsListener(int backgroundColor) {
        // Only on API levels above 35; each call there replaces the decor view's listener, so
        // reruns leave exactly one, and below that level the side strips are never placed.
        if (Build.VERSION.SDK_INT > 35) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(this, backgroundColor));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Rerunning the layout logic here keeps the fullscreen flag and app bar height matched to
        // the new size, orientation or window mode.
        super.onConfigurationChanged(configuration);
        updateAppBarState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        boolean settingsChangesAllowed;
        super.onCreate(bundle);
        // Close the screen when the device policy forbids settings changes
        Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy");
        if (uri != null) {
            String trueArg = String.valueOf(true);
            // Defaults to allowed: a null cursor, an empty result or any thrown error keeps true;
            // only a first row whose column is not the string "true" turns it false.
            settingsChangesAllowed = true;
            try {
                Cursor cursor = getContentResolver().query(uri, null, "isSettingsChangesAllowed", new String[]{trueArg}, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // If the column is missing, getColumnIndex gives -1 and getString
                            // throws; the inner handler closes the cursor and rethrows, and the
                            // outer catch logs it, so the default true stays.
                            settingsChangesAllowed = "true".equals(cursor.getString(cursor.getColumnIndex("isSettingsChangesAllowed")));
                        }
                    } catch (Throwable failure) {
                        try {
                            cursor.close();
                        } catch (Throwable closeFailure) {
                            failure.addSuppressed(closeFailure);
                        }
                        throw failure;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Error | Exception e) {
                Log.w("DS.SepLocalCompat", "getRestrictionPolicyEnabled exception. " + e.getMessage());
            }
        } else {
            settingsChangesAllowed = true;
        }
        if (!settingsChangesAllowed) {
            // finish only schedules the close, so the setup below still runs and the frame is
            // built before the activity goes away.
            finish();
        }
        // Calls the superclass directly, because this class's setContentView(int) is overridden to
        // fill the inner container instead of the window.
        super.setContentView(R.layout.ds_app_compat_activity);
        setupToolbars();
        // Restoring comes after setupToolbars and before updateAppBarState, so the saved state is
        // the one applied; a null bundle keeps the defaults.
        if (bundle != null) {
            this.expandedState = bundle.getInt("expanded_app_bar", 2);
            this.appBarExpansionDisabled = bundle.getBoolean("app_bar_expansion_disabled", false);
        }
        // 512 is WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        getWindow().setFlags(512, 512);
        // The side strips must exist before updateAppBarState installs the listener that places
        // them.
        this.startView = new View(this);
        this.endView = new View(this);
        updateAppBarState();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            // Stored only when an app bar exists; without the key, onCreate falls back to 2,
            // collapsed.
            bundle.putInt("expanded_app_bar", this.expandedState);
        }
        bundle.putBoolean("app_bar_expansion_disabled", this.appBarExpansionDisabled);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void setContentView(int layoutResId) {
        // Inflates subclass layouts into the frame's FlexibleSpaceContainer so the toolbars stay
        // around them; if the current layout has no such container the call does nothing.
        FlexibleSpaceContainer flexibleSpaceContainer = (FlexibleSpaceContainer) findViewById(R.id.ds_app_compat_flexible);
        if (flexibleSpaceContainer != null) {
            ((FlexibleSpaceContainer) findViewById(R.id.ds_app_compat_flexible)).setContentView(layoutResId);
        }
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        // Keeps the window title and the collapsing toolbar's title in step; before setupToolbars
        // runs the field is null and only the window title changes.
        super.setTitle(charSequence);
        CollapsingToolbarLayout collapsingToolbarLayout = this.collapsingToolbarLayout;
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(charSequence);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        super.setTitle(titleId);
        // A zero id is not looked up, since getString(0) would throw Resources.NotFoundException.
        if (titleId != 0) {
            CollapsingToolbarLayout collapsingToolbarLayout = this.collapsingToolbarLayout;
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle(getResources().getString(titleId));
            }
        }
    }

    @Override
    public final void startActivity(Intent intent) {
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK
        int newTask = (intent.getFlags() & 268435456) != 0 ? 1 : 0;
        Intent currentIntent = getIntent();
        // Plain starts happen for new-task intents or when this activity has no intent; otherwise
        // the child is launched for a result with request code 0, so its result comes back to
        // onActivityResult.
        if (newTask != 0 || currentIntent == null) {
            super.startActivity(intent);
        } else {
            startActivityForResult(intent, 0);
        }
    }

    public final void setAboutLayout() {
        // Replaces the whole frame with the about layout, so setupToolbars must rerun to bind that
        // layout's toolbar views and updateAppBarState must rerun to size them.
        super.setContentView(R.layout.about_main_activity);
        setupToolbars();
        updateAppBarState();
    }

    public final void setContentViewFromView(View view) {
        // Same sequence as setAboutLayout, but with a caller-built view as the entire content.
        super.setContentView(view);
        setupToolbars();
        updateAppBarState();
    }
}
