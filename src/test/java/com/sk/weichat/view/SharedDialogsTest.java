/*
 * Tests the app's shared dialogs under Robolectric, using a bare FragmentActivity as the host.
 * Each test builds a dialog and shows it, then checks its texts through resource ids. It taps with
 * UiWait.tap and checks that the dialog closed. Every callback appends a tag to the calls list, so
 * the last assertEquals on calls checks which callbacks fired and also the order of the taps.
 * calls is an instance field, so JUnit's fresh test instance starts each test with an empty list.
 */
package com.sk.weichat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sk.weichat.ui.dialog.AnotherMeBottomPopupWindow;
import com.sk.weichat.ui.dialog.SingleTextDialogView;
import com.sk.weichat.ui.dialog.TowInputDialogView;
import com.sk.weichat.ui.live.view.CommonDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.UiWait;

/**
 * K58-K61, the shared dialogs as their callers use them: the two-button confirm, the progress dialog
 * turning to success, the seven options, the report reasons, and the message, input and choice
 * dialogs; each tap dismisses and hands the choice to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    /**
     * Rebuilt by setUp before every test; the dialogs take it as their context, and the fragment
     * dialog uses its fragment manager.
     */
    private FragmentActivity host;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its window can show
        // dialogs.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * One callback type is shared by both confirm dialogs, so the order of "positive" and
     * "negative" in calls shows the order of the taps.
     */
    private ConfirmDialog.SaveOptionsCallback confirmCallback() {
        return new ConfirmDialog.SaveOptionsCallback() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
                calls.add("negative");
            }
        };
    }

    @Test
    public void confirmDialogShowsTextsAndReportsTheTappedButton() {
        ConfirmDialog confirm = new ConfirmDialog(host);
        // The five-argument form takes an explicit cancel text and confirm text; the test reads
        // only the describe and confirm views back.
        confirm.setData(null, "Save only the image?", "No", "Save", confirmCallback());
        confirm.show();
        assertEquals("Save only the image?", ((TextView) confirm.findViewById(R.id.describe)).getText().toString());
        assertEquals("Save", ((TextView) confirm.findViewById(R.id.confirm)).getText().toString());

        // A confirm tap must both dismiss the dialog and call onPositive, which is the first entry
        // in calls.
        UiWait.tap(confirm.findViewById(R.id.confirm));
        assertFalse(confirm.isShowing());

        ConfirmDialog second = new ConfirmDialog(host);
        second.setData("Clear", "Clear the history?", confirmCallback());
        second.show();
        // A cancel tap on the second dialog calls onNegative, so calls ends as positive, then
        // negative.
        UiWait.tap(second.findViewById(R.id.cancel));
        assertFalse(second.isShowing());
        assertEquals(Arrays.asList("positive", "negative"), calls);
    }

    @Test
    public void loadFrameTurnsToSuccess() {
        LoadFrameDialog load = new LoadFrameDialog(host);
        // The cancel button shows the first argument, which is "Stop" here; the second argument is
        // null.
        load.setData("Stop", null);
        load.show();
        assertEquals("Stop", ((TextView) load.findViewById(R.id.cancel)).getText().toString());
        // showSuccess hides the progress bar, shows the ok icon and sets the title to is_send_ok.
        // The title is compared with host.getString, so the check holds under any resource
        // language.
        load.showSuccess();
        assertEquals(host.getString(R.string.is_send_ok), ((TextView) load.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, load.findViewById(R.id.ing_pb).getVisibility());
        assertEquals(View.VISIBLE, load.findViewById(R.id.ok_iv).getVisibility());
    }

    @Test
    public void optionAndReportDialogsDismissAndReportTheChoice() {
        // Each of the seven options logs its own number. Only tv6 is tapped, so "6" is the only
        // entry this dialog adds.
        OptionDialog days = new OptionDialog(host, new OptionDialog.DaysSelectCallback() {
            public void onTv1Selected() { calls.add("1"); }
            public void onTv2Selected() { calls.add("2"); }
            public void onTv3Selected() { calls.add("3"); }
            public void onTv4Selected() { calls.add("4"); }
            public void onTv5Selected() { calls.add("5"); }
            public void onTv6Selected() { calls.add("6"); }
            public void onTv7Selected() { calls.add("7"); }
        });
        days.show();
        TextView sixMonths = (TextView) days.findViewById(R.id.tv6);
        assertEquals("6 months", sixMonths.getText().toString());
        UiWait.tap(sixMonths);
        assertFalse(days.isShowing());

        // calls::add serves as the callback, so the chosen reason string itself lands in calls.
        ReportDialog2 report = new ReportDialog2(host, Arrays.asList("Spam", "Fake profile", "Abuse"), calls::add);
        report.show();
        ListView list = (ListView) report.findViewById(R.id.report_list);
        assertEquals(3, list.getAdapter().getCount());
        // The adapter builds a fresh row for position 1 only to read its text. That row is then
        // passed to performItemClick.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.report_tv);
        assertEquals("Fake profile", row.getText().toString());
        // performItemClick calls the list's item click listener directly with position 1. This
        // should dismiss the dialog and hand back "Fake profile".
        list.performItemClick(row, 1, 1);
        assertFalse(report.isShowing());
        assertEquals(Arrays.asList("6", "Fake profile"), calls);
    }

    @Test
    public void messageInputAndChoiceDialogsHandBackWhatTheUserDid() {
        SingleTextDialogView message = new SingleTextDialogView(host, "Notice", "Your request was sent",
                v -> calls.add("ok"));
        message.show();
        // The test reads the shown window through ShadowDialog.getLatestDialog, which is the most
        // recently shown Dialog, instead of reading it from the message object.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Your request was sent", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        UiWait.tap(shown.findViewById(R.id.sure_btn));
        assertFalse(shown.isShowing());

        TowInputDialogView input = new TowInputDialogView(host, "Apply", "Amount", "Reason", null);
        // The listener logs both edit texts and switchState. The final list expects "120/Rent/1",
        // so switchState is 1 while the switch is left untouched.
        input.setListener((edit1, edit2, typeFlag, switchState, flagTwo, flagThree, flagFour) ->
                calls.add(edit1.getText() + "/" + edit2.getText() + "/" + switchState));
        input.show();
        input.getContentEditText().setText("120");
        input.getSecondEditText().setText("Rent");
        EditText content = input.findView(R.id.content);
        assertEquals("Amount", content.getHint().toString());
        // The generic findView needs the explicit <View> type argument here, because the result
        // goes straight into tap.
        UiWait.tap(input.<View>findView(R.id.sure_btn));

        AnotherMeBottomPopupWindow choice = new AnotherMeBottomPopupWindow(host, 0);
        choice.setOnSelectListener(selectId -> calls.add("select" + selectId));
        choice.show();
        assertTrue(choice.isShowing());
        // Tapping the second select row reports selectId 1 and closes the popup.
        UiWait.tap(choice.getContentView().findViewById(R.id.tv_select2_popup));
        assertFalse(choice.isShowing());

        CommonDialogFragment card = CommonDialogFragment.newInstance(1, 0, "Mia", null, false, "Home", null,
                new CommonDialogFragment.DialogCallback() {
                    public void onPositive() { calls.add("home"); }
                    public void onManager() { calls.add("manager"); }
                    public void onNegative() { calls.add("moments"); }
                });
        card.show(host.getSupportFragmentManager(), "card");
        // DialogFragment.show commits a fragment transaction that runs later on the main looper.
        // Idling first makes getDialog return the created, showing dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog cardDialog = card.getDialog();
        assertTrue(cardDialog.isShowing());
        // The asserted message text comes from the fragment, not from any text passed in this
        // test.
        assertEquals("Ta好像忘记写签名了...", ((TextView) cardDialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, cardDialog.findViewById(R.id.manager_tv).getVisibility());
        // The negtive view maps to onNegative, which logs "moments".
        UiWait.tap(cardDialog.findViewById(R.id.negtive));

        // The four entries, in tap order, prove that each dialog called exactly one callback.
        assertEquals(Arrays.asList("ok", "120/Rent/1", "select1", "moments"), calls);
    }
}
