/*
 * Builds the switch rows at runtime, pairing index i of the intent's int array, of the label
 * resource and of STATUS_NAMES. Each toggle is saved on its own: one request carries the access
 * token, the roomId and the single changed field. The reply only becomes a toast, and nothing here
 * reloads the room.
 */
package com.sk.weichat.ui.message.multi;

import android.widget.LinearLayout;
import android.widget.Switch;

import com.sk.weichat.util.ToastUtil;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Group management switches; group info opens it (for the owner and managers) with roomId, roomJid
 * and GROUP_STATUS_LIST, the room's ten switches in a fixed order. Each shows as a switch, on for 1;
 * turning one saves it to the room (room update, under the room's own field name).
 */
public class GroupManager extends BaseTitleActivity {
    /** The room's field names, in the order of GROUP_STATUS_LIST. */
    static final String[] STATUS_NAMES = {"showRead", "isLook", "isNeedVerify", "showMember", "allowSendCard",
            "allowInviteFriend", "allowUploadFile", "allowConference", "allowSpeakCourse", "isAttritionNotice"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manager;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_manager);
    }

    @Override
    protected void afterInitView() {
        // A missing array makes the loop run zero times, so the screen stays empty; otherwise both
        // the array and the label resource need at least ten entries.
        int[] status = getIntent().getIntArrayExtra("GROUP_STATUS_LIST");
        String[] labels = getResources().getStringArray(R.array.group_status_names);
        LinearLayout switches = findViewById(R.id.ll_group_switches);
        for (int i = 0; status != null && i < STATUS_NAMES.length; i++) {
            String name = STATUS_NAMES[i];
            Switch row = new Switch(this);
            row.setText(labels[i]);
            // Only 1 turns a switch on; 0, 2 or any other value shows it off.
            row.setChecked(status[i] == 1);
            // The listener is attached after setChecked, so building the rows saves nothing. name
            // is a per-iteration copy, so each switch saves its own field.
            row.setOnCheckedChangeListener((button, checked) -> save(name, checked ? 1 : 0));
            switches.addView(row);
        }
    }

    private void save(String name, int value) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", getIntent().getStringExtra("roomId"));
        // Turning allowUploadFile off, for example, sends allowUploadFile=0 together with the
        // token and roomId, and nothing else.
        params.put(name, String.valueOf(value));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().roomUpdateUrl).params(params).build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> result) {
                        // Result code 1 shows the saved text; any other code shows the server's
                        // message.
                        ToastUtil.showToast(GroupManager.this, result.getResultCode() == 1 ? getString(R.string.chat_saved) : result.getResultMsg());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(GroupManager.this);
                    }
                });
    }
}
