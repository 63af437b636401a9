/*
 * Centred dialog with two buttons that report to a TimeoutDialogListener. The window width is the
 * screen width minus 40 dp, and the height wraps its content. A click does not go straight to the
 * listener: onClick builds an AspectJ join point from a static part created when the class loads,
 * wraps the dialog, view and join point in a TimeoutClickClosure, and passes it to
 * ClickFilterAspect.aroundClick. Only when that advice runs the closure does handleClick pick the
 * listener method by button id. The dialog does not dismiss itself on a click.
 */
package org.lornelia.MIAN.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.baidu.idl.face.platform.utils.DensityUtils;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * description :超时Dialog
 */

public class TimeoutDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TimeoutDialogListener listener;

    public void setListener(TimeoutDialogListener listener) {
        this.listener = listener;
    }

    public TimeoutDialog(@NonNull Context context) {
        super(context, R.style.DefaultDialog);
        // Kept for inflating the layout in initView, which runs from onCreate.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_out, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        // Only horizontal centring is requested; vertical placement is left to the window
        // defaults.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = DensityUtils.getDisplayWidth(getContext());
        // Example: a 1080 px screen at density 3 is 360 dp, minus 40 gives 320 dp, which is 960
        // px, leaving a 20 dp margin on each side.
        int screenDp = DensityUtils.px2dip(getContext(), screenWidth) - 40;
        lp.width = DensityUtils.dip2px(getContext(), screenDp);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);

        Button btnRecollect = view.findViewById(R.id.btn_dialog_recollect);
        Button btnReturn = view.findViewById(R.id.btn_dialog_return);
        btnRecollect.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new join point per click, tying the shared static part to this dialog and the clicked
        // view.
        JoinPoint joinPoint = Factory.makeJP(joinPointFactory, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Order matters: TimeoutClickClosure.run reads the dialog, the view and the join point at
        // indexes 0, 1 and 2.
        Object[] state = {this, v, joinPoint};
        // the click filter aspect decides whether handleClick runs
        aspect.aroundClick(new TimeoutClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    public interface TimeoutDialogListener {
        void onRecollect();
        void onReturn();
    }

    //AOP
    private static JoinPoint.StaticPart joinPointFactory = null;
    static {
        // Runs once when the class loads, so the static part exists before any onClick call.
        initJoinPointFactory();
    }

    private static void initJoinPointFactory(){
        Factory factory = new Factory("TimeoutDialog.java", TimeoutDialog.class);
        joinPointFactory = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.widget.TimeoutDialog", "android.view.View", "v", "", "void"), 63);
    }

    static final void handleClick(org.lornelia.MIAN.widget.TimeoutDialog dialog,View view,
                                          JoinPoint joinPoint){
        // Ids other than the two buttons are ignored, and each branch does nothing when no
        // listener is set.
        switch (view.getId()) {
            case R.id.btn_dialog_recollect:
                if (dialog.listener != null)
                dialog.listener.onRecollect();
                break;
            case R.id.btn_dialog_return:
                if (dialog.listener != null)
                dialog.listener.onReturn();
                break;
        }
    }

}
