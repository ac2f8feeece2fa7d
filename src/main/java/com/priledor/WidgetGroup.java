package com.priledor;

import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.f;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    public WidgetGroup() {
    }

    public WidgetGroup(int x, int y) {
        super(x, y);
    }

    public WidgetGroup(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public static Rectangle computeBounds(ArrayList<ConstraintWidget> widgets) {
        int maxRight;
        int minY;
        int minX;
        // Integer.MAX_VALUE, so the first widget always sets both minimums.
        int maxValue = ~(-1 << 0x1F);
        Rectangle bounds = new Rectangle();
        // An empty list gives an all-zero rectangle.
        if(widgets.size() == 0) {
            return bounds;
        }

        int count = widgets.size();
        minY = minX = maxValue;
        int maxBottom = 0;
        maxRight = 0;
        int index = 0;
        while(index < count) {
            ConstraintWidget widget = widgets.get(index);
            if(widget.s0() < minX) {
                minX = widget.s0();
            }

            if(widget.t0() < minY) {
                minY = widget.t0();
            }

            if(widget.e0() > maxRight) {
                maxRight = widget.e0();
            }

            if(widget.w() > maxBottom) {
                maxBottom = widget.w();
            }

            ++index;
        }

        // Example: s0() values 10 and 30 with e0() values 50 and 80 give left 10 and width 70; the
        // same holds for t0() and w().
        bounds.set(minX, minY, maxRight - minX, maxBottom - minY);
        return bounds;
    }

    /**
     * Children are cleared before the superclass call.
     */
    @Override
    public void I0() {
        this.children.clear();
        super.I0();
    }

    @Override
    public void M1() {
        super.M1();
        // Guards the case where this runs during the superclass constructor, before field
        // initializers have set children.
        if(this.children == null) {
            return;
        }

        // Each child gets t1 with this group's H() and I(); only children that are not f instances
        // get M1.
        int count = this.children.size();
        int index = 0;
        while(index < count) {
            ConstraintWidget child = this.children.get(index);
            child.t1(this.H(), this.I());
            if(!(child instanceof f)) {
                child.M1();
            }

            ++index;
        }
    }

    @Override
    public void O0(android.support.constraint.solver.c vSystem) {
        super.O0(vSystem);
        int count = this.children.size();
        int index = 0;
        while(index < count) {
            this.children.get(index).O0(vSystem);
            ++index;
        }
    }

    /**
     * The widget is appended first and then detached from its previous parent, which must be a
     * WidgetGroup or the cast fails.
     */
    public void add(ConstraintWidget widget) {
        this.children.add(widget);
        if(widget.a0() != null) {
            ((WidgetGroup)widget.a0()).remove(widget);
        }

        // Must come after the removal, because remove calls v1(null) on the widget.
        widget.v1(this);
    }

    public void addAll(ConstraintWidget... widgets) {
        int count = widgets.length;
        int index = 0;
        while(index < count) {
            this.add(widgets[index]);
            ++index;
        }
    }

    /**
     * Edges count as inside here, unlike Rectangle.contains; later matches override earlier ones,
     * so the last matching child wins and this group is returned only if no child matches.
     */
    public ConstraintWidget findWidget(float x, float y) {
        int next;
        ConstraintWidget found = null;
        int left = this.H();
        int top = this.I();
        int right = left + this.p0();
        int bottom = top + this.J();
        if(x >= (((float)left)) && x <= (((float)right)) && (y >= (((float)top)))) {
            if(y <= (((float)bottom))) {
                found = this;
            }
        }

        int count = this.children.size();
        int index = 0;
        while(index < count) {
            ConstraintWidget child = this.children.get(index);
            WidgetGroup group;
            // A nested group is tested only through its own findWidget, which checks its own box
            // and its children.
            if((child instanceof WidgetGroup)) {
                group = (WidgetGroup)child;
                ConstraintWidget inner = group.findWidget(x, y);
                if(inner == null) {
                    next = index + 1;
                }
                else {
                    found = inner;
                    next = index + 1;
                }
            }
            else {
                int childLeft = child.H();
                int childTop = child.I();
                int childRight = childLeft + child.p0();
                int childBottom = childTop + child.J();
                if(x >= (((float)childLeft)) && x <= (((float)childRight)) && y >= (((float)childTop))) {
                    if(y > (((float)childBottom))) {
                        next = index + 1;
                    }
                    else {
                        found = child;
                        next = index + 1;
                    }
                }
                else {
                    next = index + 1;
                }
            }

            index = next;
        }

        return found;
    }

    public ArrayList<ConstraintWidget> findWidgetsIn(int x, int y, int width, int height) {
        ArrayList<ConstraintWidget> found = new ArrayList<ConstraintWidget>();
        Rectangle area = new Rectangle();
        area.set(x, y, width, height);
        int count = this.children.size();
        int index = 0;
        for(; index < count; ++index) {
            ConstraintWidget child = this.children.get(index);
            Rectangle childBounds = new Rectangle();
            childBounds.set(child.H(), child.I(), child.p0(), child.J());
            if(!area.intersects(childBounds)) {
                continue;
            }

            found.add(child);
        }

        return found;
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    /**
     * Walks every ancestor and returns the outermost f, or this when it is an f with no f
     * ancestor; null otherwise.
     */
    public f getRootGroup() {
        ConstraintWidget next;
        ConstraintWidget current = this.a0();
        f root = this instanceof f ? ((f)this) : null;
        while(current != null) {
            next = current.a0();
            if(!(current instanceof f)) {
                current = next;
                continue;
            }

            root = ((f)current);
            current = next;
        }

        return root;
    }

    /**
     * Each nested group runs its own M1 and recursion.
     */
    public void updateAll() {
        this.M1();
        if(this.children == null) {
            return;
        }

        int count = this.children.size();
        int index = 0;
        while(index < count) {
            ConstraintWidget child = this.children.get(index);
            if((child instanceof WidgetGroup)) {
                ((WidgetGroup)child).updateAll();
            }

            ++index;
        }
    }

    /**
     * The widget is detached with v1(null) even if it was not in the list.
     */
    public void remove(ConstraintWidget constraintWidget) {
        this.children.remove(constraintWidget);
        constraintWidget.v1(null);
    }

    /**
     * Unlike remove, the children are not detached with v1(null).
     */
    public void removeAll() {
        this.children.clear();
    }

    /**
     * Children are moved using this group's g0() and h0() after the superclass call.
     */
    @Override
    public void t1(int x, int y) {
        super.t1(x, y);
        int count = this.children.size();
        int index = 0;
        while(index < count) {
            this.children.get(index).t1(this.g0(), this.h0());
            ++index;
        }
    }
}
