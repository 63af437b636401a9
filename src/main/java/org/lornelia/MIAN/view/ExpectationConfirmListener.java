/*
 * Handles the confirm button of an ExpectationPopup by joining the names of all selected
 * expectations into one slash-separated string. Clicks reach ClickFilterAspect wrapped in a
 * RechargeClickWrapper. handleClick reads the popup's package-private adapter and selectListener
 * fields directly, so it depends on that access.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sk.weichat.util.ToastUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Expectation;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 期望选择确认监听
 */
class ExpectationConfirmListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final ExpectationPopup popup;
    /**
     * Used only for the toast shown when nothing is selected.
     */
    final Context context;

    static {
        initStaticPart();
    }

    ExpectationConfirmListener(ExpectationPopup popup, Context context) {
        this.popup = popup;
        this.context = context;
    }

    //初始化点击事件的切入点
    private static void initStaticPart() {
        Factory factory = new Factory("ExpectationPopupWindow.java", ExpectationConfirmListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.ExpectationPopupWindow$2", "android.view.View", "view",
                        "", "void"), 66);
    }

    //点击事件交给切面处理
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        // The state order is listener, view, join point, read by index in
        // RechargeClickWrapper.
        aspect.aroundClick(new RechargeClickWrapper(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ExpectationConfirmListener listener, View view, JoinPoint joinPoint) {
        // Each selected name gets a leading slash, in adapter order; for example, selecting A and
        // C gives "/A/C".
        StringBuffer expectationBuffer = new StringBuffer();
        List<Expectation> expectations = listener.popup.adapter.getData();
        for (Expectation expectation : expectations) {
            if (expectation.isSelected()) {
                expectationBuffer.append("/");
                expectationBuffer.append(expectation.getName());
            }
        }
        // Dropping the first slash turns "/A/C" into "A/C"; with no selection the buffer stays
        // empty, and so does the result.
        String selectedExpectation = expectationBuffer.toString().replaceFirst("/", "");

        // Only a non-empty selection closes the popup and notifies the listener; otherwise the
        // popup stays open and a toast asks the user to choose.
        if (!TextUtils.isEmpty(selectedExpectation)) {
            listener.popup.dismiss();
            if (listener.popup.selectListener != null) {
                listener.popup.selectListener.onSelect(selectedExpectation);
            }
        } else {
            ToastUtil.showToast(listener.context, R.string.please_select_expected_object);
        }
    }
}
