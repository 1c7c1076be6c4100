/*
 * Forwards dual-screen requests from the SDK to a device framework manager that is reached only
 * through reflection. A static initializer resolves the framework's manager, task-info and screen
 * enum classes once per class load, registers each framework method it will call, and fills
 * DUALSCREEN_DISPLAY_IDS from the framework enum. The enum class is loaded first because many of
 * the registered signatures take it as a parameter. Instance methods call a manager object built
 * per context, while static methods call framework statics with a null receiver. Each forwarding
 * method checks its method with checkMethod first and otherwise falls back to a default result.
 */
package com.samsung.android.sdk.dualscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.android.sdk.dualscreen.SDualScreenActivity.DualScreen;
import com.samsung.android.sdk.dualscreen.SDualScreenListener.ExpandRequestListener;
import com.samsung.android.sdk.dualscreen.SDualScreenListener.ScreenChangeListener;
import com.samsung.android.sdk.dualscreen.SDualScreenListener.ShrinkRequestListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Locale;

/**
* @hide
*/
class SDualScreenManagerReflector extends SDualScreenReflector {

	private static final String TAG = SDualScreenManagerReflector.class.getSimpleName();
	/**
	 * Controls all logging here, and also whether loadKlass runs the version check, which can
	 * throw.
	 */
	private static final boolean DEBUG = true;
	private static final boolean DEBUG_MEMBERS = false;

	/**
	 * Null until loadKlass resolves it, and left null if the lookup fails. It is shared by every
	 * instance and by the static methods.
	 */
	private static Class<?> sKlassDualScreenManager;
	private static Class<?> sKlassTaskInfo;
	/**
	 * Resolved by loadEnumKlass before the manager class, because its Class object appears in many
	 * of the manager method signatures.
	 */
	private static Class<?> sKlassDualScreen;

	/**
	 * Constant names in lookup order. Index i here pairs with index i in DUALSCREEN_DISPLAY_IDS.
	 */
	static String[] DUALSCREEN_ENUM_FIELD_NAMES = {
		"MAIN", "SUB", "FULL", "UNKNOWN"
	};
	/**
	 * Sized from the name array and filled by loadEnumKlass. An entry keeps its default 0 when the
	 * framework enum has no constant with the matching name.
	 */
	static int[] DUALSCREEN_DISPLAY_IDS = new int[DUALSCREEN_ENUM_FIELD_NAMES.length];

	/**
	 * Set only after the framework manager has been constructed, so it stays false when any
	 * reflection step in the constructor fails.
	 */
	private boolean mInitialized = false;

	/**
	 * Receiver for every instance-level forwarding call. It stays null when construction fails.
	 */
	private Object mInstanceDualScreenManager;
	/**
	 * Held weakly so that keeping this object does not keep the activity alive. It stays null when
	 * the context is not an Activity.
	 */
	private WeakReference<Activity> mActivityInstance;

	static {
		// Runs once when the class is first used, so every constructor and static method below
		// sees the resolved classes and registered methods.
		loadKlass();
	}

	SDualScreenManagerReflector(Context context) {
		// Rejects null before any reflection, so the caller gets an exception here instead of a
		// logged failure and an uninitialized object.
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Every reflection failure below is logged and swallowed. The object is still created, but
		// with mInitialized false, so callers must check initialized() before relying on it.
		try {
			// reflect
			Constructor<?> dualScreenManagerConstructor =
				sKlassDualScreenManager.getConstructor(Context.class);
			// The framework manager is built through its public constructor that takes a single
			// Context, using the context passed in here.
			this.mInstanceDualScreenManager =
				dualScreenManagerConstructor.newInstance(context);

			// Only an activity context is kept. The listener setters use it as their receiver.
			if (context instanceof Activity) {
				// activity context
				Activity activity = (Activity) context;
				this.mActivityInstance = new WeakReference<Activity>(activity);
			}

			// set flag
			this.mInitialized = true;
			if (DEBUG) {
				Log.d(TAG, "completely initialized");
			}

		} catch (NoSuchMethodException e) {
			Log.e(TAG, "NoSuchMethodException !");
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.e(TAG, "InstantiationException !");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e(TAG, "IllegalAccessException !");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "IllegalArgumentException !");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// The framework constructor's own exception arrives wrapped, so its cause is logged to
			// show the real failure.
			Log.e(TAG, "InvocationTargetException ! cause=" + e.getCause());
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the framework classes and registers their methods for later checkMethod and invoke
	 * calls. Each class is looked up only while its static field is still null, so a second call
	 * does not repeat that work.
	 */
	static void loadKlass() {
		if (DEBUG) {
			Log.d(TAG, "loadKlass() : caller=" + Debug.getCallers(2));
		}

		// load the DualScreen enum class
		loadEnumKlass();

		// When the lookup fails, the field stays null, and the registrations below are still
		// attempted with a null class.
		if (sKlassDualScreenManager == null) {
			if (DEBUG) {
				Log.d(TAG, "loadKlass() reflecting... DualScreenManager");
			}

			// DualScreen DualScreenManager class
			try {
				sKlassDualScreenManager =
					Class.forName("com.samsung.android.dualscreen.DualScreenManager");

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// A null Class array registers a method that takes no parameters. Its lookup key then
			// ends in empty parentheses, such as "canBeCoupled()".
			putMethod(sKlassDualScreenManager, "canBeCoupled",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "canBeExpanded",
				new Class[] { int.class });
			// This signature and the others that take sKlassDualScreen need loadEnumKlass to have
			// run first, which is why it is called at the top of this method.
			putMethod(sKlassDualScreenManager, "dimScreen",
				new Class[] { sKlassDualScreen, boolean.class });
			putMethod(sKlassDualScreenManager, "finishCoupledActivity",
				new Class[] { int.class });
			putMethod(sKlassDualScreenManager, "focusScreen",
				new Class[] { sKlassDualScreen });
			putMethod(sKlassDualScreenManager, "forceFocusScreen",
				new Class[] { sKlassDualScreen });
			putMethod(sKlassDualScreenManager, "getFocusedScreen",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "getFrameworkVersionCode",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "getFrameworkVersionName",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "getRequiredMinimumSdkVersionCode",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "getRequiredMinimumSdkVersionName",
				(Class[]) null);
			// Two getScreen overloads are registered. Callers tell them apart by the key's
			// parameter list: "getScreen()" or "getScreen(int)".
			putMethod(sKlassDualScreenManager, "getScreen",
				(Class[]) null);
			// This overload takes an int and is reached with the key "getScreen(int)".
			putMethod(sKlassDualScreenManager, "getScreen",
				new Class[] { int.class });
			putMethod(sKlassDualScreenManager, "getShrinkRequested",
				new Class[] { Context.class });
			putMethod(sKlassDualScreenManager, "getTaskInfo",
				new Class[] { int.class });
			putMethod(sKlassDualScreenManager, "getTopRunningTaskId",
				new Class[] { sKlassDualScreen });
			putMethod(sKlassDualScreenManager, "getWindowManager",
				new Class[] { Context.class, sKlassDualScreen });
			putMethod(sKlassDualScreenManager, "makeIntent",
				new Class[] { Context.class, Intent.class, sKlassDualScreen, int.class });
			putMethod(sKlassDualScreenManager, "moveTaskToScreen",
				new Class[] { sKlassDualScreen, sKlassDualScreen});
			putMethod(sKlassDualScreenManager, "moveTaskToScreen",
				new Class[] { int.class, sKlassDualScreen});
			putMethod(sKlassDualScreenManager, "moveToScreen",
				new Class[] { sKlassDualScreen });
			putMethod(sKlassDualScreenManager, "overrideNextAppTransition",
				new Class[] { sKlassDualScreen, int.class });
			putMethod(sKlassDualScreenManager, "registerExpandableActivity",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "requestOppositeDisplayOrientation",
				new Class[] { int.class });
			putMethod(sKlassDualScreenManager, "sendExpandRequest",
				new Class[] { int.class });
			putMethod(sKlassDualScreenManager, "setFinishWithCoupledTask",
				new Class[] { boolean.class });
			putMethod(sKlassDualScreenManager, "swapTopTask",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "switchScreen",
				(Class[]) null);
			putMethod(sKlassDualScreenManager, "unregisterExpandableActivity",
				(Class[]) null);
		}

		// Unlike the manager, the TaskInfo getters are registered inside the try block, so they
		// are registered only when the class is found.
		if (sKlassTaskInfo == null) {
			if (DEBUG) {
				Log.d(TAG, "loadKlass() reflecting... TaskInfo");
			}

			// DualScreen TaskInfo class
			try {
				sKlassTaskInfo =
					Class.forName("com.samsung.android.dualscreen.TaskInfo");

				putMethod(sKlassTaskInfo, "getTaskId",
					(Class[]) null);
				putMethod(sKlassTaskInfo, "isFixed",
					(Class[]) null);
				putMethod(sKlassTaskInfo, "getScreen",
					(Class[]) null);
				putMethod(sKlassTaskInfo, "getChildCoupledTaskId",
					(Class[]) null);
				putMethod(sKlassTaskInfo, "getParentCoupledTaskId",
					(Class[]) null);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Activity methods
		putMethod(Activity.class, "setScreenChangeListener",
			new Class[] { ScreenChangeListener.class });
		// These listener setters are looked up on the platform Activity class itself rather than
		// on a framework class. The setters further below call them on the weakly held activity.
		putMethod(Activity.class, "setExpandRequestListener",
			new Class[] { ExpandRequestListener.class });
		putMethod(Activity.class, "setShrinkRequestListener",
			new Class[] { ShrinkRequestListener.class });
	
		// The version messages and checkVersion run only in debug builds. An exception from
		// checkVersion escapes the static initializer, so Java reports the first use of this class
		// as an ExceptionInInitializerError.
		if (DEBUG) {
			Log.d(TAG, "loadKlass() : DualScreen SDK version (0.8b)");
			Log.d(TAG, "loadKlass() : Device DualScreen f/w version (" + getFrameworkVersionName() + ")");
			Log.d(TAG, "loadKlass() : Device supports Minimum SDK version (" + getRequiredMinimumSdkVersionName() + ")");
			checkVersion();
		}
	}

	/**
	 * Resolves the framework screen enum, registers its methods, and copies each constant's
	 * display id into DUALSCREEN_DISPLAY_IDS. Nothing happens once sKlassDualScreen is already
	 * set.
	 */
	static void loadEnumKlass() {
		if (sKlassDualScreen == null) {
			if (DEBUG) {
				Log.d(TAG, "loadEnumKlass() reflecting... DualScreen");
			}

			// DualScreen DualScreen class
			try {
				sKlassDualScreen =
					Class.forName("com.samsung.android.dualscreen.DualScreen");

				// The isEnum check only decides whether to log the constant list. The code below
				// runs in either case.
				if (sKlassDualScreen.isEnum()) {
					if (DEBUG) {
						String msg = String.format(Locale.US, "Enum name:  %s%nEnum constants:  %s%n",
							sKlassDualScreen.getName(), Arrays.asList(sKlassDualScreen.getEnumConstants()));
						Log.d(TAG, msg);
					}
				}

				putMethod(sKlassDualScreen, "displayIdToScreen",
					new Class[] { int.class });
				putMethod(sKlassDualScreen, "getDisplayId",
					(Class[]) null);
				putMethod(sKlassDualScreen, "ordinal",
					(Class[]) null);

				// The local name list and the framework constants can differ in length and order.
				// Matching is done by name, not by position.
				int localEnumLength = DUALSCREEN_ENUM_FIELD_NAMES.length;
				int nativeEnumLength = sKlassDualScreen.getEnumConstants().length;
				if (DEBUG) {
					Log.d(TAG, "loadEnumKlass() : ===================================");
				}
				// Set array of displays field id. (MAIN, SUB, FULL, UNKNOWN)
				for (int i = 0; i < localEnumLength; i++) {
					// For each local name, the inner loop scans every framework constant for one
					// whose toString equals that name. For example, if the framework lists SUB
					// first, DUALSCREEN_DISPLAY_IDS[1] still receives SUB's getDisplayId() value,
					// because the match is by name.
					String name = DUALSCREEN_ENUM_FIELD_NAMES[i];
					for (int j = 0; j < nativeEnumLength; j++) {
						Object o = sKlassDualScreen.getEnumConstants()[j];
						if (name.equals(o.toString())) {
							// The key "getDisplayId()" matches the no-argument registration above.
							// The result is unboxed from Integer into the table slot.
							int disaplyId = (Integer) invoke(sKlassDualScreen, "getDisplayId()", o);
							DUALSCREEN_DISPLAY_IDS[i] = disaplyId;
							if (DEBUG) {
								Log.d(TAG, "loadEnumKlass() : DUALSCREEN_DISPLAY_IDS[" + i + "]=" + disaplyId);
							}
						}
					}
				}
				if (DEBUG) {
					Log.d(TAG, "loadEnumKlass() : ===================================");
				}

			} catch (ClassNotFoundException e) {
				Log.e(TAG, "loadEnumKlass() : ClassNotFoundException !");
				e.printStackTrace();

			} catch (IllegalArgumentException e) {
				Log.e(TAG, "loadEnumKlass() : IllegalArgumentException !");
				e.printStackTrace();
			}
		}
	}

	/**
	 * False when the constructor could not build the framework manager. Instance methods then pass
	 * a null receiver to invoke.
	 */
	boolean initialized() {
		return mInitialized;
	}

	/**
	 * Maps a framework screen constant back to the SDK enum by comparing toString names. For
	 * example, a framework constant printing "FULL" yields DualScreen.FULL. A null input, or a
	 * name with no SDK counterpart, yields UNKNOWN.
	 */
	static DualScreen convertToSdkDualScreenEnum(Object screen) {
		DualScreen ret = DualScreen.UNKNOWN;

		if (DEBUG) {
			Log.d(TAG, "convertToSdkDualScreenEnum() : screen=" + screen);
		}

		if (screen != null) {
			// compare each others' names
			DualScreen[] screens = DualScreen.values();
			for (DualScreen s : screens) {
				if (s.toString().equals(screen.toString())) {
					ret = s;

					if (DEBUG) {
						Log.d(TAG, "convertToSdkDualScreenEnum() : returns " + ret);
					}
					// SDK constant names are unique, so the scan can stop at the first match.
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Returns null when the context was not an activity or when the activity has already been
	 * collected.
	 */
	Activity getActivity() {
		Activity activity = null;

		if (mActivityInstance != null) {
			activity = mActivityInstance.get();
		}

		return activity;
	}

	/**
	 * Returns false when the framework method is not registered.
	 */
	boolean canBeCoupled() {
		boolean ret = false;

		if (DEBUG)
			Log.d(TAG, "canBeCoupled()");

		// The key is the method name followed by the simple names of the parameter types, matching
		// a signature registered in loadKlass.
		String methodNameWithParam = "canBeCoupled()";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The Boolean result is unboxed into the primitive return value.
			ret = (Boolean)invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager);
			if (DEBUG)
				Log.d(TAG, "canBeCoupled() ret=" + ret);
		}

		return ret;
	}

	void dimScreen(DualScreen screen, boolean enable) {
		if (DEBUG)
			Log.d(TAG, "dimScreen() : screen=" + screen + ", enable=" + enable);

		String methodNameWithParam = "dimScreen(DualScreen,boolean)";

		// The SDK screen is converted to the framework constant through its display id. A null
		// screen becomes a null argument.
		Object nativeEnum = convertToNativeDualScreenEnum(screen);
		if (DEBUG)
			Log.d(TAG, "dimScreen() : nativeEnum=" + nativeEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, nativeEnum, enable);
		}
	}

	void finishCoupledActivity(int flags) {
		if (DEBUG)
			Log.d(TAG, "finishCoupledActivity()");

		String methodNameWithParam = "finishCoupledActivity(int)";

		// The flags value is passed through unchanged to the framework.
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, flags);
		}
	}

	void focusScreen(DualScreen screen) {
		if (DEBUG)
			Log.d(TAG, "focusScreen() : screen=" + screen);

		String methodNameWithParam = "focusScreen(DualScreen)";

		// The conversion runs even when the method turns out to be unavailable. It has no effect
		// beyond the reflective lookup.
		Object nativeEnum = convertToNativeDualScreenEnum(screen);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, nativeEnum);
		}
	}

	/**
	 * Falls back to UNKNOWN when the method is missing or the framework returns null.
	 */
	DualScreen getScreen() {
		if (DEBUG)
			Log.d(TAG, "getScreen()");

		Object ret = null;

		String methodNameWithParam = "getScreen()";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			ret = (Object) invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager);
		}

		// convert
		DualScreen screen = DualScreen.UNKNOWN;

		if (ret != null) {
			if (DEBUG)
				Log.d(TAG, "getScreen() ret=" + ret);
			// The framework result is translated to the SDK enum by name, so a constant with no
			// SDK counterpart also becomes UNKNOWN.
			screen = convertToSdkDualScreenEnum(ret);
		}

		return screen;
	}

	DualScreen getScreen(int taskId) {
		if (DEBUG)
			Log.d(TAG, "getScreen() : taskId=" + taskId);

		DualScreen ret = DualScreen.UNKNOWN;

		String methodNameWithParam = "getScreen(int)";

		// reflection; the framework returns its own enum, so convert it
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// convertToSdkDualScreenEnum already maps a null result to UNKNOWN, so no separate
			// null check is needed here.
			ret = convertToSdkDualScreenEnum(invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, taskId));
		}

		return ret;
	}

	void moveToScreen(DualScreen toScreen) {
		if (DEBUG)
			Log.d(TAG, "moveToScreen() : toScreen=" + toScreen);

		String methodNameWithParam = "moveToScreen(DualScreen)";

		// The target screen is converted the same way as in the other screen-taking calls, through
		// its display id.
		Object nativeEnum = convertToNativeDualScreenEnum(toScreen);
		if (DEBUG)
			Log.d(TAG, "moveToScreen() : nativeEnum=" + nativeEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, nativeEnum);
		}
	}

	void overrideNextAppTransition(DualScreen screen, int transitAnim) {
		if (DEBUG)
			Log.d(TAG, "overrideNextAppTransition() : screen=" + screen + " transitAnim=" + transitAnim);

		String methodNameWithParam = "overrideNextAppTransition(DualScreen,int)";

		// convert
		Object nativeDualScreenEnum = convertToNativeDualScreenEnum(screen);
		if (DEBUG)
			Log.d(TAG, "overrideNextAppTransition() : nativeDualScreenEnum=" + nativeDualScreenEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The argument order follows the registered signature: the screen first, then the int
			// animation value.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, nativeDualScreenEnum, transitAnim);
		}
	}

	void requestOppositeDisplayOrientation(int requestedOrientation) {
		if (DEBUG) Log.d(TAG, "requestOppositeDisplayOrientation() : requestedOrientation=" + requestedOrientation);

		String methodNameWithParam = "requestOppositeDisplayOrientation(int)";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The orientation value is forwarded as is. Its meaning is defined by the framework
			// method.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, requestedOrientation);
		}
	}

	void registerExpandableActivity() {
		if (DEBUG) Log.d(TAG, "registerExpandableActivity()");

		String methodNameWithParam = "registerExpandableActivity()";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// This call and unregisterExpandableActivity share the same manager instance, so they
			// act on the context given to the constructor.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager);
		}
	}

	void setExpandRequestListener(ExpandRequestListener listener) {
		if (DEBUG) Log.d(TAG, "setExpandRequestListener()");

		String methodNameWithParam = "setExpandRequestListener(ExpandRequestListener)";

		// reflection
		if (checkMethod(Activity.class, methodNameWithParam)) {
			// The receiver is the weakly held activity, not the framework manager. It is null for
			// a non-activity context or once the activity has been collected.
			invoke(Activity.class, methodNameWithParam, getActivity(), listener);
		}
	}

	/** @hide */
	void setFinishWithCoupledTask(boolean finish) {
		if (DEBUG) Log.d(TAG, "setFinishWithCoupledTask()");

		String methodNameWithParam = "setFinishWithCoupledTask(boolean)";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// Forwards the boolean to the framework manager built for this context.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager, finish);
		}
	}

	void setScreenChangeListener(ScreenChangeListener listener) {
		if (DEBUG) Log.d(TAG, "setScreenChangeListener()");

		String methodNameWithParam = "setScreenChangeListener(ScreenChangeListener)";

		// reflection
		if (checkMethod(Activity.class, methodNameWithParam)) {
			// Like the other listener setters, this looks up the method on Activity and calls it
			// on getActivity().
			invoke(Activity.class, methodNameWithParam, getActivity(), listener);
		}
	}

	void setShrinkRequestListener(ShrinkRequestListener listener) {
		if (DEBUG) Log.d(TAG, "setShrinkRequestListener()");

		String methodNameWithParam = "setShrinkRequestListener(ShrinkRequestListener)";

		// reflection
		if (checkMethod(Activity.class, methodNameWithParam)) {
			// The receiver and lookup class here match those of setScreenChangeListener.
			invoke(Activity.class, methodNameWithParam, getActivity(), listener);
		}
	}

	void swapTopTask() {
		if (DEBUG) Log.d(TAG, "swapTopTask()");

		String methodNameWithParam = "swapTopTask()";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// No arguments are sent. The framework decides which tasks are swapped.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager);
		}
	}

	void switchScreen() {
		if (DEBUG) Log.d(TAG, "switchScreen()");

		String methodNameWithParam = "switchScreen()";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// Like swapTopTask, this is a no-argument call on the instance manager.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager);
		}
	}

	void unregisterExpandableActivity() {
		if (DEBUG) Log.d(TAG, "unregisterExpandableActivity()");

		String methodNameWithParam = "unregisterExpandableActivity()";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// This pairs with registerExpandableActivity on the same manager instance.
			invoke(sKlassDualScreenManager, methodNameWithParam, mInstanceDualScreenManager);
		}
	}

	// 
	// static methods
	//

	static boolean canBeExpanded(int taskId) {
		// The static methods from here on need no manager instance. They invoke framework static
		// methods with a null receiver and rely only on the classes resolved by the static
		// initializer.
		if (DEBUG) Log.d(TAG, "canBeExpanded() taskId=" + taskId);

		boolean ret = false;

		String methodNameWithParam = "canBeExpanded(int)";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// A null receiver is passed because the registered framework method is called
			// statically. The result is false when the method is not registered.
			ret = (Boolean) invoke(sKlassDualScreenManager, methodNameWithParam, null, taskId);
			if (DEBUG) Log.d(TAG, "canBeExpanded() ret=" + ret);
		}

		return ret;
	}

	static void forceFocusScreen(DualScreen screen) {
		if (DEBUG) Log.d(TAG, "forceFocusScreen() : screen=" + screen);

		String methodNameWithParam = "forceFocusScreen(DualScreen)";

		// convert
		Object nativeEnum = convertToNativeDualScreenEnum(screen);
		if (DEBUG) Log.d(TAG, "forceFocusScreen() : nativeEnum=" + nativeEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// Static counterpart of focusScreen. It uses the same display-id conversion but a null
			// receiver.
			invoke(sKlassDualScreenManager, methodNameWithParam, null, nativeEnum);
		}
	}

	static DualScreen getFocusedScreen() {
		if (DEBUG) Log.d(TAG, "getFocusedScreen()");

		String methodNameWithParam = "getFocusedScreen()";

		Object ret = null;
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The result stays null when the method is missing, and the code below then returns
			// UNKNOWN.
			ret = invoke(sKlassDualScreenManager, methodNameWithParam, null);
		}

		// convert
		DualScreen screen = DualScreen.UNKNOWN;

		if (ret != null) {
			if (DEBUG) Log.d(TAG, "getFocusedScreen() ret=" + ret);
			screen = convertToSdkDualScreenEnum(ret);
		}

		return screen;
	}

	static boolean getShrinkRequested(Context context) {
		if (DEBUG) Log.d(TAG, "getShrinkRequested()");

		String methodNameWithParam = "getShrinkRequested(Context)";

		boolean ret = false;

		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The context is passed to the framework as the only argument. The result is false
			// when the method is unavailable.
			ret = (Boolean) invoke(sKlassDualScreenManager, methodNameWithParam, null, context);
		}

		return ret;
	}

	/**
	 * Returns null when the method is missing or the framework returns null. Otherwise the
	 * framework task info is copied field by field into an SDK object.
	 */
	static SDualScreenTaskInfo getTaskInfo(int taskId) {
		if (DEBUG) Log.d(TAG, "getTaskInfo() : taskId=" + taskId);

		String methodNameWithParam = "getTaskInfo(int)";

		SDualScreenTaskInfo ret = null;

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			Object retNative = invoke(sKlassDualScreenManager, methodNameWithParam, null, taskId);
			if (retNative != null) {
				if (DEBUG) Log.d(TAG, "getTaskInfo() ret=" + retNative);
				ret = convertToSdkTaskInfo(retNative);
			}
		}

		return ret;
	}

	static int getTopRunningTaskId(DualScreen screen) {
		if (DEBUG) Log.d(TAG, "getTopRunningTaskId() : screen=" + screen);

		String methodNameWithParam = "getTopRunningTaskId(DualScreen)";

		// -1 is returned when the method is not registered.
		int ret = -1;

		// convert
		Object nativeEnum = convertToNativeDualScreenEnum(screen);
		if (DEBUG) Log.d(TAG, "getTopRunningTaskId(DualScreen) : nativeEnum=" + nativeEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			ret = (Integer) invoke(sKlassDualScreenManager, methodNameWithParam, null, nativeEnum);
		}

		return ret;
	}

	static WindowManager getWindowManager(Context context, DualScreen screen) {
		if (DEBUG) Log.d(TAG, "getWindowManager() : screen=" + screen);

		String methodNameWithParam = "getWindowManager(Context,DualScreen)";

		WindowManager ret = null;

		// convert
		Object nativeEnum = convertToNativeDualScreenEnum(screen);
		if (DEBUG) Log.d(TAG, "getWindowManager(Context, DualScreen) : nativeEnum=" + nativeEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The framework result is cast to the platform WindowManager interface. The result is
			// null when the method is missing.
			ret = (WindowManager) invoke(sKlassDualScreenManager, methodNameWithParam, null, context, nativeEnum);
		}

		return ret;
	}

	static Intent makeIntent(Context context, Intent intent, DualScreen targetScreen, int flags) {
		if (DEBUG) Log.d(TAG, "makeIntent()");

		String methodNameWithParam = "makeIntent(Context,Intent,DualScreen,int)";

		// The conversion happens only when the method exists, unlike the other screen-taking
		// methods, which convert first.
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// convert
			Object nativeEnum = convertToNativeDualScreenEnum(targetScreen);
			// reflection
			invoke(sKlassDualScreenManager, methodNameWithParam, null, context, intent, nativeEnum, flags);
		}

		// The caller's own Intent reference is returned whether or not the framework call ran. The
		// framework method's return value is not used.
		return intent;
	}

	static void moveTaskToScreen(DualScreen fromScreen, DualScreen toScreen) {
		if (DEBUG) Log.d(TAG, "moveTaskToScreen() : fromScreen=" + fromScreen + " toScreen=" + toScreen);

		String methodNameWithParam = "moveTaskToScreen(DualScreen,DualScreen)";

		// convert
		Object nativeFromEnum = convertToNativeDualScreenEnum(fromScreen);
		Object nativeToEnum = convertToNativeDualScreenEnum(toScreen);
		if (DEBUG) Log.d(TAG, "moveTaskToScreen() : nativeFromEnum=" + nativeFromEnum + " nativeToEnum=" + nativeToEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// This overload is keyed by two screen parameters. The overload below takes a task id
			// and a screen.
			invoke(sKlassDualScreenManager, methodNameWithParam, null, nativeFromEnum, nativeToEnum);
		}
	}

	static void moveTaskToScreen(int taskId, DualScreen toScreen) {
		if (DEBUG) Log.d(TAG, "moveTaskToScreen() : taskId=" + taskId + " toScreen=" + toScreen);

		String methodNameWithParam = "moveTaskToScreen(int,DualScreen)";

		// convert
		Object nativeToEnum = convertToNativeDualScreenEnum(toScreen);
		if (DEBUG) Log.d(TAG, "moveTaskToScreen() : taskId=" + taskId + " nativeToEnum=" + nativeToEnum);

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The task id comes first, matching the "moveTaskToScreen(int,DualScreen)"
			// registration.
			invoke(sKlassDualScreenManager, methodNameWithParam, null, taskId, nativeToEnum);
		}
	}

	static void sendExpandRequest(int targetTaskId) {
		if (DEBUG) Log.d(TAG, "sendExpandRequest() : targetTaskId=" + targetTaskId);

		String methodNameWithParam = "sendExpandRequest(int)";

		// reflection
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			// The target task id is passed through unchanged to the framework's static method.
			invoke(sKlassDualScreenManager, methodNameWithParam, null, targetTaskId);
		}
	}

	// 
	// private methods
	//

	private static Object convertToNativeDualScreenEnum(final DualScreen screen) {
		// Null is returned for a null screen or when displayIdToScreen is not registered. The null
		// is then passed on as the framework argument.
		Object ret = null;

		if (DEBUG) Log.d(TAG, "convertToNativeDualScreenEnum() : screen=" + screen);

		// map through the display id of the SDK enum
		if (screen != null) {
			if (checkMethod(sKlassDualScreen, "displayIdToScreen(int)")) {
				// The framework constant is found by display id rather than by name. For example,
				// the SDK constant's getDisplayId() value is boxed and handed to the framework's
				// static displayIdToScreen(int), which returns the matching framework constant.
				ret = invoke(sKlassDualScreen, "displayIdToScreen(int)", null, Integer.valueOf(screen.getDisplayId()));
			}
		}

		return ret;
	}

	private static SDualScreenTaskInfo convertToSdkTaskInfo(Object taskInfo) {
		// These defaults remain in the result for any getter that is not registered.
		int taskId = -1;
		boolean fixed = false;
		DualScreen screen = DualScreen.UNKNOWN;
		int childCoupledTaskId = -1;
		int parentCoupledTaskId = -1;

		// convert
		SDualScreenTaskInfo sdualScreenTaskInfo = null;

		if (taskInfo != null) {
			// An SDK task info is created only when getTaskId is registered. Otherwise the method
			// returns null even for a non-null framework object.
			if (checkMethod(sKlassTaskInfo, "getTaskId()")) {
				// DualScreen taskID
				if (checkMethod(sKlassTaskInfo, "getTaskId()")) {
					taskId = (Integer) invoke(sKlassTaskInfo, "getTaskId()", taskInfo);
				}
				if (DEBUG) Log.d(TAG, "convertToSdkTaskInfo() : taskId=" + taskId);
				// The object is built from the task id first. The remaining fields are then set
				// one by one, each falling back to its default from above.
				sdualScreenTaskInfo = new SDualScreenTaskInfo(taskId);

				// DualScreen screen
				if (checkMethod(sKlassTaskInfo, "getScreen()")) {
					Object retScreen = invoke(sKlassTaskInfo, "getScreen()", taskInfo);
					// The framework screen is converted back by name, so a missing or unknown
					// screen ends up as UNKNOWN.
					screen = convertToSdkDualScreenEnum(retScreen);
				}
				sdualScreenTaskInfo.setScreen(screen);

				// DualScreen fixed
				if (checkMethod(sKlassTaskInfo, "isFixed()")) {
					fixed = (Boolean) invoke(sKlassTaskInfo, "isFixed()", taskInfo);
				}
				sdualScreenTaskInfo.setFixed(fixed);

				// DualScreen childCoupledTaskId
				if (checkMethod(sKlassTaskInfo, "getChildCoupledTaskId()")) {
					// The Integer results of this getter and the parent getter are unboxed. The
					// default -1 stays when a getter is missing.
					childCoupledTaskId = (Integer) invoke(sKlassTaskInfo, "getChildCoupledTaskId()", taskInfo);
				}
				if (DEBUG) Log.d(TAG, "convertToSdkTaskInfo() : childCoupledTaskId=" + childCoupledTaskId);
				sdualScreenTaskInfo.setChildCoupledTaskId(childCoupledTaskId);

				// DualScreen parentCoupledTaskId
				if (checkMethod(sKlassTaskInfo, "getParentCoupledTaskId()")) {
					parentCoupledTaskId = (Integer) invoke(sKlassTaskInfo, "getParentCoupledTaskId()", taskInfo);
				}
				if (DEBUG) Log.d(TAG, "convertToSdkTaskInfo() : parentCoupledTaskId=" + parentCoupledTaskId);
				sdualScreenTaskInfo.setParentCoupledTaskId(parentCoupledTaskId);
			}
		}

		return sdualScreenTaskInfo;
	}

	private static int getFrameworkVersionCode() {
		String methodNameWithParam = "getFrameworkVersionCode()";

		int ret = -1;
		Object obj = null;
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			obj = invoke(sKlassDualScreenManager, methodNameWithParam, null);
		}
		if (obj != null) {
			if (DEBUG) Log.d(TAG, "getFrameworkVersionCode() ret=" + obj);
			ret = (Integer) obj;
		}

		return ret;
	}

	/**
	 * Used only for the debug log in loadKlass. It returns "UNKNOWN" when the framework method is
	 * absent or returns null.
	 */
	private static String getFrameworkVersionName() {
		String methodNameWithParam = "getFrameworkVersionName()";

		String ret = "UNKNOWN";

		Object obj = null;
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			obj = invoke(sKlassDualScreenManager, methodNameWithParam, null);
		}
		if (obj != null) {
			if (DEBUG) Log.d(TAG, "getFrameworkVersionName() ret=" + obj);
			ret = (String) obj;
		}

		return ret;
	}

	/**
	 * Returns -1 when the method is absent or returns null. Since -1 is below 9, checkVersion then
	 * passes.
	 */
	private static int getRequiredMinimumSdkVersionCode() {
		String methodNameWithParam = "getRequiredMinimumSdkVersionCode()";

		int ret = -1;
		
		Object obj = null;
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			obj = invoke(sKlassDualScreenManager, methodNameWithParam, null);
		}
		if (obj != null) {
			if (DEBUG) Log.d(TAG, "getRequiredMinimumSdkVersionCode() : " + obj);
			ret = (Integer) obj;
		}

		return ret;
	}

	/**
	 * Same fallback as getFrameworkVersionName: the string "UNKNOWN" when nothing is returned.
	 */
	private static String getRequiredMinimumSdkVersionName() {
		String methodNameWithParam = "getRequiredMinimumSdkVersionName()";

		String ret = "UNKNOWN";

		Object obj = null;
		if (checkMethod(sKlassDualScreenManager, methodNameWithParam)) {
			obj = invoke(sKlassDualScreenManager, methodNameWithParam, null);
		}
		if (obj != null) {
			if (DEBUG) Log.d(TAG, "getRequiredMinimumSdkVersionName() : " + obj);
			ret = (String) obj;
		}

		return ret;
	}

	/**
	 * Throws when the device's required minimum SDK code is above this SDK's code of 9. For
	 * example, a required code of 10 throws, while 9 or an unknown -1 passes.
	 */
	private static void checkVersion() {
		// version code of this SDK
		int VERSION = 9;

		String msg = null;
		// The framework is queried again to build the message, so the number shown comes from a
		// second call.
		if (VERSION < getRequiredMinimumSdkVersionCode()) {
			msg = "Application uses SDK(version 0.8b). " +
				  "The device requires SDK(version " + getRequiredMinimumSdkVersionCode() + ") at least";

			throw new RuntimeException(msg);
		}
	}

}
