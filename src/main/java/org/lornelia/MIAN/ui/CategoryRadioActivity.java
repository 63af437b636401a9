/*
 * Shows one category's broadcast list in a RadioListFragment and keeps its filters. Clicks on the
 * sort and sex labels open SelectRadioPopupWindow, whose choice updates sortActivity or sex and
 * the labels. The shared filterParams map is then rebuilt and handed to the fragment's setFilter.
 * Clicks pass through ClickFilterAspect before onClickBody runs.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.fragment.RadioListFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;

import com.sk.weichat.ui.dialog.SelectRadioPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * The broadcasts of one category (extra "category", 1-8 as the feed's category tabs send it),
 * newest first, with the feed's sort (publish or activity time) and sex filters.
 */
public class CategoryRadioActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * A static description of onClick, built once in the static block; each click pairs it with
     * the activity and the view into a JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("CategoryRadioActivity.java", CategoryRadioActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "org.lornelia.MIAN.ui.CategoryRadioActivity", "android.view.View", "v", "", "void"), 80);
    }

    private final Map<String, String> filterParams = new HashMap<>();
    private RadioListFragment listFragment;
    private SelectRadioPopupWindow filterPopup;
    private TextView sortText;
    private TextView sexText;
    private View filterBar;
    /**
     * 0 sorts by publish time and 1 by activity time, matching the label onSelected sets.
     */
    private int sortActivity;
    /**
     * -1 means no sex filter; 0 and 1 are the popup's options 1 and 2 shifted down by one.
     */
    private int sex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_radio;
    }

    @Override
    protected void initView() {
        int category = getIntent().getIntExtra("category", 0);
        // The extra is used directly as an index into the towardsActivity array, and is 0 when it
        // is absent.
        titleCenterText.setText(getResources().getStringArray(R.array.towardsActivity)[category]);
        filterBar = findViewById(R.id.rl_select_bar_radio);
        sortText = findViewById(R.id.tv_publish_time);
        sortText.setOnClickListener(this);
        sexText = findViewById(R.id.tv_select_sex);
        sexText.setOnClickListener(this);

        Bundle args = new Bundle();
        args.putInt("open_type", 1);
        args.putInt("category", category);
        args.putBoolean("is_RreshEnable", true);
        listFragment = (RadioListFragment) RadioListFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, listFragment).commit();

        filterPopup = new SelectRadioPopupWindow(this);
        filterPopup.setListener(new SelectRadioPopupWindow.OnRadioSelectListener() {
            @Override
            public void onSelected(int type, int option) {
                if (type == 0) {
                    sortActivity = option;
                    sortText.setText(option == 0 ? R.string.publish_time : R.string.activity_time);
                } else {
                    sex = option - 1;
                    sexText.setText(option == 0 ? R.string.default_sex : option == 1 ? R.string.select_woman : R.string.select_man);
                }
                // sortActivity is written on every selection but sex only when it is set; choosing
                // option 0 in the sex popup makes sex -1 and removes the key, so the list stops
                // filtering by sex.
                filterParams.put("sortActivity", String.valueOf(sortActivity));
                if (sex >= 0) {
                    filterParams.put("sex", String.valueOf(sex));
                } else {
                    filterParams.remove("sex");
                }
                listFragment.setFilter(filterParams);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    protected void afterInitView() {
    }

    @Override
    public void onClick(View v) {
        // The handler body lives in onClickBody; this method only builds the join point and passes
        // the activity, the view and the join point to ClickFilterAspect.aroundClick, so whether
        // the body runs depends on that aspect.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new CategoryRadioClickClosure(new Object[]{this, v, joinPoint})
                .linkClosureAndJoinPoint(69648));
    }

    static void onClickBody(CategoryRadioActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.tv_publish_time) {
            // The third argument is the current choice plus one: sortActivity 0 gives 1, and for
            // sex, sex + 2 equals the popup option + 1, so no filter (-1) also gives 1.
            activity.filterPopup.showDropDown(activity.filterBar, 0, activity.sortActivity + 1);
        } else if (v.getId() == R.id.tv_select_sex) {
            activity.filterPopup.showDropDown(activity.filterBar, 1, activity.sex + 2);
        }
    }
}
