// Stand-in for androidx.fragment's FragmentManager (an AAR): keeps the fragments of one activity (or
// of one parent fragment), runs their transactions, moves each fragment to the host's lifecycle
// state and keeps a back stack.
package androidx.fragment.app;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    final List<Fragment> mAdded = new ArrayList<>();
    final List<Fragment> mActive = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private boolean mExecuting;
    int mCurState = Fragment.INITIALIZING;
    private boolean mDestroyed;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) return f;
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        // Only added fragments are searched, by container id, whereas the library matches each
        // fragment's own id and then also searches the active fragments.
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) return mAdded.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public boolean executePendingTransactions() {
        boolean any = !mPending.isEmpty();
        execPending();
        return any;
    }

    public void popBackStack() {
        // Pops at once, whereas the library's popBackStack only queues the pop to run later on the
        // main thread.
        popBackStackImmediate();
    }

    public boolean popBackStackImmediate() {
        execPending();
        if (mBackStack.isEmpty()) return false;
        FragmentTransaction t = mBackStack.remove(mBackStack.size() - 1);
        mExecuting = true;
        try {
            t.reverse();
        } finally {
            mExecuting = false;
        }
        execPending();
        return true;
    }

    // ---- running transactions ----

    void enqueue(FragmentTransaction t, boolean now) {
        // The now flag is ignored and the queue always runs at once, so a plain commit acts like
        // commitNow; the library posts it to the main thread instead. There is also no check for a
        // commit after the state was saved, which the library rejects with IllegalStateException.
        if (mDestroyed) throw new IllegalStateException("FragmentManager has been destroyed");
        mPending.add(t);
        execPending();
    }

    private void execPending() {
        if (mExecuting) return;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction t = mPending.remove(0);
                t.run();
                if (t.mAddToBackStack) mBackStack.add(t);
            }
        } finally {
            mExecuting = false;
        }
    }

    void addFragment(Fragment f) {
        if (!mActive.contains(f)) mActive.add(f);
        if (!mAdded.contains(f)) mAdded.add(f);
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
        moveToExpectedState(f);
    }

    void removeFragment(Fragment f, boolean keepInstance) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
        if (!keepInstance) mActive.remove(f);
        moveToState(f, keepInstance ? Math.min(mCurState, Fragment.CREATED) : Fragment.INITIALIZING);
        if (!keepInstance) f.mFragmentManager = null;
    }

    void detachFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mDetached = true;
        moveToState(f, Math.min(mCurState, Fragment.CREATED));
    }

    void showHide(Fragment f, boolean hide) {
        if (f.mHidden != hide) f.performHiddenChanged(hide);
    }

    void setMaxState(Fragment f, int state) {
        f.mMaxState = state;
        moveToExpectedState(f);
    }

    void moveToExpectedState(Fragment f) {
        int target = mCurState;
        if (!f.mAdded) target = Math.min(target, Fragment.CREATED);
        target = Math.min(target, f.mMaxState);
        moveToState(f, target);
    }

    void moveToState(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(this);
                    f.mState = Fragment.CREATED;
                    f.performCreate();
                    break;
                case Fragment.CREATED:
                    f.mState = Fragment.VIEW_CREATED;
                    f.performCreateView(findContainer(f));
                    f.performActivityCreated();
                    break;
                case Fragment.VIEW_CREATED:
                    f.mState = Fragment.STARTED;
                    f.performStart();
                    break;
                default:
                    f.mState = Fragment.RESUMED;
                    f.performResume();
                    break;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    f.mState = Fragment.CREATED;
                    break;
                default:
                    f.performDestroy();
                    f.mState = Fragment.INITIALIZING;
                    f.performDetach();
                    break;
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) return null;
        View v = null;
        if (mParent != null) {
            if (mParent.getView() != null) v = mParent.getView().findViewById(f.mContainerId);
        } else {
            v = mHost.findViewById(f.mContainerId);
        }
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) v;
    }

    // ---- driven by the host ----

    void moveAll(int state) {
        mCurState = state;
        boolean was = mExecuting;
        mExecuting = true;
        try {
            for (Fragment f : new ArrayList<>(mActive)) {
                if (mActive.contains(f)) moveToExpectedState(f);
            }
        } finally {
            mExecuting = was;
        }
        if (state == Fragment.INITIALIZING) mDestroyed = true;
        execPending();
    }

    void dispatchConfigurationChanged(Configuration c) {
        for (Fragment f : new ArrayList<>(mAdded)) f.onConfigurationChanged(c);
    }

    Fragment findActive(int index) {
        return index >= 0 && index < mActive.size() ? mActive.get(index) : null;
    }
}
