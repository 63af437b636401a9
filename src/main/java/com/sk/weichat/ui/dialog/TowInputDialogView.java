/*
 * Dialog with a title, two filtered text inputs and a visibility switch; pressing confirm reports
 * both inputs and a set of int flags to an OnConfirmListener. Each constructor sets the layout and
 * activity and calls inflateView to look up the views, then calls one of two init methods that
 * picks the mode. initInputs leaves the switch usable and attaches a listener that keeps the
 * dialog open. initInputsWithText prefills both inputs, locks the switch and attaches a listener
 * that dismisses the dialog before the callback. The click listeners read the package-private
 * fields directly, so those fields are what the callback receives.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.dialog.base.BaseDialog;
import com.sk.weichat.util.SkinManager;
import com.sk.weichat.view.ClearEditText;
import com.suke.widget.SwitchButton;

import org.lornelia.MIAN.R;

public class TowInputDialogView extends BaseDialog {
    private TextView titleView;
    ClearEditText contentEdit;
    ClearEditText secondEdit;
    private Button confirmButton;
    OnConfirmListener confirmListener;
    private RelativeLayout publicLayout;
    private SwitchButton lookSwitch;
    /**
     * These flags are passed unchanged to onConfirm. Within this class only switchState is
     * reassigned, by the switch listener, so the others reach the callback with these initial
     * values unless other code sets them.
     */
    int typeFlag = 0;
    int switchState = 1;
    int flagTwo = 0;
    int flagThree = 1;
    int flagFour = 1;

    public interface OnConfirmListener {
        void onConfirm(EditText editText, EditText editText2, int typeFlag, int switchState, int flagTwo, int flagThree, int flagFour);
    }

    public TowInputDialogView(Activity activity) {
        // Uses an empty title, empty hints and no listener, so pressing confirm has no effect
        // until setListener is called.
        this(activity, "", "", "", null);
    }

    public TowInputDialogView(Activity activity, String title, String msgdw, String msgdwhy, OnConfirmListener onConfirmListener) {
        // activity must be set before inflateView, because inflateView reads the confirm button
        // colour from the activity's skin.
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        inflateView();
        initInputs(title, msgdw, msgdwhy);
        // Storing the listener after init works because the click listeners read confirmListener
        // from the dialog at click time, not when they are created.
        this.confirmListener = onConfirmListener;
    }

    public TowInputDialogView(Activity activity, String title, String msgdw, String msgdwhy, String msgpenalttext, String msgdwfund, OnConfirmListener onConfirmListener) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        inflateView();
        initInputsWithText(title, msgdw, msgdwhy, msgpenalttext, msgdwfund);
        this.confirmListener = onConfirmListener;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setMaxLines(int value) {
        this.contentEdit.setMaxLines(value);
    }

    public void setListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setHint(String hint) {
        this.contentEdit.setHint(hint);
    }

    public String getContent() {
        return this.contentEdit.getText().toString();
    }

    public EditText getContentEditText() {
        return this.contentEdit;
    }

    public EditText getSecondEditText() {
        return this.secondEdit;
    }

    @Override
    protected void inflateView() {
        super.inflateView();
        this.titleView = (TextView) this.contentView.findViewById(R.id.title);
        this.contentEdit = (ClearEditText) this.contentView.findViewById(R.id.content);
        // Both inputs get the same two filters from LoadingDialog; setFilters replaces any filters
        // declared in the layout.
        this.contentEdit.setFilters(new InputFilter[]{LoadingDialog.inputFilter, LoadingDialog.extraFilter});
        this.secondEdit = (ClearEditText) this.contentView.findViewById(R.id.second_et);
        this.secondEdit.setFilters(new InputFilter[]{LoadingDialog.inputFilter, LoadingDialog.extraFilter});
        this.confirmButton = (Button) this.contentView.findViewById(R.id.sure_btn);
        this.confirmButton.setBackgroundColor(SkinManager.getSkin(this.activity).getColor());
        this.confirmButton.setText(LocaleStrings.get("JX_Confirm"));
        this.publicLayout = (RelativeLayout) this.contentView.findViewById(R.id.public_rl);
        this.lookSwitch = (SwitchButton) this.contentView.findViewById(R.id.switch_look);
    }

    private void initInputs(String title, String msgdw, String msgdwhy) {
        this.titleView.setText(title);
        this.contentEdit.setHint(msgdw);
        this.secondEdit.setVisibility(View.VISIBLE);
        this.secondEdit.setHint(msgdwhy);
        this.publicLayout.setVisibility(View.VISIBLE);
        this.lookSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked stores 1 and unchecked stores 0. Until the switch first changes,
                // switchState keeps its starting value of 1, whatever the switch shows.
                if (isChecked) {
                    TowInputDialogView.this.switchState = 1;
                } else {
                    TowInputDialogView.this.switchState = 0;
                }
            }
        });
        this.confirmButton.setOnClickListener(new InputCallbackClickListener(this));
    }

    private void initInputsWithText(String title, String msgdw, String msgdwhy, String msgdwmony, String msgdwfund) {
        this.titleView.setText(title);
        this.contentEdit.setHint(msgdw);
        // The prefilled text stays editable; onConfirm receives whatever the fields hold at click
        // time, not these strings.
        this.contentEdit.setText(msgdwmony);
        this.secondEdit.setVisibility(View.VISIBLE);
        this.secondEdit.setHint(msgdwhy);
        this.secondEdit.setText(msgdwfund);
        this.publicLayout.setVisibility(View.VISIBLE);
        // This listener is registered even though the switch is disabled just below, so user taps
        // do not change switchState in this mode.
        this.lookSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    TowInputDialogView.this.switchState = 1;
                } else {
                    TowInputDialogView.this.switchState = 0;
                }
            }
        });
        // Prefilled mode: the switch is shown but cannot be changed
        this.lookSwitch.setEnabled(false);
        this.lookSwitch.setAlpha(0.4f);
        this.confirmButton.setOnClickListener(new ConfirmDismissClickListener(this));
    }

    public void closeDialog() {
        // The null check means calling this when no dialog exists does nothing.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
