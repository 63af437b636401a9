/*
 * Handles taps on the nearby screen's search icon by opening SearchActivity. onClick does not
 * start the activity directly. It packs the listener, the view and a join point into a
 * NearPersonBClickClosure and hands that to ClickFilterAspect.aroundClick. openUserSearch holds
 * the actual navigation.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.park.SearchActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

    //搜索
    class SearchClickListener implements View.OnClickListener {
        /**
         * Kept so openUserSearch can use it as the Intent's context and call startActivity on it.
         */
        final NearPersonActivity activity;

        SearchClickListener(NearPersonActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // 点击交给切面处理，再执行 openUserSearch
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundClick(new NearPersonBClickClosure(state).linkClosureAndJoinPoint(69648));
        }

        private static JoinPoint.StaticPart onClickStaticPart = null;

        static {
            // Runs once when the class loads, so onClickStaticPart is set before any onClick
            // builds its join point from it.
            initJoinPoints();
        }
        private static void initJoinPoints() {
            Factory factory = new Factory("NearPersonActivity.java", SearchClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.NearPersonActivity$2", "android.view.View", "view", "", "void"), 50);
        }
        static final void openUserSearch(SearchClickListener clickListener, View view, JoinPoint jp) {
            Intent intent;
            intent = new Intent(clickListener.activity, SearchActivity.class);
            clickListener.activity.startActivity(intent);
        }
    }
