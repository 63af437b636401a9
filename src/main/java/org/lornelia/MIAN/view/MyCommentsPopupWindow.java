/*
 * Popup that shows another user's six impression scores and lets the viewer tick any of six
 * options and submit them. showEvaluation stores the Evaluation and resets the popup to its score
 * panel. It must run before the comment button is tapped, because handleClick reads that stored
 * evaluation. Clicks on the comment and report views go through onClick, which hands them to
 * ClickFilterAspect.aroundClick inside a SetupClickClosure. handleClick holds the click logic: it
 * switches from the score panel to the option panel and, on the second tap, builds the parameter
 * map passed to the EvaluationActionListener.
 */
package org.lornelia.MIAN.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.noober.background.view.BLCheckBox;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.User;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Evaluation;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class MyCommentsPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Static join point describing onClick(View v), built once in the static initializer and
     * reused for every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    private final Context context;
    private final TextView titleView;

    /**
     * When this is false, the title names her or him according to the user's sex, and the comment
     * and report views are forced visible; when true, both steps are skipped.
     */
    private final boolean canEvaluate;
    /**
     * The two panels swap. showCommentLayout holds the score texts and selectCommentLayout holds
     * the check boxes, and handleClick checks whether selectCommentLayout is GONE to tell which
     * step the comment button is on.
     */
    private final LinearLayout showCommentLayout;
    private final LinearLayout selectCommentLayout;

    private final BLTextView courtesyScore;
    private final BLTextView funnyScore;
    private final BLTextView liberalityScore;
    private final BLTextView straightforwardScore;
    private final BLTextView coolScore;
    private final TextView unfriendlyScore;

    private final BLCheckBox courtesyCheckBox;
    private final BLCheckBox funnyCheckBox;
    private final BLCheckBox liberalityCheckBox;
    private final BLCheckBox straightforwardCheckBox;
    private final BLCheckBox coolCheckBox;
    private final BLCheckBox unfriendlyCheckBox;

    private final BLTextView commentButton;

    private final User user;
    /**
     * Set by showEvaluation and null until then, so the tv_comment branch of handleClick needs
     * showEvaluation to have run first.
     */
    private Evaluation evaluation;
    private EvaluationActionListener listener;

    static {
        initJoinPoints();
    }

    public MyCommentsPopupWindow(Context context, User user, boolean canEvaluate) {
        super(context);
        this.context = context;
        this.user = user;
        this.canEvaluate = canEvaluate;

        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_my_comments, null);
        setContentView(contentView);

        setWidth(DensityUtil.dp2px(context, 300.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The cast needs an Activity context; a dismissal restores the window to full opacity.
        setOnDismissListener(() -> this.setWindowAlpha((Activity) context, 1f));

        ImageView closeImage = contentView.findViewById(R.id.iv_close);
        // The close icon dismisses directly, without passing through onClick and the aspect.
        closeImage.setOnClickListener(v -> {
            dismiss();
        });

        courtesyScore = contentView.findViewById(R.id.tv_courtesy_score);
        TextView courtesyTitle = contentView.findViewById(R.id.tv_courtesy_title);

        funnyScore = contentView.findViewById(R.id.tv_funny_score);
        TextView funnyTitle = contentView.findViewById(R.id.tv_funny_title);

        liberalityScore = contentView.findViewById(R.id.tv_liberality_score);
        TextView liberalityTitle = contentView.findViewById(R.id.tv_liberality_title);

        straightforwardScore = contentView.findViewById(R.id.tv_straightforward_score);
        TextView straightforwardTitle = contentView.findViewById(R.id.tv_straightforward_title);

        coolScore = contentView.findViewById(R.id.tv_cool_score);
        TextView coolTitle = contentView.findViewById(R.id.tv_cool_title);

        unfriendlyScore = contentView.findViewById(R.id.tv_unfriendly_score);
        TextView unfriendlyTitle = contentView.findViewById(R.id.tv_unfriendly_title);

        titleView = contentView.findViewById(R.id.tv_title);

        showCommentLayout = contentView.findViewById(R.id.ll_show_comment);
        selectCommentLayout = contentView.findViewById(R.id.ll_select_comment_option);

        courtesyCheckBox = contentView.findViewById(R.id.cb_courtesy_score);
        funnyCheckBox = contentView.findViewById(R.id.cb_funny_score);
        liberalityCheckBox = contentView.findViewById(R.id.cb_liberality_score);
        straightforwardCheckBox = contentView.findViewById(R.id.cb_straightforward_score);
        coolCheckBox = contentView.findViewById(R.id.cb_cool_score);
        unfriendlyCheckBox = contentView.findViewById(R.id.cb_unfriendly_score);

        commentButton = contentView.findViewById(R.id.tv_comment);
        // The comment and report views share this popup as their listener, so both reach onClick,
        // and handleClick tells them apart by view id.
        commentButton.setOnClickListener(this);

        TextView reportTextView = contentView.findViewById(R.id.tv_report);
        reportTextView.setOnClickListener(this);

        // sex 0 uses the female wording, anything else the male wording
        String[] itemArray;
        if (user.getSex() == 0) {
            itemArray = context.getResources().getStringArray(R.array.impression_woman);
        } else {
            itemArray = context.getResources().getStringArray(R.array.impression_man);
        }

        // String.format fills the s_true_assessment placeholder with the her or him string.
        if (!canEvaluate) {
            titleView.setText(String.format(context.getString(R.string.s_true_assessment), context.getString(user.getSex() == 0 ? R.string.her : R.string.him)));
        }

        // The impression array needs at least six entries. Indexes 0 to 5 map to courtesy, funny,
        // liberality, straightforward, cool and unfriendly, in this fixed order, for both the
        // titles and the check boxes.
        courtesyTitle.setText(itemArray[0]);
        funnyTitle.setText(itemArray[1]);
        liberalityTitle.setText(itemArray[2]);
        straightforwardTitle.setText(itemArray[3]);
        coolTitle.setText(itemArray[4]);
        unfriendlyTitle.setText(itemArray[5]);

        courtesyCheckBox.setText(itemArray[0]);
        funnyCheckBox.setText(itemArray[1]);
        liberalityCheckBox.setText(itemArray[2]);
        straightforwardCheckBox.setText(itemArray[3]);
        coolCheckBox.setText(itemArray[4]);
        unfriendlyCheckBox.setText(itemArray[5]);

        // Otherwise both views keep the visibility set in the layout; only the !canEvaluate case
        // forces them visible here.
        if (!canEvaluate) {
            commentButton.setVisibility(View.VISIBLE);
            reportTextView.setVisibility(View.VISIBLE);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyCommentsPopupWindow.java", MyCommentsPopupWindow.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.MyCommentsPopupWindow", "android.view.View", "v", "", "void"), 162);
    }

    /**
     * 展示内容
     */
    public void showEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
        if (!canEvaluate) {
            titleView.setText(String.format(context.getString(R.string.s_true_assessment), context.getString(user.getSex() == 0 ? R.string.her : R.string.him)));
        }
        commentButton.setText(R.string.anonymous_evaluation);

        // Each call discards any half-finished selection from an earlier showing: it clears all
        // six boxes, hides the option panel and restores the button text.
        courtesyCheckBox.setChecked(false);
        funnyCheckBox.setChecked(false);
        liberalityCheckBox.setChecked(false);
        straightforwardCheckBox.setChecked(false);
        coolCheckBox.setChecked(false);
        unfriendlyCheckBox.setChecked(false);

        selectCommentLayout.setVisibility(View.GONE);
        showCommentLayout.setVisibility(View.VISIBLE);

        // Each score shows as its number, and its view is marked selected only when the count is
        // positive. For example, a courtesy of 0 shows "0" unselected, and a courtesy of 2 shows
        // "2" selected.
        courtesyScore.setText(String.valueOf(evaluation.getCourtesy()));
        courtesyScore.setSelected(evaluation.getCourtesy() > 0);

        funnyScore.setText(String.valueOf(evaluation.getFunny()));
        funnyScore.setSelected(evaluation.getFunny() > 0);

        liberalityScore.setText(String.valueOf(evaluation.getLiberality()));
        liberalityScore.setSelected(evaluation.getLiberality() > 0);

        straightforwardScore.setText(String.valueOf(evaluation.getStraightforward()));
        straightforwardScore.setSelected(evaluation.getStraightforward() > 0);

        coolScore.setText(String.valueOf(evaluation.getCool()));
        coolScore.setSelected(evaluation.getCool() > 0);

        unfriendlyScore.setText(String.valueOf(evaluation.getUnfriendly()));
        unfriendlyScore.setSelected(evaluation.getUnfriendly() > 0);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Built for each click from the static part, with this popup as both this and target and v
        // as the argument.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);

        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();

        // The closure receives popup, view and join point in this order.
        Object[] objArr = new Object[]{this, v, joinPoint};
        // handleClick is not called directly here; the click proceeds only through the closure
        // given to ClickFilterAspect.aroundClick.
        aspectOf.aroundClick(new SetupClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    /**
     * 封装原有的onClick方法
     */
    static final void handleClick(MyCommentsPopupWindow popupWindow, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // A value of 1 stops here with the have_evaluated_it toast, before any panel
                // changes.
                if (popupWindow.evaluation.getIsEva() == 1) {
                    ToastUtil.showToast(popupWindow.context, popupWindow.context.getString(R.string.have_evaluated_it));
                    return;
                }

                // The button works in two steps. The first tap, while the option panel is GONE,
                // shows the check boxes and relabels the button as submit; a tap while that panel
                // is showing submits.
                if (popupWindow.selectCommentLayout.getVisibility() == View.GONE) {
                    popupWindow.titleView.setText(popupWindow.context.getString(R.string.anonymous_evaluation));
                    popupWindow.commentButton.setText(popupWindow.context.getString(R.string.submit));

                    popupWindow.selectCommentLayout.setVisibility(View.VISIBLE);
                    popupWindow.showCommentLayout.setVisibility(View.GONE);
                } else {
                    popupWindow.submitEvaluation();
                }
                break;
            case R.id.tv_report:
                // Without a listener the report tap does nothing, not even dismiss; with one, the
                // window is dismissed before onReport runs.
                if (popupWindow.listener != null) {
                    popupWindow.dismiss();
                    popupWindow.listener.onReport();
                }
                break;
        }
    }

    private void submitEvaluation() {
        // At least one box must be ticked; otherwise a toast asks for a choice and nothing is
        // sent.
        if (!courtesyCheckBox.isChecked()
                && !funnyCheckBox.isChecked()
                && !liberalityCheckBox.isChecked()
                && !straightforwardCheckBox.isChecked()
                && !coolCheckBox.isChecked()
                && !unfriendlyCheckBox.isChecked()) {
            ToastUtil.showToast(context, context.getString(R.string.please_select_your_evaluation_multiple_choices_are_allowed));
            return;
        }

        // Without a listener the selection is silently dropped, and the popup stays open either
        // way, since submitting never dismisses it.
        if (listener != null) {
            HashMap<String, String> params = new HashMap<>();
            // Each option is sent as "1" or "0". For example, ticking only funny and cool gives
            // funny=1 and cool=1, the other four 0, plus toUserId.
            params.put("toUserId", user.getUserId());
            params.put("courtesy", courtesyCheckBox.isChecked() ? "1" : "0");
            params.put("funny", funnyCheckBox.isChecked() ? "1" : "0");
            params.put("liberality", liberalityCheckBox.isChecked() ? "1" : "0");
            params.put("straightforward", straightforwardCheckBox.isChecked() ? "1" : "0");
            params.put("cool", coolCheckBox.isChecked() ? "1" : "0");
            params.put("unfriendly", unfriendlyCheckBox.isChecked() ? "1" : "0");

            listener.onSubmit(params);
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param activity Activity
     * @param bgAlpha  alpha 值
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1f, and lp.alpha
        // applies to the activity window's whole content.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * onSubmit receives the parameter map built in submitEvaluation; onReport is called after the
     * popup has been dismissed.
     */
    public interface EvaluationActionListener {
        void onSubmit(HashMap<String, String> params);

        void onReport();
    }

    public void setActionListener(EvaluationActionListener listener) {
        this.listener = listener;
    }
}
