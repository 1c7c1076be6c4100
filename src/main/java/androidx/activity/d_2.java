/*
 * Runs one of many unrelated jobs on the object `b`, with the job chosen by the integer `a`; both
 * are fixed at construction. Each branch casts `b` to the type that job needs, so the code and the
 * object must agree or `run` throws `ClassCastException`. The jobs include computing spacing for
 * the visible buttons of a `LinearLayout`, loading emoji font metadata and reporting it to a
 * callback, and dispatching pause and stop lifecycle events. Others start a delegate worker after
 * checking its constraints, or continue settling a side sheet. Any code not matched by an earlier
 * branch, such as 15 to 19 or a negative value, falls through to the side-sheet settling job.
 */
package androidx.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.p0_2;
import androidx.lifecycle.e0_2;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import buffers.BufferUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.util.concurrent.ListenableFuture;

import coroutines.CoroutineJob;
import coroutines.JobCancelledException;

import dragging.DragHelper;

import fonts.FontInfo;

import functions.ValueListener;

import futures.CancelledValue;
import futures.ResultFuture;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import lists.Lists;

import observers.ValueNotifier;

import sheets.SettleRunnable;

import spacing.LayoutAxis;
import spacing.Spacing;
import spacing.ViewBounds;
import spacing.ViewSpacing;

import strings.Strings;

import support.ConstraintTrackers;
import support.ConstraintsTracker;
import support.EmojiMetadata;
import support.LoadCallback;
import support.ViewSpacingBatch;
import support.WorkSpecRecord;
import support.WorkSpecStore;

import tags.WorkerTags;

import typeface.TypefaceFactory;

import worker.FailureResult;
import worker.RetryResult;
import worker.WorkLogger;
import worker.WorkerBase;

import workruntime.WorkRuntime;

public final class d_2 implements Runnable {
    /**
     * Selects the job; code 1 is handled in the outermost else branch, after every other code has
     * been tested.
     */
    public final int a;
    /**
     * Target of the selected job, cast inside each branch.
     */
    public final Object b;

    public d_2(int i, Object o) {
        this.a = i;
        this.b = o;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.a;
        if (i == 0) {
            ((androidx.appcompat.app.n_2) this.b).invalidateOptionsMenu();
            return;
        }
        if (i != 1) {
            if (i == 2) {
                n_2.a((n_2) this.b);
                return;
            } else if (i == 3) {
                // Collects the visible buttons and gives each a `Spacing` entry in a
                // `ViewSpacingBatch`. Leading space is the full gap to the previous button,
                // trailing space is half the gap to the next, and cross-axis space is the distance
                // to the container edges.
                LinearLayout viewGroup = (LinearLayout) this.b;
                ArrayList buttons = new ArrayList();
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = viewGroup.getChildAt(index);
                    if (childAt instanceof Button) {
                        // Skips buttons whose visibility is `View.GONE` (8), so they take no space
                        // in the computed gaps.
                        if (childAt.getVisibility() != 8) {
                            buttons.add(childAt);
                        }
                    }
                }
                // In a horizontal layout with right-to-left direction the children are laid out
                // right to left, so reversing the list keeps `previous` and `next` in on-screen
                // left-to-right order.
                if (viewGroup.getLayoutDirection() == 1 && viewGroup.getOrientation() == 0) {
                    Collections.reverse(buttons);
                }
                ViewSpacingBatch batch = null;
                // With no visible buttons `batch` stays null and nothing is posted.
                if (buttons.size() != 0) {
                    int height = viewGroup.getHeight();
                    int width = viewGroup.getWidth();
                    Rect rect = new Rect(0, 0, width, height);
                    ArrayList bounds = new ArrayList();
                    for (View view : (ArrayList<View>) buttons) {
                        bounds.add(ViewBounds.relativeTo(viewGroup, view));
                    }
                    LayoutAxis axis = viewGroup.getOrientation() == 0 ? new LayoutAxis(0, rect) : new LayoutAxis(1, rect);
                    Rect last = (Rect) bounds.get(bounds.size() - 1);
                    // Sentinel entry past the last button so every button has a following rect.
                    bounds.add(new Rect(Math.max(0, width - last.right) + width, Math.max(0, height - last.bottom) + height, width, height));
                    // Starts at zero so the first button's leading space equals its own left (or
                    // top) offset from the container.
                    Rect previous = new Rect(0, 0, 0, 0);
                    batch = new ViewSpacingBatch(viewGroup);
                    for (int index = 0; index < buttons.size(); index++) {
                        Rect current = (Rect) bounds.get(index);
                        Rect next = (Rect) bounds.get(index + 1);
                        Spacing spacing;
                        if (axis.orientation == 0) {
                            // Example for buttons at [0,100] and [150,250] in a row 300 wide. The
                            // first gets left 0 and right (150 - 100) / 2 = 25. The second gets
                            // left 150 - 100 = 50 and right 50 from the sentinel. `Math.max`
                            // clamps overlapping neighbours to zero.
                            spacing = Spacing.of(current.left - previous.right, current.top - axis.bounds.top, Math.max(0, next.left - current.right) / 2, axis.bounds.bottom - current.bottom);
                        } else {
                            // Same rule as the horizontal case, with top and bottom taking the
                            // roles of left and right.
                            spacing = Spacing.of(current.left - axis.bounds.left, current.top - previous.bottom, axis.bounds.right - current.right, Math.max(0, next.top - current.bottom) / 2);
                        }
                        ((LinkedList) batch.entries).add(new ViewSpacing((View) buttons.get(index), spacing));
                        previous = current;
                    }
                }
                if (batch != null) {
                    View target = (View) batch.view;
                    androidx.appcompat.app.a_2 action = new androidx.appcompat.app.a_2(1, target);
                    // Posting defers the work to the container's message queue instead of running
                    // it inside this `run` call.
                    target.post(new androidx.appcompat.app.q_2(batch, 8, action));
                }
                return;
            } else if (i == 4) {
                ((NestedScrollView) this.b).invalidate();
                return;
            } else if (i == 5) {
                // Loads emoji font metadata for the loader and reports success or failure to its
                // current callback. `loader.b()` is called on both paths.
                androidx.emoji2.text.s_2 loader = (androidx.emoji2.text.s_2) this.b;
                synchronized (loader.d) {
                    // A null callback means nothing is waiting for the result, so the font is not
                    // fetched.
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontInfo font = loader.c();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any non-zero result code is thrown and then caught below, so the callback
                    // receives it through `onFailed`.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadata metadata;
                    try {
                        // The nested `finally` blocks end each trace section even when typeface
                        // creation or metadata reading throws, so begin and end calls stay paired.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.a;
                        Typeface typeface = TypefaceFactory.create(context, new FontInfo[]{font}, 0);
                        MappedByteBuffer buffer = BufferUtils.mapFile(loader.a, font.uri);
                        // A missing mapped buffer or typeface is turned into a failure instead of
                        // building metadata from nothing.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new EmojiMetadata(typeface, BufferUtils.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have changed while
                    // the font was loading; a null callback drops the result.
                    synchronized (loader.d) {
                        LoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onLoaded(metadata);
                        }
                    }
                    loader.b();
                } catch (Throwable th) {
                    synchronized (loader.d) {
                        LoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onFailed(th);
                        }
                    }
                    loader.b();
                }
                return;
            } else if (i == 6) {
                // Hands the fragment's saved bundle to `viewOwner.e.f`, then clears the field so
                // the same state is not applied a second time.
                androidx.fragment.app.w_2 fragment = (androidx.fragment.app.w_2) this.b;
                androidx.fragment.app.v0_2 viewOwner = fragment.U;
                Bundle bundle = fragment.d;
                viewOwner.e.f(bundle);
                fragment.d = null;
                return;
            } else if (i == 7) {
                Iterator iterator = ((p0_2) this.b).n.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    throw new ClassCastException();
                }
                return;
            } else if (i == 8) {
                // Emits `ON_PAUSE` when `b` is zero and records that in `c`. It then emits
                // `ON_STOP` only when `a` is also zero and a pause has been recorded. Pause is
                // therefore always sent before stop, and `d` marks that stop was sent.
                e0_2 owner = (e0_2) this.b;
                int count = owner.b;
                androidx.lifecycle.u_2 registry = owner.f;
                if (count == 0) {
                    owner.c = true;
                    registry.d(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.d(androidx.lifecycle.m_2.ON_STOP);
                    owner.d = true;
                    return;
                }
                return;
            } else if (i == 9) {
                View text = (EditText) this.b;
                // Focus is requested first, then the follow-up is posted so it runs after the
                // focus change has been processed.
                text.requestFocus();
                text.post(new com.google.android.material.internal.r_2(text, 0));
                return;
            } else if (i == 10) {
                ((com.google.android.material.textfield.c) this.b).t(true);
                return;
            } else if (i == 11) {
                com.google.android.material.textfield.j_2 endIcon = (com.google.android.material.textfield.j_2) this.b;
                // The popup's current showing state is both passed to `t` and cached in `m`,
                // keeping the two in step.
                boolean isPopupShowing = endIcon.h.isPopupShowing();
                endIcon.t(isPopupShowing);
                endIcon.m = isPopupShowing;
                return;
            } else if (i == 12) {
                ((TextInputLayout) this.b).d.requestLayout();
                return;
            } else if (i == 13) {
                ((com.google.android.material.timepicker.e_2) this.b).g();
                return;
            } else if (i == 14) {
                ((CarouselLayoutManager) this.b).o0();
                return;
            } else if (i == 20) {
                CoroutineWorker coroutineWorker = (CoroutineWorker) this.b;
                // Cancels the coroutine job only when the worker's result future holds a cancelled
                // value, passing the job itself as the exception's source.
                if (coroutineWorker.f.value instanceof CancelledValue) {
                    CoroutineJob job = coroutineWorker.e;
                    job.cancel(new JobCancelledException("Job was cancelled", null, job));
                }
            } else if (i == 21) {
                ValueNotifier notifier = (ValueNotifier) this.b;
                // Delivers the same current value to every listener, and `dispatchScheduled` is
                // cleared only after all of them have run.
                for (ValueListener listener : (ArrayList<ValueListener>) notifier.listeners) {
                    listener.onChanged(notifier.value);
                }
                notifier.dispatchScheduled = false;
            } else if (i == 22) {
                int ignored = FloatingToolbarLayout.g0;
                FloatingToolbarLayout toolbarLayout = (FloatingToolbarLayout) this.b;
                AppBarLayout appBarLayout = toolbarLayout.getAppBarLayout$material_release();
                if (appBarLayout != null) {
                    // Runs `o` only when an app bar is attached; with none the toolbar is left
                    // unchanged.
                    toolbarLayout.o(appBarLayout, true);
                }
            } else if (i == 23) {
                // Creates the worker named in the input data, then completes the result future `h`
                // in one of three ways. It fails if the class name, the created worker or its
                // stored work spec is missing. It requests a retry if the spec's constraints are
                // not met. Otherwise it starts the delegate and listens to its future.
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.b;
                // If the result was already cancelled, no delegate is created.
                if (constraintTrackingWorker.h.value instanceof CancelledValue) {
                    return;
                }
                String className = constraintTrackingWorker.getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                WorkLogger logger = WorkLogger.get();
                // A null or empty class name fails immediately, logged at error level, while a
                // factory that returns no worker fails with only a debug log.
                if (className != null && className.length() != 0) {
                    // The new worker is kept in `i` so the later start call and its completion
                    // listener use the same instance.
                    WorkerBase created = constraintTrackingWorker.getWorkerFactory().createWorker(constraintTrackingWorker.getApplicationContext(), className, constraintTrackingWorker.e);
                    constraintTrackingWorker.i = created;
                    if (created == null) {
                        logger.debug(WorkerTags.TAG, "No worker to delegate to.");
                        ResultFuture future = constraintTrackingWorker.h;
                        future.set(new FailureResult());
                    } else {
                        WorkRuntime runtime = WorkRuntime.getInstance(constraintTrackingWorker.getApplicationContext());
                        WorkSpecStore workSpecStore = runtime.database.workSpecStore();
                        String uuid = constraintTrackingWorker.getId().toString();
                        WorkSpecRecord workSpec = workSpecStore.getWorkSpec(uuid);
                        if (workSpec == null) {
                            ResultFuture future = constraintTrackingWorker.h;
                            String tag = WorkerTags.TAG;
                            future.set(new FailureResult());
                        } else {
                            ConstraintTrackers trackers = runtime.trackers;
                            ConstraintsTracker constraintsTracker = new ConstraintsTracker(trackers, constraintTrackingWorker);
                            // Tracks constraints for this single work spec only, keyed by this
                            // worker's id.
                            constraintsTracker.replace(Lists.listOf(workSpec));
                            String uuid2 = constraintTrackingWorker.getId().toString();
                            if (!constraintsTracker.constraintsMet(uuid2)) {
                                logger.debug(WorkerTags.TAG, "Constraints not met for delegate " + className + ". Requesting retry.");
                                ResultFuture future = constraintTrackingWorker.h;
                                future.set(new RetryResult());
                            } else {
                                logger.debug(WorkerTags.TAG, "Constraints met for delegate ".concat(className));
                                try {
                                    WorkerBase delegate = constraintTrackingWorker.i;
                                    ListenableFuture startWork = delegate.startWork();
                                    // The listener on the delegate's future runs on the background
                                    // executor and receives both this worker and that future.
                                    startWork.a(new androidx.appcompat.app.q_2(constraintTrackingWorker, 9, startWork), constraintTrackingWorker.getBackgroundExecutor());
                                } catch (Throwable th3) {
                                    String tag = WorkerTags.TAG;
                                    String message = Strings.concat("Delegated worker ", className, " threw exception in startWork.");
                                    // Logs the exception only when the logger level is at most 3,
                                    // which is `Log.DEBUG`.
                                    if (logger.level <= 3) {
                                        Log.d(tag, message, th3);
                                    }
                                    // Read under lock `f`: if `g` was set the delegate failed
                                    // because constraints changed, so a retry is requested instead
                                    // of a failure.
                                    synchronized (constraintTrackingWorker.f) {
                                        if (constraintTrackingWorker.g) {
                                            logger.debug(tag, "Constraints were unmet, Retrying.");
                                            ResultFuture future = constraintTrackingWorker.h;
                                            future.set(new RetryResult());
                                        } else {
                                            ResultFuture future = constraintTrackingWorker.h;
                                            future.set(new FailureResult());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    logger.error(WorkerTags.TAG, "No worker to delegate to.");
                    ResultFuture future = constraintTrackingWorker.h;
                    future.set(new FailureResult());
                }
            } else {
                SettleRunnable settler = (SettleRunnable) this.b;
                // Cleared before anything else so the settler can be posted again by the call
                // below.
                settler.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settler.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                // While the drag helper is still settling, settling continues toward the same
                // target state. Once it has stopped, the state changes to the target only if the
                // behavior's `h` is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settler.continueSettlingToState(settler.targetState);
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.t(settler.targetState);
                }
            }
        } else {
            // Runs the held runnable at most once; clearing `b` afterwards makes any later run of
            // this job do nothing.
            l_2 holder = (l_2) this.b;
            Runnable runnable = holder.b;
            if (runnable != null) {
                runnable.run();
                holder.b = null;
            }
        }
    }
}
