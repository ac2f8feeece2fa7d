/*
 * Keeps an ordered list of child widgets under one widget and passes layout calls down to them.
 * reset, resetSolverVariables, setOffset and updateDrawPosition each run on the group first and
 * then on its children. add moves a widget out of its old parent group and into this one.
 * findWidget and findWidgetsIn hit-test children by draw position. computeBounds gives the box
 * that covers a list of widgets.
 */
package com.priledor;

import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    /**
     * List order matters: in findWidget a later matching child overrides an earlier one.
     */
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
        // ~(-1 << 31) is Integer.MAX_VALUE; it is the starting minimum for left and top, so the
        // first widget always replaces it.
        int maxValue = ~(-1 << 0x1F);
        Rectangle bounds = new Rectangle();
        // An empty list gives a zero-sized box at 0,0.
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
            if(widget.getX() < minX) {
                minX = widget.getX();
            }

            if(widget.getY() < minY) {
                minY = widget.getY();
            }

            if(widget.getRight() > maxRight) {
                maxRight = widget.getRight();
            }

            if(widget.getBottom() > maxBottom) {
                maxBottom = widget.getBottom();
            }

            ++index;
        }

        // Example: getX() values 10 and 30 with getRight() values 50 and 80 give left 10 and width 70; the
        // same holds for getY() and getBottom().
        bounds.set(minX, minY, maxRight - minX, maxBottom - minY);
        return bounds;
    }

    @Override
    public void reset() {
        this.children.clear();
        super.reset();
    }

    @Override
    public void updateDrawPosition() {
        super.updateDrawPosition();
        if(this.children == null) {
            return;
        }

        // Each child gets setOffset with this group's getDrawX() and getDrawY(); only children that are
        // not ConstraintWidgetContainer instances get updateDrawPosition.
        int count = this.children.size();
        int index = 0;
        while(index < count) {
            ConstraintWidget child = this.children.get(index);
            child.setOffset(this.getDrawX(), this.getDrawY());
            if(!(child instanceof ConstraintWidgetContainer)) {
                child.updateDrawPosition();
            }

            ++index;
        }
    }

    @Override
    public void resetSolverVariables(android.support.constraint.solver.Cache vSystem) {
        // Solver variables are reset on the group first, then on each direct child with the same
        // cache.
        super.resetSolverVariables(vSystem);
        int count = this.children.size();
        int index = 0;
        while(index < count) {
            this.children.get(index).resetSolverVariables(vSystem);
            ++index;
        }
    }

    /**
     * The widget is appended before it is detached from its old parent. If that parent is this
     * group, remove takes out the first equal entry, which is the earlier copy, so the widget ends
     * up moved to the end. Any existing parent must be a WidgetGroup, because of the cast.
     */
    public void add(ConstraintWidget widget) {
        this.children.add(widget);
        if(widget.getParent() != null) {
            ((WidgetGroup)widget.getParent()).remove(widget);
        }

        // Must come after the removal, because remove calls setParent(null) on the widget.
        widget.setParent(this);
    }

    /**
     * Each widget goes through add in argument order, so each is reparented the same way.
     */
    public void addAll(ConstraintWidget... widgets) {
        int count = widgets.length;
        int index = 0;
        while(index < count) {
            this.add(widgets[index]);
            ++index;
        }
    }

    /**
     * Returns the last widget in child order whose draw box holds the point, searching nested
     * groups recursively. The group itself is the fallback when no child matches, and null comes
     * back when the point is outside everything. Children are searched even when the point lies
     * outside this group's own box.
     */
    public ConstraintWidget findWidget(float x, float y) {
        int next;
        ConstraintWidget found = null;
        int left = this.getDrawX();
        int top = this.getDrawY();
        int right = left + this.getWidth();
        int bottom = top + this.getHeight();
        // Edges are inclusive here, unlike Rectangle.contains: a group at draw x 0 with width 10
        // matches x 10.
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
            // A nested group answers for itself and its children; a null answer keeps the earlier
            // match.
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
                int childLeft = child.getDrawX();
                int childTop = child.getDrawY();
                int childRight = childLeft + child.getWidth();
                int childBottom = childTop + child.getHeight();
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

    /**
     * Only direct children are tested, through Rectangle.intersects, so touching edges do not
     * count: an area at x 0 with width 10 misses a child drawn at x 10.
     */
    public ArrayList<ConstraintWidget> findWidgetsIn(int x, int y, int width, int height) {
        ArrayList<ConstraintWidget> found = new ArrayList<ConstraintWidget>();
        Rectangle area = new Rectangle();
        area.set(x, y, width, height);
        int count = this.children.size();
        int index = 0;
        for(; index < count; ++index) {
            ConstraintWidget child = this.children.get(index);
            Rectangle childBounds = new Rectangle();
            childBounds.set(child.getDrawX(), child.getDrawY(), child.getWidth(), child.getHeight());
            if(!area.intersects(childBounds)) {
                continue;
            }

            found.add(child);
        }

        return found;
    }

    /**
     * Returns the live list, so changes made through it skip add and remove and never set or clear
     * parents.
     */
    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    /**
     * Walks every ancestor and returns the outermost ConstraintWidgetContainer, or this when it is one with no such
     * ancestor; null otherwise.
     */
    public ConstraintWidgetContainer getRootGroup() {
        ConstraintWidget next;
        ConstraintWidget current = this.getParent();
        ConstraintWidgetContainer root = ((Object) this) instanceof ConstraintWidgetContainer ? ((ConstraintWidgetContainer) (Object) this) : null;
        while(current != null) {
            next = current.getParent();
            if(!(current instanceof ConstraintWidgetContainer)) {
                current = next;
                continue;
            }

            root = ((ConstraintWidgetContainer)current);
            current = next;
        }

        return root;
    }

    /**
     * Each nested group runs its own updateDrawPosition and recursion.
     */
    public void updateAll() {
        // The group's own draw position is updated before the loop, so each nested group's
        // updateAll starts from offsets this group has already set.
        this.updateDrawPosition();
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
     * The widget is detached with setParent(null) even if it was not in the list.
     */
    public void remove(ConstraintWidget constraintWidget) {
        // ArrayList.remove drops only the first equal entry.
        this.children.remove(constraintWidget);
        constraintWidget.setParent(null);
    }

    /**
     * Unlike remove, the children are not detached with setParent(null).
     */
    public void removeAll() {
        this.children.clear();
    }

    /**
     * Children are moved using this group's getRootX() and getRootY() after the superclass call.
     */
    @Override
    public void setOffset(int x, int y) {
        super.setOffset(x, y);
        int count = this.children.size();
        int index = 0;
        while(index < count) {
            // Children get the root position read after the superclass call, not the raw x and y
            // arguments.
            this.children.get(index).setOffset(this.getRootX(), this.getRootY());
            ++index;
        }
    }
}
