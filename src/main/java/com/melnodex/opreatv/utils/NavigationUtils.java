/*
 * Manages fragment navigation in the support FragmentManager and keeps a static stack of (name,
 * fragment) records alongside its back stack. addFragment adds a fragment to main_layout, hides an
 * earlier one, pushes a record and a named back-stack entry. popBackStackAbove pops the top entry
 * and one record together, and popAllFragments clears both. The replace methods add an unnamed
 * back-stack entry but push no record. Several entry points use the static MainActivity.Instance
 * instead of a passed activity.
 */
package com.melnodex.opreatv.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;

import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.MainActivity;
import com.calnodor.StringUtil;

import java.util.Stack;

public class NavigationUtils {
    public static final String LOG_TAG = "FragmentControl";

    /**
     * Index 0 is the bottom and the last element is the top. Because Stack is a Vector, get(i)
     * counts from the bottom.
     */
    public static Stack<Pair<String, Fragment>> fragmentStack = new Stack<Pair<String, Fragment>>();

    public static final String MAIN_FRAGMENT = "TabFragment";

    public static boolean popAllFragments(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        clearFragmentStack();
        return true;
    }

    /**
     * The search runs from bottom to top, so if names repeat, the oldest matching fragment is
     * returned. An empty name returns null.
     */
    public static Fragment findFragment(String fragName) {
        if (StringUtil.isEmpty(fragName)) {
            return null;
        }
        for (int i = 0; i < fragmentStack.size(); i++) {
            Pair<String, Fragment> p = fragmentStack.get(i);
            if (p.first.equals(fragName)) {
                return p.second;
            }
        }
        return null;
    }

    public static Fragment getTopFragment() {
        Fragment frag = null;
        if (fragmentStack.size() > 0) {
            Pair<String, Fragment> p = fragmentStack.get(fragmentStack.size() - 1);
            frag = p.second;
        }
        return frag;
    }

    public static String getTopFragmentName() {
        // When no records exist, the main tab fragment's name is reported.
        String name = MAIN_FRAGMENT;
        if (fragmentStack.size() > 0) {
            Pair<String, Fragment> p = fragmentStack.get(fragmentStack.size() - 1);
            name = p.first;
        }
        return name;
    }

    public static final void replaceMainFragment(int layout, Fragment fragment) {
        replaceFragmentInActivity(MainActivity.Instance, layout, fragment);
    }

    public static final void replaceFragmentInActivity(FragmentActivity activity, int layout, Fragment fragment) {
        replaceFragmentInManager(activity.getSupportFragmentManager(), layout, fragment);
    }

    public static final void replaceFragmentInManager(FragmentManager manager, int layout, Fragment fragment) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(layout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(null);
        // commitAllowingStateLoss still commits after the activity's state has been saved. Such a
        // transaction can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public static final boolean popMainFragment() {
        return popFragmentFromActivity(MainActivity.Instance);
    }

    public static final boolean popFragmentFromActivity(FragmentActivity activity) {
        // Keeping one entry means the bottom back-stack entry is never popped here.
        return popBackStackAbove(activity.getSupportFragmentManager(), 1);
    }

    /**
     * The method pops only when the entry count exceeds keepCount. It then removes the single top
     * entry by its id, along with one record. For example, with 3 entries and a keepCount of 1,
     * the third entry is popped. Any throwable is logged, and the method returns false.
     */
    public static final boolean popBackStackAbove(FragmentManager manager, int keepCount) {
        try {
            if (manager.getBackStackEntryCount() > keepCount) {
                FragmentManager.BackStackEntry entry = manager
                        .getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
                manager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popFragmentRecords(1);
                return true;
            }
        } catch (Throwable t) {
            AppLog.e("NavigationUtil", t);
        }
        return false;
    }

    public static void clearFragmentStack() {
        fragmentStack.clear();
    }

    /**
     * Popping more records than exist only logs, once for each missing record.
     */
    public static void popFragmentRecords(int count) {
        for (int i = 0; i < count; i++) {
            if (fragmentStack.size() > 0) {
                Pair<String, Fragment> p = fragmentStack.pop();
                AppLog.info(LOG_TAG, "pop fragment:" + p.first);
            } else {
                AppLog.d(LOG_TAG, "pop fragment error");
            }
        }
    }

    public static void pushFragmentRecord(Fragment frag, String fName) {
        Pair<String, Fragment> p = new Pair<String, Fragment>(fName, frag);
        fragmentStack.push(p);
    }

    public static enum FragType {
        Type_Main_Flag, Type_Sub_Flag, Type_Content_Flag
    }

    /**
     * The enter animation is applied only when anim is non-zero, and no exit animation is set. The
     * transaction is named fName, and the record is pushed before commit.
     */
    private static boolean addFragment(Fragment frag, String fName, FragType type, int anim) {
        FragmentManager manager = MainActivity.Instance.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (anim != 0)
            ft.setCustomAnimations(anim, 0);
        ft.add(R.id.main_layout, frag, fName);
        // The fragment hidden is the one second from the top before the push. For example, with
        // records [A, B], adding C hides A while B stays visible.
        if (fragmentStack.size() > 1) {
            Pair<String, Fragment> p = fragmentStack.get(fragmentStack.size() - 2);
            ft.hide(p.second);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(fName);
        pushFragmentRecord(frag, fName);
        ft.commitAllowingStateLoss();
        return true;
    }

    public static boolean showMainFragment(Fragment frag, String fragName) {
        return showMainFragmentWithAnim(frag, fragName, 0);
    }

    public static boolean showMainFragmentWithAnim(Fragment frag, String fragName, int animId) {
        try {
            return addFragment(frag, fragName, FragType.Type_Main_Flag, animId);
        } catch (Throwable t) {
            // Any throwable from addFragment is logged and reported as false. showSubFragment
            // catches only Exception.
            AppLog.d(LOG_TAG, "show main fragement error");
            return false;
        }

    }

    public static boolean showSubFragment(Fragment frag, String name) {
        try {
            return addFragment(frag, name, FragType.Type_Sub_Flag, 0);
        } catch (Exception e) {
            AppLog.d(LOG_TAG, "show sub fragement error");
            return false;
        }
    }
}
