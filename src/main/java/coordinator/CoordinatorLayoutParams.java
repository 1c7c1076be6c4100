/*
 * Holds the per-child layout parameters for a CoordinatorLayout: gravity, anchor, keyline, inset
 * edges and an optional CoordinatorBehavior. Only the AttributeSet constructor reads XML. It
 * resolves the layout_behavior class name, creates the behavior by reflection using a constructor
 * cache kept per thread, and then lets the behavior attach itself to these params. The other
 * constructors take only size and margins from their source. They leave every coordinator field at
 * its default: -1 for keyline and anchor id, 0 for gravities and edges, and no behavior.
 */
package coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import coordinatorres.CoordinatorStyleable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public CoordinatorBehavior behavior;
    /**
     * True whenever layout_behavior is present in XML, even if its string is empty and behavior
     * stays null.
     */
    public boolean hasBehavior;
    public int gravity;
    public int anchorGravity;
    public int keyline;
    public int anchorId;
    public View anchorView;
    public View dodgeView;
    public int insetEdge;
    public int dodgeInsetEdges;
    public int dodgeTop;
    public int dodgeLeft;

    /**
     * Both width and height are -2, the framework's WRAP_CONTENT value.
     */
    public CoordinatorLayoutParams() {
        super(-2, -2);
        this.hasBehavior = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public boolean insetAnchorStart;
    public boolean insetAnchorEnd;
    public boolean flagged;
    /**
     * Final and created in every constructor, so it is never null.
     */
    public final Rect insetRect;

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.hasBehavior = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
        // Any attribute not set in XML falls back to the same default the fields were just given.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, CoordinatorStyleable.CoordinatorLayout_Layout);
        this.gravity = typedArray.getInteger(CoordinatorStyleable.CoordinatorLayout_Layout_android_layout_gravity, 0);
        this.anchorId = typedArray.getResourceId(CoordinatorStyleable.CoordinatorLayout_Layout_layout_anchor, -1);
        this.anchorGravity = typedArray.getInteger(CoordinatorStyleable.CoordinatorLayout_Layout_layout_anchorGravity, 0);
        this.keyline = typedArray.getInteger(CoordinatorStyleable.CoordinatorLayout_Layout_layout_keyline, -1);
        this.insetEdge = typedArray.getInt(CoordinatorStyleable.CoordinatorLayout_Layout_layout_insetEdge, 0);
        this.dodgeInsetEdges = typedArray.getInt(CoordinatorStyleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges, 0);
        CoordinatorBehavior inflatedBehavior = null;
        if (typedArray.hasValue(CoordinatorStyleable.CoordinatorLayout_Layout_layout_behavior)) {
            String string = typedArray.getString(CoordinatorStyleable.CoordinatorLayout_Layout_layout_behavior);
            String widgetPackage = CoordinatorLayout.z;
            // An empty layout_behavior string skips class resolution and leaves behavior null. A
            // name that contains a dot but does not start with one is used as a fully qualified
            // class name.
            if (!TextUtils.isEmpty(string)) {
                // A leading dot is relative to the app package; a bare name is relative to the widget package, if any
                String className = string.indexOf(46) < 0 ? !TextUtils.isEmpty(CoordinatorLayout.z) ? CoordinatorLayout.z + '.' + string : string : string.startsWith(".") ? context.getPackageName() + string : string;
                try {
                    // Behavior constructors are cached per thread by class name
                    ThreadLocal threadLocal = CoordinatorLayout.B;
                    Map map = (Map) threadLocal.get();
                    if (map == null) {
                        map = new HashMap();
                        threadLocal.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(className);
                    if (constructor == null) {
                        // On a cache miss, the class is loaded without being initialised. Its
                        // constructor with the parameter types in CoordinatorLayout.A is looked
                        // up, made accessible and cached, so later inflations of the same class on
                        // this thread skip the reflection lookup.
                        constructor = Class.forName(className, false, context.getClassLoader()).getConstructor(CoordinatorLayout.A);
                        constructor.setAccessible(true);
                        map.put(className, constructor);
                    }
                    // The behavior gets the same context and attribute set, so it can read its own
                    // XML attributes.
                    inflatedBehavior = (CoordinatorBehavior) constructor.newInstance(context, attributeSet);
                } catch (Exception e) {
                    // Any failure is rethrown unchecked with the resolved class name, so inflating
                    // the layout stops. This covers an unknown class, a missing constructor, a
                    // constructor that throws, or a class that is not a CoordinatorBehavior.
                    throw new RuntimeException("Could not inflate Behavior subclass " + className, e);
                }
            }
            this.behavior = inflatedBehavior;
            this.hasBehavior = true;
        } else {
            this.hasBehavior = false;
        }
        // Recycled only after all attributes are read. The behavior is attached after this, and
        // only if one was created.
        typedArray.recycle();
        CoordinatorBehavior coordinatorBehavior = this.behavior;
        if (coordinatorBehavior != null) {
            coordinatorBehavior.attachToLayoutParams(this);
        }
    }

    /**
     * Takes only the superclass margins and size from the source. Behavior, anchor, gravity,
     * keyline and inset fields are reset to defaults, not copied.
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        super(coordinatorLayoutParams);
        this.hasBehavior = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
        this.hasBehavior = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.hasBehavior = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    /**
     * Type 0 returns the start flag and type 1 the end flag. Any other type returns false.
     */
    public final boolean isInsetSet(int type) {
        if (type == 0) {
            return this.insetAnchorStart;
        }
        if (type != 1) {
            return false;
        }
        return this.insetAnchorEnd;
    }
}
