/*
 * Handles taps on the search screen's status text. Each tap becomes a join point that passes
 * through the click-filter aspect. onRetryClicked reloads the first page of results only when the
 * text currently shows the load-failure retry message, which SearchActivity writes to loadTipView
 * after a first-page request fails.
 */
package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RetryClickListener implements View.OnClickListener {

    final SearchActivity activity;

    RetryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click is routed through the click-filter aspect, which invokes onRetryClicked
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, clickJoinPoint};
        aspect.aroundClick(new SearchRetryClickJoinPoint(args).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart joinPoint = null;


    static
    {
        initPointcut();
    }


    private static void initPointcut()
    {
        Factory factory = new Factory( "SearchActivity.java", RetryClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.park.SearchActivity$2", "android.view.View", "v", "", "void"), 89);
    }

    /**
     * The tip text is compared with the string resource, so taps while it shows loading or no-data
     * text do nothing; loadUsers(false) resets paging and starts again from the first page.
     */
    static final void onRetryClicked(RetryClickListener retryClickListener, View v, JoinPoint joinPoint)
    {
        if (retryClickListener.activity.loadTipView.getText().toString().equals(retryClickListener.activity.getString(R.string.load_fail_and_retry))) {
            retryClickListener.activity.loadUsers(false);
        }
    }
}
