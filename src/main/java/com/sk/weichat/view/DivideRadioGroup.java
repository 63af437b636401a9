/*
 * Keeps at most one RadioButton checked among children that are RadioButtons or view groups
 * containing one. HierarchyForwarder is installed at construction; it gives each such button an id
 * if it has none and attaches the shared ButtonCheckListener. When a button is checked, that
 * listener unchecks the previously recorded button and records the new id through setCheckedId,
 * which notifies the GroupCheckedListener. suppressCheckChange is raised around internal
 * unchecking so the resulting callbacks are ignored, and addView and onFinishInflate handle
 * buttons that arrive already checked.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class DivideRadioGroup extends LinearLayout {
    /**
     * -1 (View.NO_ID) means no button is checked.
     */
    private int checkedId = -1;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private HierarchyForwarder hierarchyListener;
    /**
     * True while the group itself changes a button, so ButtonCheckListener ignores the callbacks
     * this causes.
     */
    private boolean suppressCheckChange = false;
    private GroupCheckedListener groupCheckedListener;
    /**
     * The only place checkedId is written, so every change, including a repeat of the same id,
     * reaches groupCheckedListener.
     */
    private void setCheckedId(int id){
        this.checkedId = id;
        if(groupCheckedListener!=null){
            groupCheckedListener.onCheckedChanged2(this,checkedId);
        }
    }
    @Override
    public void addView(View child,int index,ViewGroup.LayoutParams params){
        // Runs before super.addView, and so before HierarchyForwarder attaches the listener. A
        // button that is already checked is handled here: the previous one is unchecked with
        // callbacks suppressed, then the new id is recorded.
        if(child instanceof RadioButton){
            RadioButton button = (RadioButton) child;
            if(button.isChecked()){
                this.suppressCheckChange=true;
                if(this.checkedId!=-1){
                    this.setButtonChecked(this.checkedId,false);
                }
                this.suppressCheckChange=false;
                this.setCheckedId(button.getId());
            }
        }else if(child instanceof ViewGroup){
            RadioButton button = this.findRadioButton((ViewGroup) child);
            if(button!=null&&button.isChecked()){
                this.suppressCheckChange=true;
                if(this.checkedId!=-1){
                    this.setButtonChecked(this.checkedId,false);
                }
                this.suppressCheckChange=false;
                this.setCheckedId(button.getId());
            }
        }
        super.addView(child,index,params);
    }
    private void setButtonChecked(int id,boolean isChecked){
        View v =this.findViewById(id);
        if(v!=null&&v instanceof RadioButton){
            ((RadioButton) v).setChecked(isChecked);
        }
    }
    /**
     * LayoutParams here resolves to the nested DivideRadioGroup.LayoutParams, so only that type is
     * accepted as is.
     */
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static interface GroupCheckedListener {
        public void onCheckedChanged2(DivideRadioGroup group, int checkedId);
    }
    public DivideRadioGroup(Context context){
        super(context);
        // Only this constructor sets vertical; the XML constructor keeps the orientation from the
        // attributes, or LinearLayout's horizontal default.
        this.setOrientation(LinearLayout.VERTICAL);
        this.initListeners();
    }

    public DivideRadioGroup(Context context,AttributeSet attrs){
        super(context,attrs);
        this.initListeners();
    }
    private void initListeners() {
        this.checkedChangeListener = new ButtonCheckListener();
        this.hierarchyListener = new HierarchyForwarder();
        // Calls super because this class's own setOnHierarchyChangeListener only stores a delegate
        // inside the forwarder.
        super.setOnHierarchyChangeListener(this.hierarchyListener);
    }
    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }
    public void clearCheck() {
        this.check(-1);
    }
    public void check(int id) {
        // Checking the id that is already checked does nothing; -1 always passes, so clearCheck
        // notifies the listener even when nothing was checked.
        if (id == -1 || id != this.checkedId) {
            // No suppression is set here, so each setChecked below also runs ButtonCheckListener,
            // which records ids on its own. For example, checking B while A is checked records A,
            // then B, then B again, and the final setCheckedId(id) settles the end value.
            if (this.checkedId != -1) {
                this.setButtonChecked(this.checkedId, false);
            }

            if (id != -1) {
                this.setButtonChecked(id, true);
            }

            this.setCheckedId(id);
        }

    }
    @Override
    protected void onFinishInflate() {
        // After inflation the buttons exist, so a checked id found during addView is applied again
        // with callbacks suppressed and then announced.
        if (this.checkedId != -1) {
            this.suppressCheckChange = true;
            this.setButtonChecked(this.checkedId, true);
            this.suppressCheckChange = false;
            this.setCheckedId(this.checkedId);
        }

    }
    private class ButtonCheckListener implements CompoundButton.OnCheckedChangeListener {
        private ButtonCheckListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is not read, so while unsuppressed any change, checked or unchecked, makes
            // buttonView the recorded id; the old button's own callback is skipped because
            // suppression is on.
            if (!DivideRadioGroup.this.suppressCheckChange) {
                DivideRadioGroup.this.suppressCheckChange = true;
                if (DivideRadioGroup.this.checkedId != -1) {
                    DivideRadioGroup.this.setButtonChecked(DivideRadioGroup.this.checkedId, false);
                }

                DivideRadioGroup.this.suppressCheckChange = false;
                int id = buttonView.getId();
                DivideRadioGroup.this.setCheckedId(id);
            }

        }
    }

    private class HierarchyForwarder implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;
        private HierarchyForwarder() {
        }
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == DivideRadioGroup.this && child instanceof RadioButton) {
                // Buttons without an id get their hashCode as id, so findViewById in
                // setButtonChecked and check can reach them.
                if (child.getId() == -1) {
                    child.setId(child.hashCode());
                }
                ((RadioButton)child).setOnCheckedChangeListener(DivideRadioGroup.this.checkedChangeListener);
            }else if(parent==DivideRadioGroup.this&&child instanceof ViewGroup){
                RadioButton rb = DivideRadioGroup.this.findRadioButton((ViewGroup) child);
                if(rb!=null){
                    if (rb.getId() == -1) {
                        rb.setId(rb.hashCode());
                    }
                    rb.setOnCheckedChangeListener(DivideRadioGroup.this.checkedChangeListener);
                }
            }

            if (this.delegate != null) {
                this.delegate.onChildViewAdded(parent, child);
            }

        }
        public void onChildViewRemoved(View parent, View child) {
            // Detaches the shared listener; checkedId stays unchanged even if the removed button
            // was the checked one.
            if (parent == DivideRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton)child).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
            }else if (parent == DivideRadioGroup.this && child instanceof ViewGroup) {
                RadioButton rb =DivideRadioGroup.this.findRadioButton((ViewGroup) child);
                if (rb!=null){
                    rb.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
                }
            }

            if (this.delegate != null) {
                this.delegate.onChildViewRemoved(parent, child);
            }

        }
    }
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new DivideRadioGroup.LayoutParams(-2, -2);
    }
    public DivideRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DivideRadioGroup.LayoutParams(this.getContext(), attrs);
    }
    /**
     * Scans children in order and recurses into nested groups, overwriting rb each time, so the
     * last button found wins. For example, a layout holding buttons A then B yields B, and only B
     * is tracked.
     */
    public RadioButton findRadioButton(ViewGroup viewGroup){
        RadioButton rb = null;
        int childcount = viewGroup.getChildCount();
        for (int i=0;i<childcount;i++){
            if(viewGroup.getChildAt(i) instanceof RadioButton){
                rb= (RadioButton) viewGroup.getChildAt(i);
            }else if(viewGroup.getChildAt(i) instanceof ViewGroup){
                RadioButton nested = findRadioButton((ViewGroup) viewGroup.getChildAt(i));
                if(nested!=null){
                    rb = nested;
                }
            }
        }
        return rb;
    }
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports the class as RadioGroup so accessibility services treat this view as a radio
        // group.
        event.setClassName(RadioGroup.class.getName());
    }
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RadioGroup.class.getName());
    }
    public void setOnCheckedChangeListener(GroupCheckedListener groupCheckedListener){
        this.groupCheckedListener=groupCheckedListener;
    }
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Stores the app's listener in the forwarder rather than replacing the forwarder, so the
        // group keeps seeing child additions and removals.
        this.hierarchyListener.delegate = listener;
    }
    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
        public LayoutParams(int width, int height) {
            super(width, height);
        }
        public LayoutParams(int width, int height, float initWeight) {
            super(width, height, initWeight);
        }
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
        /**
         * Falls back to WRAP_CONTENT (-2) when the XML omits layout_width or layout_height,
         * instead of requiring them.
         */
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                this.width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = -2;
            }

            if (a.hasValue(heightAttr)) {
                this.height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = -2;
            }

        }
    }


}
