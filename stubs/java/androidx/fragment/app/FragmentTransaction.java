// Stand-in for androidx.fragment's FragmentTransaction (an AAR): a list of add/replace/remove/show/
// hide/attach/detach operations that its FragmentManager runs on commit.
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, HIDE = 4, SHOW = 5, DETACH = 6, ATTACH = 7, MAX = 8;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        final int maxState;
        final List<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment, int containerId, String tag, int maxState) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
            this.maxState = maxState;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment f, int containerId, String tag) {
        if (f == null) throw new NullPointerException("fragment");
        mOps.add(new Op(cmd, f, containerId, tag, Fragment.RESUMED));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        // A containerViewId of 0 is accepted here, whereas the library's replace throws
        // IllegalArgumentException for it.
        return op(REPLACE, fragment, containerViewId, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, fragment, containerViewId, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, fragment, 0, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, fragment, 0, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment, 0, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment, 0, null);
    }

    public FragmentTransaction setMaxLifecycle(Fragment fragment, Lifecycle.State state) {
        int level = state == Lifecycle.State.RESUMED ? Fragment.RESUMED
                : state == Lifecycle.State.STARTED ? Fragment.STARTED : Fragment.CREATED;
        mOps.add(new Op(MAX, fragment, 0, null, level));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        // The name is ignored, whereas the library keeps it for back stack entries and for popping
        // by name.
        mAddToBackStack = true;
        return this;
    }

    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        mManager.enqueue(this, false);
        // Gives the top back stack index even when addToBackStack was not called, whereas the
        // library returns -1 for a transaction not added to the back stack.
        return mManager.mBackStack.size() - 1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        // Accepts a transaction marked with addToBackStack, whereas the library's commitNow throws
        // IllegalStateException for one.
        commit();
    }

    public void commitNowAllowingStateLoss() {
        commit();
    }

    void run() {
        for (Op op : mOps) {
            if (op.cmd == MAX) op.fragment.mMaxState = op.maxState;
        }
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old != f && old.mContainerId == op.containerId) {
                            op.replaced.add(old);
                            mManager.removeFragment(old, mAddToBackStack);
                        }
                    }
                    // fall through: the new fragment is added
                case ADD:
                    if (f.mFragmentManager != null && f.mFragmentManager != mManager) {
                        throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
                    }
                    if (op.containerId != 0) f.mContainerId = op.containerId;
                    if (op.tag != null) f.mTag = op.tag;
                    mManager.addFragment(f);
                    break;
                case REMOVE:
                    mManager.removeFragment(f, mAddToBackStack);
                    break;
                case HIDE:
                    mManager.showHide(f, true);
                    break;
                case SHOW:
                    mManager.showHide(f, false);
                    break;
                case DETACH:
                    mManager.detachFragment(f);
                    break;
                case ATTACH:
                    mManager.addFragment(f);
                    break;
                default:
                    mManager.setMaxState(f, op.maxState);
                    break;
            }
        }
    }

    /** Undoes the operations, last first (popping the back stack). */
    void reverse() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case ADD:
                case ATTACH:
                    mManager.removeFragment(f, false);
                    break;
                case REPLACE:
                    mManager.removeFragment(f, false);
                    for (Fragment old : op.replaced) mManager.addFragment(old);
                    break;
                case REMOVE:
                case DETACH:
                    mManager.addFragment(f);
                    break;
                case HIDE:
                    mManager.showHide(f, false);
                    break;
                case SHOW:
                    mManager.showHide(f, true);
                    break;
                default:
                    break;
            }
        }
    }
}
