/*
 * Click handler for the back icon of OccupationPopupWindow. onClick wraps each click in an AspectJ
 * join point and an OccupationBackClickClosure, then hands both to ClickFilterAspect.aroundClick.
 * The popup is dismissed only if that advice runs the closure, which calls handleClick.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BackClickListener implements View.OnClickListener {
  private static JoinPoint.StaticPart onClickJoinPoint = null;
  final OccupationPopupWindow popupWindow;

  BackClickListener(OccupationPopupWindow popupWindow) {
    this.popupWindow = popupWindow;
  }

  static {
    // Builds the shared static join point once, when the class loads, so it exists before any
    // onClick call uses it.
    initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("OccupationPopupWindow.java", BackClickListener.class);
    onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.OccupationPopupWindow$1", "android.view.View", "view", "", "void"), 67);
  }

  @Override
  public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, BackClickListener.this, BackClickListener.this, view);

            ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();

            // The order matters because OccupationBackClickClosure reads this array as owner, view
            // and join point.
            Object[] objArr = new Object[]{this, view, joinPoint};
        aspectOf.aroundClick(new OccupationBackClickClosure(objArr).linkClosureAndJoinPoint(69648));
  }

    /**
     * 封装原有的onClick方法
     */
    static final void handleClick(BackClickListener backClickListener, View v, JoinPoint joinPoint) {
        backClickListener.popupWindow.dismiss();
  }
}
