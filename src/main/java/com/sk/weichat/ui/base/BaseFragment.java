/*
 * Holds a fragment's content setup back until the fragment is shown on screen. Resume, hide/show
 * and the user-visible hint can each change that state, so all three run the same check.
 * setupContent runs once for each new view the fragment gets, and isInvisible is refreshed on
 * every check.
 */
package com.sk.weichat.ui.base;

import android.view.View;

import com.sk.weichat.MyApplication;

/**
 * The base of the app's fragments: an EasyFragment (layout from getLayoutId(), initAfterCreate(Bundle,
 * boolean) once the activity is created) holding the central manager (coreManager), with a lazy hook:
 * setupContent() runs once per created view, when the fragment is first shown to the user (resumed,
 * not hidden, user-visible).
 */
public abstract class BaseFragment extends EasyFragment {
    public AppContext coreManager = MyApplication.getInstance().getCoreManager();
    /** True while the fragment is hidden or is not the page shown to the user. */
    protected boolean isInvisible;
    /** The view setupContent() last ran on. */
    private View contentView;

    /** Sets up the content when the fragment is first shown; empty unless overridden. */
    protected void setupContent() {
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    private void setupContentIfShown() {
        // Refreshed on every check, even when setup does not run, so it always reflects the latest
        // hidden and hint state.
        isInvisible = isHidden() || !getUserVisibleHint();
        View view = getView();
        // The contentView comparison runs setup once per view: later resumes on the same view skip
        // it, and a newly created view runs it again. The hint can arrive before any view exists,
        // hence the null check.
        if (view != null && view != contentView && isResumed() && !isHidden() && getUserVisibleHint()) {
            contentView = view;
            setupContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupContentIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setupContentIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setupContentIfShown();
    }
}
