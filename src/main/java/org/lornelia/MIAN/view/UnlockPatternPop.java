/*
 * Full-screen lock that stays up until the user draws the pattern stored as the current user's
 * number lock. Each finished pattern is turned into a string and compared, and the drawing is
 * cleared. A match dismisses the popup, while a miss flashes an error tip for one second. The
 * lock-option text goes through ClickFilterAspect.aroundClick and opens VerifyPhoneAndPwdActivity.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseLoginActivity;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.VerifyPhoneAndPwdActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class UnlockPatternPop extends FullScreenPopupView implements View.OnClickListener {
    private PatternLockView patternLockView;
    private LinearLayout patternAreaLayout;
    private TextView titleView;
    private TextView errorTipView;
    private TextView lockOptionView;
    private AppContext currentUser;

    public UnlockPatternPop(@NonNull Context context) {
        super(context);
        // The context must be a BaseLoginActivity; its coreManager supplies the user whose lock is
        // checked.
        currentUser=((BaseLoginActivity) context).coreManager;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Neither back nor an outside tap closes the dialog, so a matching pattern is the only
        // path here that dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        lockOptionView=findViewById(R.id.tv_lock_option);
        lockOptionView.setOnClickListener(this);
        titleView=findViewById(R.id.tv_title);
        errorTipView=findViewById(R.id.tv_tip);
        patternLockView=findViewById(R.id.patter_lock_view);
        patternAreaLayout=findViewById(R.id.ll_pattern_area);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String s = PatternLockUtils.patternToString(patternLockView,pattern);
                // Cleared right away so every attempt starts from an empty grid, whether it
                // matched or not.
                patternLockView.clearPattern();
                // The check is exact string equality with the stored lock.
                if (s.equals(currentUser.getSelf().getNumberLock())) {
                    dismiss();
                } else {
                    errorTipView.setVisibility(View.VISIBLE);
                    // Each miss posts its own hide 1000 ms later; earlier hides are not cancelled.
                    errorTipView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorTipView.setVisibility(View.INVISIBLE);
                        }
                    },1000);
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_unlock_pattern;
    }


    static {
        // The field below has no initializer, so this assignment is kept; adding "= null" there
        // would run afterwards and reset it.
        initJoinPoints();
    }

    // Assigned by the static initializer above
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static void initJoinPoints() {
        Factory factory = new Factory("UnlockPatternPop.java", UnlockPatternPop.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.UnlockPatternPop", "android.view.View", "v", "", "void"), 104);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint,this,this,v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The join point stays last in the state array, where linkClosureAndJoinPoint looks for
        // it.
        AroundClosure closure = new UnlockPatternPopClickClosure(new Object[]{this, v, joinPoint});
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    final static void handleLockOptionClick(UnlockPatternPop unlockPatternPop, View v, JoinPoint joinPoint) {
        // Only the lock-option id has a case; the popup stays open while the verification screen
        // starts.
        switch (v.getId()) {
            case R.id.tv_lock_option:
                ActivityUtils.startActivity(VerifyPhoneAndPwdActivity.class);
                break;
        }
    }
}
