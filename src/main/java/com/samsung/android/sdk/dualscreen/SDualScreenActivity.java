package com.samsung.android.sdk.dualscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * A class to handle dual-screen of the activity. <br>
 * <br/>
 * To control the screen mode running your apps.
 */
public class SDualScreenActivity {
    private static final String TAG = SDualScreenActivity.class.getSimpleName();
    /**
     * This is a compile-time true, so every public call logs its arguments, including the full
     * intent in makeIntent.
     */
    private static final boolean DEBUG = true;

    private SDualScreenManagerReflector mSDualScreenManagerReflector;
    private ScreenChangeListener mSdkScreenChangeListener;
    private ExpandRequestListener mSdkExpandRequestListener;
    private ShrinkRequestListener mSdkShrinkRequestListener;
    private DisplayManager mDisplayManager;

    /**
     * These are static, so the first instance's availability check decides the result for every
     * later instance in the process.
     */
    private static boolean mDualScreenAvailable = false;
    private static boolean mDualScreenAvailableChecked = false;

    /**
     * The {@link DualScreen} is an enumeration for each screen of the dual-screen product.
     */
    public static enum DualScreen {
        /**
         * Each constant takes its display ID by array position 0 to 3, so the array order defines
         * the mapping. Loading this enum also initializes SDualScreenManagerReflector.
         */
        MAIN(SDualScreenManagerReflector.DUALSCREEN_DISPLAY_IDS[0]),
        SUB(SDualScreenManagerReflector.DUALSCREEN_DISPLAY_IDS[1]),
        FULL(SDualScreenManagerReflector.DUALSCREEN_DISPLAY_IDS[2]),
        UNKNOWN(SDualScreenManagerReflector.DUALSCREEN_DISPLAY_IDS[3]);

        int displayId;

        DualScreen(int displayId) {
            // This runs once per constant during enum class initialization. toString already
            // yields the constant name here.
            if (DEBUG) Log.d(TAG, "DualScreen() : " + this.toString() + " displayId=" + displayId);

            this.displayId = displayId;
        }

        /**
         * Display Id
         * @hide
         */
        int getDisplayId() {
            return this.displayId;
        }
    }

    /**
     * This interface can be implemented to be invoked when the current screen is changed.
     * <p>
     * @see SDualScreenActivity#setScreenChangeListener(ScreenChangeListener)
     */
    public static interface ScreenChangeListener {
        /**
         * Called when the current screen is changed.
         * <p>
         * @param screen The screen on which current activity is now displayed, which is one of {@link DualScreen}.
         */
        public void onScreenChanged(DualScreen screen);
    }

    /**
     * This interface can be implemented to be invoked when the expanding request is notified to application.
     * <p>
     * @see SDualScreenActivity#setExpandRequestListener(ExpandRequestListener)
     */
    public static interface ExpandRequestListener {
        /**
         * Called when expanding request is notified to application
         * <p>
         * @param notifyReason The notify reason of expanding request
         */
        public void onExpandRequested(int notifyReason);
    }

    /**
     * This interface can be implemented to deliver the request when the shrinking request is received.
     * <p>
     * @see SDualScreenActivity#setShrinkRequestListener(ShrinkRequestListener)
     */
    public static interface ShrinkRequestListener {
        /**
         * Called when shrinking request is received
         * <p>
         * @param toScreen The move target screen, which is one of {@link DualScreen}.
         * @param notifyReason The notify reason of shrinking request
         */
        public void onShrinkRequested(DualScreen toScreen, int notifyReason);
    }

    /**
     * Launch flag for a coupled task.
     */
    static public final int FLAG_COUPLED_TASK = SDualScreenConstantsReflector.DualScreenLaunchParams.FLAG_COUPLED_TASK;

    /**
     * Finish flag for the task.
     * <p>
     * @see SDualScreenActivity#finishCoupledActivity(int)
     */
    static public final int FLAG_FINISH_TASK = SDualScreenConstantsReflector.DualScreenManager.FLAG_FINISH_TASK;
    /**
     * Finish flag for the called activities.
     * <p>
     * @see SDualScreenActivity#finishCoupledActivity(int)
     */
    public static final int FLAG_FINISH_CALLED_ACTIVITIES = SDualScreenConstantsReflector.DualScreenManager.FLAG_FINISH_CALLED_ACTIVITIES;
    /**
     * Finish flag for the launching source activity.
     * <p>
     * @see SDualScreenActivity#finishCoupledActivity(int)
     */
    public static final int FLAG_FINISH_SOURCE_ACTIVITY = SDualScreenConstantsReflector.DualScreenManager.FLAG_FINISH_SOURCE_ACTIVITY;
    /**
     * Finish flag for the top activity.
     * <p>
     * @hide
     */
    public static final int FLAG_FINISH_TOP_ACTIVITY = SDualScreenConstantsReflector.DualScreenManager.FLAG_FINISH_TOP_ACTIVITY;
    /**
     * Finish flag for the chosen activity and all activities above it.
     * <p>
     * @see SDualScreenActivity#finishCoupledActivity(int)
     */
    public static final int FLAG_FINISH_ALL_ABOVE_CHOSEN_ACTIVITY = SDualScreenConstantsReflector.DualScreenManager.FLAG_FINISH_ALL_ABOVE_CHOSEN_ACTIVITY;
    /**
     * Finish flag for the remaining top activities.
     * <p>
     * @hide
     */
    public static final int FLAG_FINISH_REMAIN_TOP_ACTIVITY = SDualScreenConstantsReflector.DualScreenManager.FLAG_FINISH_REMAIN_TOP_ACTIVITY;

    /**
     * The transit type of transition animation
     * <p>
     * @see SDualScreenActivity#overrideNextAppTransition(DualScreen, int)
     */
    public static final int TRANSIT_EXPAND = SDualScreenConstantsReflector.DualScreenManager.TRANSIT_EXPAND;
    /**
     * The transit type of transition animation
     * <p>
     * @see SDualScreenActivity#overrideNextAppTransition(DualScreen, int)
     */
    public static final int TRANSIT_SHRINK = SDualScreenConstantsReflector.DualScreenManager.TRANSIT_SHRINK;

    private SDualScreenActivity() {

    }

    /**
     * Creates a SDualScreenActivity instance.
     * <p>
     * @param activity connected with the instance you would like to make
     * @exception IllegalArgumentException if the given activity is null or not initialized properly
     */
    public SDualScreenActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // A null token is taken to mean the activity is not ready. Both checks run before any
        // field is assigned.
        if (activity.getActivityToken() == null) {
            throw new IllegalArgumentException("activity is not initialized properly");
        }

        mSDualScreenManagerReflector = new SDualScreenManagerReflector(activity);
        // This may be null. getDisplay checks for that instead of failing here.
        mDisplayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * Returns true if this activity can be coupled.
     * @return true if this activity can be coupled, false otherwise
     */
    public boolean canBeCoupled() {
        if (DEBUG) Log.d(TAG, "canBeCoupled()");

        boolean ret = false;

        // When dual screen is unavailable, the default false is returned rather than an exception.
        if (isDualScreenAvailable()) {
            ret = mSDualScreenManagerReflector.canBeCoupled();

            if (DEBUG) Log.d(TAG, "canBeCoupled() ret =" + ret);

        } else {
            // Only the query methods, the listener setters, switchScreen and swapTopTask log this
            // warning. The other void calls stay silent.
            Log.w(TAG, "DualScreenManager is not loaded");
        }

        return ret;
    }

    /**
     * Dims the backlight of the specified screen.
     * <p>
     * @param screen The target screen to control the backlight, which is one of {@link DualScreen}
     * @param enableDim true to dim the screen, otherwise false
     */
    public void dimScreen(DualScreen screen, boolean enableDim) {
        if (DEBUG) Log.d(TAG, "dimScreen() : screen=" + screen + ", enableDim=" + enableDim);

        // The null check comes before the availability check, so a null screen throws even on
        // devices without dual screen.
        if (screen == null) {
            throw new IllegalArgumentException("screen is null");
        }

        // Without dual screen this is a no-op and nothing is logged.
        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.dimScreen(screen, enableDim);
        }

    }

    /**
     * Finishes the coupled activity.
     * <p>
     * @param flags The finish flags
     */
    public void finishCoupledActivity(int flags) {
        if (DEBUG) Log.d(TAG, "finishCoupledActivity() : flags =" + flags);

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.finishCoupledActivity(flags);
        }
    }

    /**
     * Obtains focus for {@code screen}.
     * <p>
     * @param screen The target screen to obtain focus, which is one of {@link DualScreen}.
     */
    public void focusScreen(DualScreen screen) {
        if (DEBUG) Log.d(TAG, "focusScreen() : screen=" + screen);

        if (screen == null) {
            throw new IllegalArgumentException("screen is null");
        }

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.focusScreen(screen);
        }
    }

    /**
     * Gets display object of Dual-screen.
     * <p>
     * @param screen The target screen which is one of {@link DualScreen}.
     * @return The display object of {@code screen}, or null if the display manager is unavailable
     */
    public Display getDisplay(DualScreen screen) {
        if (DEBUG) Log.d(TAG, "getDisplay(DualScreen) : screen =" + screen);

        if (screen == null) {
            throw new IllegalArgumentException("screen is null");
        }

        Display display = null;

        // This uses the enum's display ID directly and ignores isDualScreenAvailable.
        // DisplayManager.getDisplay returns null when no display has that ID, so null is possible
        // even with a display manager.
        if (mDisplayManager != null) {
            display = mDisplayManager.getDisplay(screen.getDisplayId());
        } else {
            Log.w(TAG, "mDisplayManager is null.");
        }

        return display;
    }

    /**
     * Gets the screen to which the activity belongs.
     * <p>
     * @return The screen, to which the activity belongs, which is one of {@link DualScreen}.
     */
    public DualScreen getScreen() {
        if (DEBUG) Log.d(TAG, "getScreen()");

        // UNKNOWN is the result whenever dual screen is unavailable.
        DualScreen ret = DualScreen.UNKNOWN;

        if (isDualScreenAvailable()) {
            ret = mSDualScreenManagerReflector.getScreen();

            if (DEBUG) Log.d(TAG, "getScreen() ret=" + ret);

        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }

        return ret;
    }

    /**
     * Gets the requesting status to shrink to the opposite screen
     * <p>
     * @return true if the shrinking is requested, false otherwise
     */
    public boolean getShrinkRequested() {
        if (DEBUG) Log.d(TAG, "getShrinkRequested()");

        boolean ret = false;

        if (isDualScreenAvailable()) {
            Activity activity = mSDualScreenManagerReflector.getActivity();
            // This goes through the static reflector call, passing the activity the reflector was
            // built with.
            ret = SDualScreenManagerReflector.getShrinkRequested(activity);

            if (DEBUG) Log.d(TAG, "getShrinkRequested() ret=" + ret);

        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }

        return ret;
    }

    /**
     * Moves the activity to {@code screen}.
     * <p>
     * @param screen The target screen, which is one of {@link DualScreen}.
     */
    public void moveToScreen(DualScreen screen) {
        if (DEBUG) Log.d(TAG, "moveToScreen() : screen=" + screen);

        if (screen == null) {
            throw new IllegalArgumentException("screen is null");
        }

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.moveToScreen(screen);
        }
    }

    /**
     * Overrides the screen transition behavior for next transition between screens.
     * <p>
     * @param screen The screen for which the transition is expected, which is one of {@link DualScreen}.
     * @param transit The transition.
     *        <ul>
     *        <li>value is {@link #TRANSIT_EXPAND}</li>
     *        <li>value is {@link #TRANSIT_SHRINK}</li>
     *        </ul>
     */
    public void overrideNextAppTransition(DualScreen screen, int transit) {
        if (DEBUG) Log.d(TAG, "overrideNextAppTransition() : screen=" + screen + ", transit=" + transit);

        if (screen == null) {
            throw new IllegalArgumentException("screen is null");
        }

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.overrideNextAppTransition(screen, transit);
        }
    }

    /**
     * Requests to set the display orientation of the activity on the opposite screen.
     * <p>
     * @param  orientation An orientation constant as used in {@link Activity#setRequestedOrientation(int)}
     */
    public void requestOppositeDisplayOrientation(int orientation) {
        if (DEBUG) Log.d(TAG, "requestOppositeDisplayOrientation() : requestedOrientation=" + orientation);

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.requestOppositeDisplayOrientation(orientation);
        }
    }

    /**
     * Registers the calling activity as an expandable activity.
     */
    public void registerExpandableActivity() {
        if (DEBUG) Log.d(TAG, "registerExpandableActivity()");

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.registerExpandableActivity();
        }
    }

    /**
     * Sets whether the activity is finished together with the coupled task.
     * <p>
     * @param finish true when the activity is to be finished with the coupled task, otherwise false
     */
    public void setFinishWithCoupledTask(boolean finish) {
        if (DEBUG) Log.d(TAG, "setFinishWithCoupledTask() : finish =" + finish);

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.setFinishWithCoupledTask(finish);
        }
    }

    /**
     * Registers a screen change listener.
     * <p>
     * @param listener A {@link ScreenChangeListener} to notify the change of screen mode.
     */
    public void setScreenChangeListener(ScreenChangeListener listener) {
        if (DEBUG) Log.d(TAG, "setScreenChangeListener()");

        // When dual screen is unavailable the listener is neither stored nor registered, so it is
        // dropped rather than kept for later.
        if (isDualScreenAvailable()) {
            SDualScreenListener.ScreenChangeListener sdkSdualScreenChangeListener = null;

            // The listener is stored before wrapping. The wrapper reads this field at callback
            // time, so it forwards to whichever listener the field holds then.
            mSdkScreenChangeListener = listener;

            // A null listener leaves the wrapper null, and passing null to the reflector clears
            // the registration.
            if (mSdkScreenChangeListener != null) {
                sdkSdualScreenChangeListener = new SDualScreenListener.ScreenChangeListener() {
                    public void onScreenChanged(com.samsung.android.dualscreen.DualScreen newScreen) {
                        // Translates the platform enum into this class's DualScreen before
                        // notifying.
                        DualScreen sdkNewScreen = SDualScreenManagerReflector.convertToSdkDualScreenEnum(newScreen);

                        // Checked again because the field can be reassigned after this wrapper was
                        // registered.
                        if (mSdkScreenChangeListener != null) {
                            mSdkScreenChangeListener.onScreenChanged(sdkNewScreen);
                        }
                    }
                };
            }

            mSDualScreenManagerReflector.setScreenChangeListener(sdkSdualScreenChangeListener);
        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }
    }

    /**
     * Registers a expand request listener.
     * <p>
     * @param listener A {@link ExpandRequestListener} to notify the change of expanded request.
     */
    public void setExpandRequestListener(ExpandRequestListener listener) {
        if (DEBUG) Log.d(TAG, "setExpandRequestListener()");

        if (isDualScreenAvailable()) {
            SDualScreenListener.ExpandRequestListener sdkSdualScreenExpandRequestListener = null;

            // Same scheme as setScreenChangeListener: the field is read at callback time, and a
            // null listener registers null.
            mSdkExpandRequestListener = listener;

            if (mSdkExpandRequestListener != null) {
                sdkSdualScreenExpandRequestListener = new SDualScreenListener.ExpandRequestListener() {
                    public void onExpandRequested(int notifyReason) {
                        if (mSdkExpandRequestListener != null) {
                            mSdkExpandRequestListener.onExpandRequested(notifyReason);
                        }
                    }
                };
            }

            mSDualScreenManagerReflector.setExpandRequestListener(sdkSdualScreenExpandRequestListener);

        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }
    }

    /**
     * Registers a shrink request listener.
     * <p>
     * @param listener A {@link ShrinkRequestListener} to handle the shrinking request.
     */
    public void setShrinkRequestListener(ShrinkRequestListener listener) {
        if (DEBUG) Log.d(TAG, "setShrinkRequestListener()");

        if (isDualScreenAvailable()) {
            SDualScreenListener.ShrinkRequestListener sdkSdualScreenShrinkRequestListener = null;

            // Same scheme as setScreenChangeListener: the field is read at callback time, and a
            // null listener registers null.
            mSdkShrinkRequestListener = listener;

            if (mSdkShrinkRequestListener != null) {
                sdkSdualScreenShrinkRequestListener = new SDualScreenListener.ShrinkRequestListener() {
                    public void onShrinkRequested(com.samsung.android.dualscreen.DualScreen toScreen, int notifyReason) {
                        // The target screen is converted to this class's enum before the listener
                        // sees it.
                        DualScreen sdkToScreen = SDualScreenManagerReflector.convertToSdkDualScreenEnum(toScreen);

                        if (mSdkShrinkRequestListener != null) {
                            mSdkShrinkRequestListener.onShrinkRequested(sdkToScreen, notifyReason);
                        }
                    }
                };
            }

            mSDualScreenManagerReflector.setShrinkRequestListener(sdkSdualScreenShrinkRequestListener);

        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }
    }

    /**
     * Switches the activity to the other screen.
     */
    public void switchScreen() {
        if (DEBUG) Log.d(TAG, "switchScreen()");

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.switchScreen();
        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }
    }

    /**
     * Requests to swap the top tasks of the sub screen and the main screen.
     */
    public void swapTopTask() {
        if (DEBUG) Log.d(TAG, "swapTopTask()");

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.swapTopTask();
        } else {
            Log.w(TAG, "DualScreenManager is not loaded");
        }
    }

    /**
     * Unregisters the current activity from the list of the expandable activities.
     */
    public void unregisterExpandableActivity() {
        if (DEBUG) Log.d(TAG, "unregisterExpandableActivity()");

        if (isDualScreenAvailable()) {
            mSDualScreenManagerReflector.unregisterExpandableActivity();
        }
    }

    /**
     * Checks whether this task can be expanded or not.
     * <p>
     * @param taskId The task ID to be queried
     * @return true if the task can be expanded, false otherwise.
     */
    static public boolean canBeExpanded(int taskId) {
        // Static methods skip isDualScreenAvailable and call the reflector directly, so their
        // behaviour without dual screen depends on the reflector.
        if (DEBUG) Log.d(TAG, "canBeExpanded()");

        boolean ret = SDualScreenManagerReflector.canBeExpanded(taskId);

        if (DEBUG) Log.d(TAG, "canBeExpanded() ret =" + ret);

        return ret;
    }

    /**
     * Forces focus to move to the given screen.
     * <p>
     * @param screen The target screen to obtain focus, which is one of {@link DualScreen}
     */
    static public void forceFocusScreen(DualScreen screen) {
        if (DEBUG) Log.d(TAG, "forceFocusScreen() : screen=" + screen);
 
        // Null is rejected here, but UNKNOWN is passed through.
        if (screen == null) {
            throw new IllegalArgumentException("screen is null");
        }

        SDualScreenManagerReflector.forceFocusScreen(screen);
    }

    /**
     * Gets the focused screen.
     * <p>
     * @return The focused screen, which is one of {@link DualScreen}.
     */
    static public DualScreen getFocusedScreen() {
        if (DEBUG) Log.d(TAG, "getFocusedScreen()");

        return SDualScreenManagerReflector.getFocusedScreen();
    }

    /**
     * Returns the {@link SDualScreenTaskInfo} of the given task
     * <p>
     * @param taskId The task ID to be queried
     * @return {@link SDualScreenTaskInfo} of the given task id
     */
    static public SDualScreenTaskInfo getTaskInfo(int taskId) {
        if (DEBUG) Log.d(TAG, "getTaskInfo() : taskId=" + taskId);

        // Only negative IDs are rejected. For example, -1 throws while 0 is passed on.
        if (taskId < 0) {
            throw new IllegalArgumentException("invalid task id");
        }

        return SDualScreenManagerReflector.getTaskInfo(taskId);
    }

    /**
     * Returns the top running task id on the screen.
     * <p>
     * @param who The screen, which is one of {@link DualScreen}.
     * @return The top running task id on the screen
     */
    static public int getTopRunningTaskId(DualScreen who) {
        if (DEBUG) Log.d(TAG, "getTopRunningTaskId() : screen=" + who);

        // Null is rejected, but UNKNOWN is passed through to the reflector.
        if (who == null) {
            throw new IllegalArgumentException("screen is null");
        }

        return SDualScreenManagerReflector.getTopRunningTaskId(who);
    }

    /**
     * Gets the WindowManager for a screen.
     * <p>
     * @param context The Context to use
     * @param who The screen for which the corresponding WindowManager is to be returned, which is one of {@link DualScreen}.
     * @return The WindowManager for the screen.
     */
    static public WindowManager getWindowManager(Context context, DualScreen who) {
        if (DEBUG) Log.d(TAG, "getWindowManager() : screen=" + who);

        if (who == null) {
            throw new IllegalArgumentException("screen is null");
        }

        return SDualScreenManagerReflector.getWindowManager(context, who);
    }

    /**
     * Returns an intent that targets the given screen.
     * <p>
     * @param context The Context in which activity was called 
     * @param intent The intent to be initiated
     * @param targetScreen The target Screen the intent is going to deliver it.
     * @param flags The flags
     * @return The intent targeting {@code targetScreen}
     */
    static public Intent makeIntent(Context context, Intent intent, DualScreen targetScreen, int flags) {
        if (DEBUG) Log.d(TAG, "makeIntent() : context=" + context + " intent=" + intent +
                " targetScreen=" + targetScreen + " falgs=" + flags);

        // All three references must be non-null. The flags value is passed through unchecked.
        if ((context == null) || (intent == null) || (targetScreen == null)) {
            throw new IllegalArgumentException("invalid arguments");
        }

        Intent ret = SDualScreenManagerReflector.makeIntent(context, intent, targetScreen, flags);

        if (DEBUG) Log.d(TAG, "makeIntent() : ret=" + ret);
        
        return ret;	
    }

    /**
     * Moves the top running task of {@code fromScreen} to {@code toScreen}.
     * <p>
     * @param fromScreen The screen on which the target task is, which is one of {@link DualScreen}.
     * @param toScreen The target screen, where the target task is to be, which is one of {@link DualScreen}.
     */
    static public void moveTaskToScreen(DualScreen fromScreen, DualScreen toScreen) {
        if (DEBUG) Log.d(TAG, "moveTaskToScreen() : fromScreen=" + fromScreen + " toScreen=" + toScreen);

        // Both screens are required. Passing the same screen for both is not rejected here.
        if (fromScreen == null) {
            throw new IllegalArgumentException("fromScreen is null");
        }

        if (toScreen == null) {
            throw new IllegalArgumentException("toScreen is null");
        }

        SDualScreenManagerReflector.moveTaskToScreen(fromScreen, toScreen);
    }

    /**
     * Moves the given task to {@code toScreen}
     * <p>
     * @param taskId The task id to be moved
     * @param toScreen The target screen, where the task is to be, which is one of {@link DualScreen}.
     */
    static public void moveTaskToScreen(int taskId, DualScreen toScreen) {
        if (DEBUG) Log.d(TAG, "moveTaskToScreen() : taskId=" + taskId + " toScreen=" + toScreen);

        // The task ID is validated before the screen, so a negative ID with a null screen reports
        // the ID.
        if (taskId < 0) {
            throw new IllegalArgumentException("invalid task id");
        }

        if (toScreen == null) {
            throw new IllegalArgumentException("toScreen is null");
        }

        SDualScreenManagerReflector.moveTaskToScreen(taskId, toScreen);
    }

    /**
     * Sends an expand request for the given task.
     * <p>
     * @param targetTaskId The id of the task to be expanded
     */
    static public void sendExpandRequest(int targetTaskId) {
        if (DEBUG) Log.d(TAG, "sendExpandRequest() : targetTaskId=" + targetTaskId);

        // The same rule as getTaskInfo applies: negative IDs throw and 0 is accepted.
        if (targetTaskId < 0) {
            throw new IllegalArgumentException("invalid task id");
        }

        SDualScreenManagerReflector.sendExpandRequest(targetTaskId);
    }
    
   /**
    * @return Whether the dual screen is available; checked only once.
    */
   private boolean isDualScreenAvailable() {
      // After the first call this answers from the static cache, even if this instance's reflector
      // differs from the one first checked.
      if (mDualScreenAvailableChecked) {
          return mDualScreenAvailable;
      }

      // This is false when the reflector is missing or reports that it did not initialize. The
      // result then stays fixed for the process.
      mDualScreenAvailable = (mSDualScreenManagerReflector != null) && mSDualScreenManagerReflector.initialized();

      // Set only after mDualScreenAvailable holds the computed value.
      mDualScreenAvailableChecked = true;

      return mDualScreenAvailable;
  }
}
