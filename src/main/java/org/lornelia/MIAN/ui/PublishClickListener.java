package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Handles clicks on the activity's publish text by routing each one through ClickFilterAspect,
 * after which handleClick shows the activity's publish-type popup anchored at the clicked view.
 */
class PublishClickListener implements View.OnClickListener {
	final MyRadioActivity activity;
	PublishClickListener(MyRadioActivity activity) {
		this.activity = activity;
	}

	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("MyRadioActivity.java", PublishClickListener.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MyRadioActivity$3", "android.view.View", "v", "", "void"), 95);
	}

	// Clicks go through ClickFilterAspect; the actual handling is in handleClick
	@Override
	public void onClick(View v) {
		// Same wrapping as the activity's onClick: a join point with this listener as target and
		// the view as argument is packed with both into the closure given to
		// ClickFilterAspect.aroundClick.
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
		ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
		Object[] args = new Object[]{this, v, joinPoint};
		aspect.aroundClick(new MyRadioActivityInnerViewInvoker(args).linkClosureAndJoinPoint(69648));
	}

	final static void handleClick(PublishClickListener that, View view, JoinPoint joinPoint) {
		that.activity.showPublishTypePpw(view);
	}
}
