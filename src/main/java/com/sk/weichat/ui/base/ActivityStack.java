/*
 * Keeps one process-wide list of open activities in the order they were added, so the newest is
 * last; StackActivity adds itself in onCreate and removes itself in onDestroy. The other methods
 * read from that list or pop and finish activities, always removing an entry from the list before
 * calling finish on it.
 */
package com.sk.weichat.ui.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用页面堆栈
 */
public class ActivityStack {

    private static ActivityStack instance;
    private Stack<Activity> stack = new Stack();

    private ActivityStack() {
    }

    /**
     * Double-checked lazy creation: the first caller creates the single instance and later calls
     * return it.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public Activity getActivity(int i) {
        return (Activity) stack.get(i);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            stack.remove(activity);
        }
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    /**
     * Pops the newest activity; lastElement throws NoSuchElementException when the list is empty.
     */
    public void finishLastActivity() {
        removeAndFinish(stack.lastElement());
    }

    /**
     * Returns the entry just below the top, e.g. index 1 when three activities are open; with
     * fewer than two entries get throws.
     */
    public Activity getPreviousActivity() {
        return stack.get(stack.size() - 2);
    }

    public boolean hasActivities() {
        return stack.size() > 0;
    }

    /**
     * Returns true as soon as one entry reports isVisible; every entry is cast to VisibleActivity,
     * and an empty list gives false.
     */
    public boolean hasVisibleActivity() {
        int n = stack.size();
        boolean isVisible = false;
        for (int i = 0; i < n; i++) {
            isVisible = ((VisibleActivity) stack.get(i)).isVisible();
            if (isVisible)
                break;
        }
        return isVisible;
    }

    public int getActivityCount() {
        return stack.size();
    }

    public Activity getSecondLastActivity() {
        return stack.get(stack.size() - 2);
    }

    public Activity getTopActivity() {
        return this.stack.lastElement();
    }


    @Deprecated
    public void finishAllActivities() {
        // Removes from index 0 each time, so the oldest activity is finished first.
        while (stack.size() > 0) {
            Activity a = (Activity) stack.get(0);
            stack.remove(0);
            if (a != null)
                a.finish();
        }
    }

    /**
     * 删除指定的activity，需要同时finish
     */
    public void removeAndFinish(Activity activity) {
        if (activity != null) {
            stack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Goes back to the newest activity of exactly this class: the activities above it are removed and
     * finished. Nothing changes when no such activity is open.
     */
    public void returnTo(Class<?> clazz) {
        // Scans from the top: with [A, B, C, D] and the class of B, i is 1 and the inner loop pops
        // D and then C, leaving [A, B].
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass().equals(clazz)) {
                while (stack.size() > i + 1) {
                    removeAndFinish(stack.lastElement());
                }
                return;
            }
        }
    }

    /**
     * 删除<code>clazz</code>类型的activity并结束它
     */
    public void finishActivityByClass(Class<?> clazz) {
        // Only the oldest matching activity is removed; the break comes right after the list
        // changes, so the iterator is not advanced again.
        for (Activity a : stack) {
            if (a.getClass().equals(clazz)) {
                removeAndFinish(a);
                break;
            }
        }
    }


}
