// Stand-in for androidx.fragment's DialogFragment (an AAR): a fragment shown in a Dialog. show() adds
// it through a transaction; its view (if any) becomes the dialog's content; the dialog shows while
// the fragment is started and goes with it when dismissed or removed.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0, STYLE_NO_TITLE = 1, STYLE_NO_FRAME = 2, STYLE_NO_INPUT = 3;

    private Dialog mDialog;
    private int mStyle = STYLE_NORMAL;
    private int mTheme;
    private boolean mCancelable = true;
    private boolean mDismissed = true;

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        dismissInternal();
    }

    public void dismissAllowingStateLoss() {
        // Same as dismiss() here; androidx's dismiss() commits without allowing state loss and so
        // throws once the state is saved.
        dismissInternal();
    }

    private void dismissInternal() {
        if (mDismissed) return;
        mDismissed = true;
        if (mDialog != null) mDialog.dismiss();
        if (mFragmentManager != null && mAdded) mFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public final Dialog requireDialog() {
        if (mDialog == null) throw new IllegalStateException("DialogFragment " + this + " does not have a Dialog.");
        return mDialog;
    }

    public void setStyle(int style, int theme) {
        mStyle = style;
        // Theme 0 leaves the theme as it was, unlike androidx, which takes the framework's panel
        // theme for STYLE_NO_FRAME and STYLE_NO_INPUT.
        if (theme != 0) mTheme = theme;
    }

    public int getTheme() {
        return mTheme;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissInternal();
    }

    @Override
    LayoutInflater performGetLayoutInflater() {
        if (mDialog == null) {
            mDialog = onCreateDialog(null);
            // STYLE_NO_INPUT only drops the title here; androidx also makes the window neither
            // focusable nor touchable.
            if (mStyle == STYLE_NO_TITLE || mStyle == STYLE_NO_FRAME || mStyle == STYLE_NO_INPUT) {
                mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            }
            mDialog.setCancelable(mCancelable);
            mDialog.setOnCancelListener(this);
            mDialog.setOnDismissListener(this);
        }
        return LayoutInflater.from(mDialog.getContext());
    }

    @Override
    void performActivityCreated() {
        if (mDialog == null) performGetLayoutInflater();
        if (getView() != null) mDialog.setContentView(getView());
        super.performActivityCreated();
    }

    @Override
    void performStart() {
        super.performStart();
        if (mDialog != null && !mDismissed) mDialog.show();
    }

    @Override
    void performStop() {
        if (mDialog != null) mDialog.hide();
        super.performStop();
    }

    @Override
    void performDestroyView() {
        super.performDestroyView();
        if (mDialog != null) {
            Dialog d = mDialog;
            mDialog = null;
            mDismissed = true;
            d.setOnDismissListener(null);
            d.dismiss();
        }
    }
}
