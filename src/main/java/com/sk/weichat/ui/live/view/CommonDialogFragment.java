/*
 * Builds a centered, full-width dialog with an image, an optional title, a message, one or two
 * buttons and an optional manager entry, and reports which control was tapped through
 * DialogCallback. newInstance stores the display settings in the arguments bundle and the callback
 * in a field. onCreateDialog inflates the layout, creates the Dialog, copies the arguments into
 * fields, finds the views and attaches one listener object per control. onResume then applies
 * those fields to the views, so it relies on onCreateDialog having run first. Each listener
 * dismisses the dialog before calling the matching callback method.
 */
package com.sk.weichat.ui.live.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sk.weichat.helper.AvatarLoader;

import org.lornelia.MIAN.R;

public class CommonDialogFragment extends DialogFragment {

    /**
     * Implemented by the caller; each method is called by its click handler right after that
     * handler has asked the fragment to dismiss.
     */
    public interface DialogCallback {

        /**
         * 确定按钮回调函数
         */
        void onPositive();

        /**
         * Called when the manager entry is tapped; that entry is visible only when type is 1 or 2.
         */
        void onManager();

        /**
         * 取消按钮回调函数
         */
        void onNegative();
    }

    private Dialog dialog;
    private ImageView mediaImageView;
    private TextView titleView;
    private TextView messageView;
    private TextView managerTextView;
    private Button positiveButton;
    private Button negativeButton;
    private View columnLine;

    /**
     * These defaults hold only until initViews overwrites them from the arguments bundle.
     */
    private int type = 3;
    private int imageResId = -1;
    private String title;
    private String message;
    private boolean single = false;
    private String positiveText;
    private String negativeText;
    /**
     * Set only by newInstance and not stored in the arguments bundle; every click handler checks
     * it for null before calling it.
     */
    public DialogCallback callback;

    /**
     * 实例化一个Dialog
     *
     * @param type       1、2 显示管理入口，其他值不显示
     * @param imageResId 图片，交给 AvatarLoader 加载
     * @param title      标题
     * @param message    提示内容
     * @param single     按钮个数，默认false ,2个按钮
     * @param positive   positive 按钮文字
     * @param negative   negative 按钮文字
     */
    public static final CommonDialogFragment newInstance(int type, int imageResId, String title, String message,
                                                         boolean single, String positive, String negative, DialogCallback callback) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("imageResId", imageResId);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("isSingle", single);
        bundle.putString("positive", positive);
        bundle.putString("negative", negative);
        fragment.callback = callback;
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        Bundle ar;
        if ((ar = getArguments()) == null) {
            return;
        }
        // Keys must match those written in newInstance; a missing int key reads as 0 and a missing
        // boolean as false.
        type = ar.getInt("type");
        imageResId = ar.getInt("imageResId");
        title = ar.getString("title");
        message = ar.getString("message");
        single = ar.getBoolean("isSingle");
        positiveText = ar.getString("positive");
        negativeText = ar.getString("negative");

        managerTextView = view.findViewById(R.id.manager_tv);
        mediaImageView = view.findViewById(R.id.mediaFile);
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        positiveButton = view.findViewById(R.id.positive);
        columnLine = view.findViewById(R.id.column_line);
        negativeButton = view.findViewById(R.id.negtive);

    }

    private void bindListeners() {
        managerTextView.setOnClickListener(new ManagerClickListener(this));
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));
    }

    private void updateViews() {

        // For example, type 3 (the field default) hides the manager entry, while 1 or 2 shows it.
        switch (type) {
            case 1:
            case 2:
                managerTextView.setVisibility(View.VISIBLE);
                break;
            default:
                managerTextView.setVisibility(View.GONE);
        }


        // The int id is passed as its decimal string, so -1 becomes "-1".
        AvatarLoader.getInstance().displayAvatar(this, String.valueOf(imageResId),
                mediaImageView, false, true);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            // A null or empty message never leaves the view blank; a fixed placeholder line is
            // shown instead.
            messageView.setText("Ta好像忘记写签名了...");
        }
        // Single mode hides both the negative button and the divider between the buttons, leaving
        // only the positive button.
        if (single) {
            negativeButton.setVisibility(View.GONE);
            columnLine.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
        // Null or empty button texts fall back to fixed default labels.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("主页");
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("朋友圈");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: setupDialog creates the Dialog that this method returns, and
        // bindListeners uses the views that initViews looks up.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.common_dialog_layout, null, false);
        setupDialog(view);
        initViews(view);
        bindListeners();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    private void setupDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        // The title feature is removed before setContentView, because Dialog only accepts window
        // feature requests before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.Buttom_Popwindow);
        // The window attributes are read, changed and written back so the dialog sits centered and
        // spans the full screen width.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
