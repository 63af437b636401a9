/*
 * Shows a bottom popup with an embedded year, month and day picker bounded from 1 January 1960 to
 * now, and reports the chosen date only if it gives an age of at least 18. The picker's callbacks
 * keep selectedDate current while the user scrolls. A click on cancel or confirm goes through
 * onClick, which hands a closure and an AspectJ join point to ClickFilterAspect.aroundClick;
 * handleClick holds the button logic. show dims the host Activity to 0.5 and dismiss restores it
 * to 1.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import org.lornelia.MIAN.util.NavigationBarUtils;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;

/**
 * 生日选择
 */
public class BirthdayPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Must be an Activity: show, setWindowAlpha and the dismiss listener all cast it.
     */
    private Context context;
    private com.bigkoo.pickerview.view.TimePickerView pickerView;
    /**
     * Date passed to the listener; updated by both picker callbacks and seeded at the end of the
     * constructor.
     */
    private Date selectedDate;
    private FrameLayout pickerContainer;
    private TextView cancelView, confirmView;
    private OnDateSelectListener selectListener;

    public interface OnDateSelectListener {
        void onDateSelected(Date date);
    }

    @Override
    public void onClick(View v) {
        // Builds a join point from the static part prepared in the static initializer, so that
        // part must exist before any click.
        JoinPoint joinPoint = Factory.makeJP(BirthdayPopup.joinPoint, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(new CommentPopupClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public BirthdayPopup(final Context context, Calendar selectedTime) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_birth_day, null);
        setContentView(contentView);
        // Fixed 350 dp width; for example, at density 3 this is 1050 px.
        setWidth(DensityUtil.dp2px(context, 350.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        // Transparent background; with outside-touchable set, a tap outside dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim applied in show.
                setWindowAlpha((Activity) context, 1.0f);
            }
        });

        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        pickerContainer = (FrameLayout) contentView.findViewById(R.id.fl_container);
        // 时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 January 1960; hour and minute keep the current
        // time.
        startDate.set(1960, 0, 1);
        // Both the select and select-changed callbacks write selectedDate, so confirm sees the
        // last scrolled value.
        pickerView = new TimePickerBuilder(context, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectedDate = date;
            }
        })
                .setTimeSelectChangeListener(new com.bigkoo.pickerview.listener.OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        selectedDate = date;
                    }
                })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View layoutRes) {

                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(context.getString(R.string.year), context.getString(R.string.month), context.getString(R.string.day), "", "", "")
                .setDividerColor(context.getResources().getColor(R.color.main_color))
                .setTextColorCenter(context.getResources().getColor(R.color.main_color))
                .setTextColorOut(Color.parseColor("#999999"))
                .setDate(selectedTime)
                .setRangDate(startDate, Calendar.getInstance())
                .setLineSpacingMultiplier(2.0F)
                .setDecorView(pickerContainer)
                .setOutSideCancelable(true)
                .build();
        // Without a preset time, the initial value is the range start, so confirming right away
        // tests age against 1960.
        if (selectedTime != null) {
            selectedDate = selectedTime.getTime();
        } else {
            selectedDate = startDate.getTime();
        }
    }

    /**
     * Any view id other than cancel or confirm is ignored.
     */
    static final void handleClick(BirthdayPopup birthdayPopup, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            birthdayPopup.dismiss();
        } else if (id == R.id.tv_confirm) {
            // 校验是否年满十八
            int age = TimeUtils.getAge(birthdayPopup.selectedDate);
            // Dismisses, calls returnData() on the picker, then reports the date; the listener is optional.
            if (age >= 18) {
                birthdayPopup.dismiss();
                birthdayPopup.pickerView.returnData();
                if (birthdayPopup.selectListener != null) {
                    birthdayPopup.selectListener.onDateSelected(birthdayPopup.selectedDate);
                }
            } else {
                ToastUtil.showToast(birthdayPopup.context, birthdayPopup.context.getString(R.string.cannot_be_less_than_18_years_old));
            }
        }
    }

    /**
     * Assigned once by the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("BirthdayPop.java", BirthdayPopup.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.BirthdayPop", "android.view.View", "v", "", "void"), 129);
    }

    static {
        initJoinPoints();
    }

    /**
     * Y offset from the bottom is nav bar height plus 10 dp; for example, a 126 px bar at density
     * 3 gives 126 + 30 = 156 px.
     */
    public void show() {
        setWindowAlpha((Activity) context, 0.5f);
        pickerView.show(false);
        this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, NavigationBarUtils.getNavigationBarHeight((Activity) context) + DensityUtil.dp2px(context, 10.0F));
    }

    /**
     * Changes the whole Activity window's alpha and adds FLAG_DIM_BEHIND; 1.0 restores full
     * opacity.
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Optional; null means confirm only closes the popup.
     */
    public void setSelectListener(OnDateSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
