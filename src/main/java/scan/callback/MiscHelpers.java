/*
 * Static helpers for several unrelated areas: building substitutions over type projections,
 * looking up and removing context elements, caching a completion's intercepted form, resolving
 * theme colors and drawables, reading SQLite foreign keys and indexes and naming triggers,
 * flattening scopes, and a few view, intent and bundle utilities. None of the static methods keeps
 * state between calls except through the objects passed in: getCachedContext stores into the
 * completion, and getOrCreateDbHelper stores into the holder. substituteArguments sends each
 * argument through wrapWithSync, and readIndexInfo queries the same DatabaseWrapper type that
 * getOrCreateDbHelper caches.
 */
package scan.callback;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.lifecycle.l0;

import builders.GrowableList;

import capture.CapturedConstructor;
import capture.CapturedType;
import capture.CapturingSubstitution;

import checks.Checks;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.IterableUtils;
import collections.MapUtils;

import common.CommonOps;

import context.Completion;
import context.ContextElement;
import context.ContextKey;
import context.EmptyExecContext;
import context.ExecContext;
import context.Interceptor;
import context.InterceptorKey;

import continuations.BaseContinuation;
import continuations.InterceptableCompletion;

import descriptors.ClassDescriptor;
import descriptors.ResultLog;

import dispatch.Dispatcher;

import functions.SuspendBlock;

import internal.DispatchedCompletion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lists.CompactList;

import pairs.ValuePair;

import reflect.ReflectionUtils;

import refs.RefHolder;

import resources.Registry;
import resources.ResourceLoader;
import resources.ScrollState;

import schema.ForeignKeyEntry;
import schema.IndexEntry;

import scopes.ChainedScope;
import scopes.Scope;
import scopes.Scopes;

import shapes.PositionTarget;

import sqlite.DatabaseWrapper;

import starts.ContextStart;
import starts.EmptyContextStart;

import storage.LockingStorage;
import storage.StorageManager;

import support.CompatUtils;

import text.MessageBuilder;

import types.AbstractType;
import types.IndexedSubstitution;
import types.LazyType;
import types.MapSubstitution;
import types.Projection;
import types.ProjectionImpl;
import types.SimpleType;
import types.Substitution;
import types.TypeAttributes;

import util.MathUtil;

/**
 * Holds one abstract method for subclasses; every helper is static and needs no instance.
 */
public abstract class MiscHelpers {
    public static Registry registry;

    public abstract void adjustPosition(PositionTarget target, float x, float y);

    /**
     * For an IndexedSubstitution, pairs arguments with parameters by index, wraps each pair with
     * wrapWithSync, and builds a new IndexedSubstitution from the original parameters and the
     * wrapped arguments. Any other substitution is wrapped in a CapturingSubstitution. Both
     * results pass true as the last constructor flag.
     */
    public static Substitution substituteArguments(Substitution substitution) {
        Substitution result;
        if (substitution instanceof IndexedSubstitution) {
            IndexedSubstitution indexed = (IndexedSubstitution) substitution;
            Projection[] arguments = indexed.arguments;
            Checks.checkNotNullParameter("<this>", arguments);
            ResultLog[] parameters = indexed.parameters;
            Checks.checkNotNullParameter("other", parameters);
            // Pairing stops at the shorter array: with 3 arguments and 2 parameters only 2 pairs
            // are made, and the third argument is left out of the result.
            int min = Math.min(arguments.length, parameters.length);
            ArrayList zipped = new ArrayList<>(min);
            for (int i = 0; i < min; i++) {
                Projection argument = arguments[i];
                ResultLog parameter = parameters[i];
                zipped.add(new ValuePair(argument, parameter));
            }
            // The pair count sizes the list up front; it is only a capacity hint.
            ArrayList wrapped = new ArrayList<>(IterableUtils.sizeOrDefault(zipped));
            for (ValuePair pair : (ArrayList<ValuePair>) zipped) {
                wrapped.add(wrapWithSync((Projection) pair.first, (ResultLog) pair.second));
            }
            Projection[] wrappedArguments = (Projection[]) wrapped.toArray(new Projection[0]);
            result = new IndexedSubstitution(parameters, wrappedArguments, true);
        } else {
            result = new CapturingSubstitution(substitution, true);
        }

        return result;
    }

    /**
     * The ignoreCase parameter is reused as the result. Identical chars always match. If the chars
     * differ and ignoreCase is false, the result is false. Otherwise the upper-case forms are
     * compared, and then the lower case of each upper-case form, which catches letters whose
     * upper-case forms differ but fold to the same lower case. For example, 'a' and 'A' with
     * ignoreCase true both become 'A', so the result is true.
     */
    public static final boolean charsEqualIgnoreCase(char first, char second, boolean ignoreCase) {
        boolean caseMatch = true;
        boolean exactMatch = true;
        if (first == second) {
            ignoreCase = exactMatch;
        } else {
            if (!ignoreCase) {
                return false;
            }

            ignoreCase = caseMatch;
            if (Character.toUpperCase(first) != Character.toUpperCase(second)) {
                if (Character.toLowerCase(Character.toUpperCase(first)) == Character.toLowerCase(Character.toUpperCase(second))) {
                    ignoreCase = caseMatch;
                } else {
                    ignoreCase = false;
                }
            }
        }

        return ignoreCase;
    }

    /**
     * Treats a single element as a one-entry context: the element comes back only when its own key
     * equals the requested key, otherwise null.
     */
    public static ContextElement getElementOrNull(ContextElement element, ContextKey key) {
        Checks.checkNotNullParameter("key", (Object) key);
        ContextElement result;
        if (Checks.areEqual(element.getKey(), (Object) key)) {
            result = element;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Prefers a color list loaded by resource id through ResourceLoader. It falls back to the
     * TypedArray's own getColorStateList when the attribute is absent, when its resource id is 0
     * (for example, an inline color value), or when the loader returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ResourceLoader.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }

        return array.getColorStateList(index);
    }

    /**
     * Same lookup as getColorStateList, but it reads the attribute from the state's typedArray
     * field, which must hold a TypedArray or the cast throws. The fallback goes through the
     * state's own getColorStateList.
     */
    public static ColorStateList getColorStateListCompat(Context context, ScrollState state, int index) {
        TypedArray typedArray = (TypedArray) state.typedArray;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ResourceLoader.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }

        return state.getColorStateList(index);
    }

    /**
     * Resolves a drawable by resource id through CompatUtils first, and falls back to
     * TypedArray.getDrawable when the attribute is missing, the id is 0, or no drawable is
     * returned.
     */
    public static Drawable getDrawableCompat(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = CompatUtils.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        return array.getDrawable(index);
    }

    /**
     * Completions that are not InterceptableCompletion are returned unchanged. For interceptable
     * ones, the intercepted form is worked out once and stored in the intercepted field, so later
     * calls return the cached value without another context lookup.
     */
    public static Completion getCachedContext(Completion completion) {
        Checks.checkNotNullParameter("<this>", completion);
        InterceptableCompletion interceptable;
        if (completion instanceof InterceptableCompletion) {
            interceptable = (InterceptableCompletion) completion;
        } else {
            interceptable = null;
        }

        if (interceptable != null) {
            completion = interceptable.intercepted;
            if (completion == null) {
                ExecContext execContext = interceptable.context;
                // An interceptable completion whose intercepted value is not yet cached must carry
                // a context here.
                Checks.checkNotNull(execContext);
                Interceptor interceptor = (Interceptor) execContext.get(InterceptorKey.INSTANCE);
                Completion intercepted;
                // Any interceptor found under InterceptorKey must also be a Dispatcher, or the
                // cast throws. With no interceptor, the completion caches itself as its own
                // intercepted form.
                if (interceptor != null) {
                    Dispatcher dispatcher = (Dispatcher) interceptor;
                    intercepted = new DispatchedCompletion(dispatcher, interceptable);
                } else {
                    intercepted = interceptable;
                }

                interceptable.intercepted = intercepted;
                completion = intercepted;
            }
        }

        return completion;
    }

    public static String getTriggerName(String tableName, String triggerType) {
        Checks.checkNotNullParameter("tableName", tableName);
        Checks.checkNotNullParameter("triggerType", triggerType);
        // Wraps the name in backticks so it can be used as a quoted SQL identifier; for example,
        // table "user" and type "INSERT" give `room_table_modification_trigger_user_INSERT`.
        StringBuilder builder = new StringBuilder("`room_table_modification_trigger_");
        builder.append(tableName);
        builder.append('_');
        builder.append(triggerType);
        builder.append('`');
        return builder.toString();
    }

    /**
     * Reuses the wrapper cached in the holder while it wraps this same database. If the holder is
     * empty, or its wrapper wraps another database (the XOR with true negates the equality), a new
     * wrapper replaces it in the holder.
     */
    public static DatabaseWrapper getOrCreateDbHelper(RefHolder holder, SQLiteDatabase database) {
        Checks.checkNotNullParameter("refHolder", (Object) holder);
        Checks.checkNotNullParameter("sqLiteDatabase", database);
        Object cached = holder.value;
        DatabaseWrapper wrapper;
        if (cached == null || (Checks.areEqual((wrapper = (DatabaseWrapper) cached).database, database) ^ true)) {
            wrapper = new DatabaseWrapper(database);
            holder.value = wrapper;
        }

        return wrapper;
    }

    // Maps a single-bit type flag to its bit position.
    public static int indexOfType(int type) {
        // Only the ten powers of two from 1 to 512 are accepted: 16 gives 4 and 512 gives 9, while
        // 0, 3 or 1024 throw IllegalArgumentException with the value in the message.
        int index;
        if (type == 1) {
            index = 0;
        } else if (type == 2) {
            index = 1;
        } else if (type == 4) {
            index = 2;
        } else if (type == 8) {
            index = 3;
        } else if (type == 16) {
            index = 4;
        } else if (type == 32) {
            index = 5;
        } else if (type == 64) {
            index = 6;
        } else if (type == 128) {
            index = 7;
        } else if (type == 256) {
            index = 8;
        } else {
            if (type != 512) {
                throw new IllegalArgumentException(MessageBuilder.concat(type, "type needs to be >= FIRST and <= LAST, type="));
            }

            index = 9;
        }

        return index;
    }

    /**
     * Every bit of source must be set in the event's source. For example, event source 0x1002
     * matches 0x1002 but not 0x2002, since the AND leaves only 0x0002. A source of 0 matches every
     * event.
     */
    public static boolean isFromSource(MotionEvent event, int source) {
        boolean matches;
        if ((event.getSource() & source) == source) {
            matches = true;
        } else {
            matches = false;
        }

        return matches;
    }

    /**
     * The threshold is inclusive: a font scale of exactly 1.3 counts as large, and 1.15 does not.
     */
    public static boolean isLargeFontScale(Context context) {
        boolean large;
        if (context.getResources().getConfiguration().fontScale >= 1.3F) {
            large = true;
        } else {
            large = false;
        }

        return large;
    }

    /**
     * Removing the element's own key leaves the empty context. For any other key the element
     * itself is returned, which requires it to also be an ExecContext or the cast throws.
     */
    public static ExecContext minusKey(ContextElement element, ContextKey key) {
        Checks.checkNotNullParameter("key", (Object) key);
        ExecContext result;
        if (Checks.areEqual(element.getKey(), (Object) key)) {
            result = EmptyExecContext.INSTANCE;
        } else {
            result = (ExecContext) element;
        }

        return result;
    }

    /**
     * BaseContinuation blocks build their own delegate through create. Any other block gets a
     * start object, picked by comparing the completion's context by identity with the
     * empty-context singleton. The two start constructors take the block, completion and receiver
     * in different orders.
     */
    public static Completion createDelegate(SuspendBlock block, Completion receiver, Completion completion) {
        Checks.checkNotNullParameter("<this>", block);
        Completion delegate;
        if (block instanceof BaseContinuation) {
            delegate = ((BaseContinuation) block).create(receiver, completion);
        } else {
            ExecContext execContext = completion.getContext();
            if (execContext == EmptyExecContext.INSTANCE) {
                delegate = new EmptyContextStart(block, completion, receiver);
            } else {
                delegate = new ContextStart(completion, execContext, block, receiver);
            }
        }

        return delegate;
    }

    public static ExecContext plusContext(ContextElement element, ExecContext execContext) {
        Checks.checkNotNullParameter("context", execContext);
        return CommonOps.plusContext(element, execContext);
    }

    /**
     * A null parameter, or a projection whose kind is 1, passes through unchanged. When the
     * parameter's variance index equals the projection's kind, a star projection becomes a kind 1
     * projection over a LazyType, and any other projection is rebuilt from its type alone. In
     * every remaining case the projection is captured.
     */
    public static final Projection wrapWithSync(Projection projection, ResultLog parameter) {
        Projection result = projection;
        if (parameter != null) {
            if (projection.getKind() == 1) {
                result = projection;
            } else if (parameter.getVarianceIndex() == projection.getKind()) {
                if (projection.isStar()) {
                    StorageManager storage = LockingStorage.NO_LOCKS;
                    Checks.checkNotNullExpressionValue("NO_LOCKS", storage);
                    l0 computation = new l0(28, projection);
                    LazyType lazyType = new LazyType(storage, computation);
                    result = new ProjectionImpl(1, lazyType);
                } else {
                    AbstractType type = projection.getType();
                    result = new ProjectionImpl(type);
                }
            } else {
                // The captured type reuses the same projection for both itself and its
                // constructor, with empty attributes, and is wrapped as a kind 1 projection.
                CapturedConstructor constructor = new CapturedConstructor(projection);
                TypeAttributes.Companion.getClass();
                TypeAttributes attributes = TypeAttributes.EMPTY;
                CapturedType captured = new CapturedType(projection, constructor, false, attributes);
                result = new ProjectionImpl(1, captured);
            }
        }

        return result;
    }

    /**
     * Builds a map from each type constructor of the source class's declared type parameters to a
     * projection of the default type of the target class's declared type parameters, paired by
     * position through CollectionUtils.zip. The result is a MapSubstitution with false as its
     * flag.
     */
    public static final MapSubstitution createSubstitution(ClassDescriptor from, ClassDescriptor to) {
        Checks.checkNotNullParameter("from", from);
        Checks.checkNotNullParameter("to", to);
        from.getDeclaredTypeParameters().size();
        to.getDeclaredTypeParameters().size();
        Iterable fromParameters = from.getDeclaredTypeParameters();
        Checks.checkNotNullExpressionValue("from.declaredTypeParameters", fromParameters);
        ArrayList constructors = new ArrayList<>(IterableUtils.sizeOrDefault(fromParameters));
        for (ResultLog parameter : (Iterable<ResultLog>) fromParameters) {
            constructors.add(parameter.getTypeConstructor());
        }

        Iterable toParameters = to.getDeclaredTypeParameters();
        Checks.checkNotNullExpressionValue("to.declaredTypeParameters", toParameters);
        ArrayList projections = new ArrayList<>(IterableUtils.sizeOrDefault(toParameters));
        for (ResultLog parameter : (Iterable<ResultLog>) toParameters) {
            SimpleType defaultType = parameter.getDefaultType();
            Checks.checkNotNullExpressionValue("it.defaultType", defaultType);
            projections.add(MathUtil.toProjection(defaultType));
        }

        Map map = MapUtils.toMap(CollectionUtils.zip(constructors, projections));
        return new MapSubstitution(map, false);
    }

    /**
     * Reads the id, seq, from and to columns of every remaining row into ForeignKeyEntry objects
     * and returns them as a sorted list. Reading starts from the cursor's current position, and
     * the cursor is left open for the caller to close.
     */
    public static final List readForeignKeyInfos(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        // The capacity of 10 is only a starting size; the list grows as rows are added.
        GrowableList entries = new GrowableList(10);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            int seq = cursor.getInt(seqIndex);
            String fromColumn = cursor.getString(fromIndex);
            Checks.checkNotNullExpressionValue("cursor.getString(fromColumnIndex)", fromColumn);
            String toColumn = cursor.getString(toIndex);
            Checks.checkNotNullExpressionValue("cursor.getString(toColumnIndex)", toColumn);
            entries.add(new ForeignKeyEntry(fromColumn, id, seq, toColumn));
        }

        return CollectionUtils.sorted(CommonOps.buildList(entries));
    }

    public static final IndexEntry readIndexInfo(DatabaseWrapper database, String name, boolean unique) {
        StringBuilder query = new StringBuilder("PRAGMA index_xinfo(`");
        query.append(name);
        query.append("`)");
        Cursor cursor = database.query(query.toString());

        missingColumns: {
            IndexEntry entry;
            try {
                int seqnoIndex = cursor.getColumnIndex("seqno");
                int cidIndex = cursor.getColumnIndex("cid");
                int nameIndex = cursor.getColumnIndex("name");
                int descIndex = cursor.getColumnIndex("desc");
                // getColumnIndex returns -1 for an absent column. Leaving the labeled block then
                // skips building the entry and goes on to the final close and the null return.
                if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                    break missingColumns;
                }

                // Both maps are keyed by seqno, so the column and order lists come out in key
                // order whatever order the rows arrive in. For example, rows (seqno 1, "b", desc
                // 1) and (seqno 0, "a", desc 0) give columns [a, b] and orders [ASC, DESC].
                TreeMap columns = new TreeMap<>();
                TreeMap orders = new TreeMap<>();

                while (cursor.moveToNext()) {
                    // Rows with a negative cid are skipped; in SQLite's index_xinfo output these
                    // mark the rowid or expressions rather than a table column.
                    if (cursor.getInt(cidIndex) < 0) {
                        continue;
                    }

                    int seqno = cursor.getInt(seqnoIndex);
                    String columnName = cursor.getString(nameIndex);
                    String order = cursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                    Integer key = seqno;
                    Checks.checkNotNullExpressionValue("columnName", columnName);
                    columns.put(key, columnName);
                    orders.put(seqno, order);
                }

                Collection columnValues = columns.values();
                Checks.checkNotNullExpressionValue("columnsMap.values", columnValues);
                List columnList = CollectionUtils.toList(columnValues);
                Collection orderValues = orders.values();
                Checks.checkNotNullExpressionValue("ordersMap.values", orderValues);
                List orderList = CollectionUtils.toList(orderValues);
                entry = new IndexEntry(name, unique, columnList, orderList);
            } catch (Throwable failure) {
                // Closes the cursor with the failure attached, and the finally block lets the
                // original throwable propagate unchanged.
                try {
                    throw failure;
                } finally {
                    CompatUtils.closeFinally(cursor, failure);
                }
            }

            // Normal path: the cursor is closed here, after the try has finished without error.
            CompatUtils.closeFinally(cursor, null);
            return entry;
        }

        CompatUtils.closeFinally(cursor, null);
        return null;
    }

    /**
     * Looks up a hidden TextView method by reflection and calls it only when it exists, so on
     * platform builds without it the call does nothing.
     */
    public static void setButtonShapeEnabled(TextView view, boolean enabled) {
        Class[] parameterTypes = {boolean.class};
        Method method = ReflectionUtils.findMethod(TextView.class, "hidden_semSetButtonShapeEnabled", parameterTypes);
        if (method != null) {
            ReflectionUtils.invokeMethod(view, method, enabled);
        }

    }

    /**
     * Looks up the two-argument overload of the same hidden method, passing the extra int flag
     * through; it is also skipped silently when absent.
     */
    public static void setButtonShapeEnabledWithFlag(TextView view, boolean enabled, int flag) {
        Class[] parameterTypes = {boolean.class, int.class};
        Method method = ReflectionUtils.findMethod(TextView.class, "hidden_semSetButtonShapeEnabled", parameterTypes);
        if (method != null) {
            ReflectionUtils.invokeMethod(view, method, enabled, flag);
        }

    }

    // Writes a presence flag, followed by the parcelable when it is not null.
    // Flattens nested chained scopes and skips empty ones.
    public static Scope createChainedScope(String debugName, List scopeList) {
        Checks.checkNotNullParameter("debugName", debugName);
        CompactList flattened = new CompactList();
        // Each loop pass resets result to the EMPTY scope, so once the iterator is exhausted,
        // result holds EMPTY as the fallback for a list that flattens to nothing.
        Iterator iterator = scopeList.iterator();
        Scope result;
        while (true) {
            boolean hasNext = iterator.hasNext();
            result = Scopes.EMPTY;
            if (!hasNext) {
                break;
            }

            Scope scope = (Scope) iterator.next();
            // EMPTY is skipped by identity. A chained scope contributes its element array, which
            // is added without further unwrapping.
            if (scope != result) {
                if (scope instanceof ChainedScope) {
                    Scope[] elements = ((ChainedScope) scope).scopes;
                    Checks.checkNotNullParameter("elements", elements);
                    flattened.addAll(ArrayUtils.asList(elements));
                    continue;
                }

                flattened.add(scope);
            }
        }

        int size = flattened.size;
        // With no scopes left the result is EMPTY, and with exactly one the scope itself is
        // returned. Only two or more are wrapped in a new ChainedScope: for example, [EMPTY, A,
        // Chain(B, C)] gives Chain(A, B, C) under the given debug name.
        if (size != 0) {
            if (size != 1) {
                result = new ChainedScope(debugName, (Scope[]) flattened.toArray(new Scope[0]));
            } else {
                result = (Scope) flattened.get(0);
            }
        }

        return result;
    }

    /**
     * Consumes the extra: it is removed after being read, so a second call on the same intent
     * returns null, as does a null intent.
     */
    public static String readFragmentArgsKey(Intent intent) {
        if (intent == null) {
            return null;
        }

        String key = intent.getStringExtra(":settings:fragment_args_key");
        intent.removeExtra(":settings:fragment_args_key");
        return key;
    }

    /**
     * The arguments bundle must be non-null; the flag is always set to true.
     */
    public static void markSettingSearchedView(Bundle arguments) {
        arguments.putBoolean("is_setting_searched_view", true);
    }
}
