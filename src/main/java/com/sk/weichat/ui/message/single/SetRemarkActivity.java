/*
 * Loads the contact row kept under the logged-in user for the userId extra and prefills the field
 * with its remark. On save it writes the trimmed text back through ChatMessageDao and returns
 * RESULT_OK to the caller.
 */
package com.sk.weichat.ui.message.single;

import android.os.Bundle;
import android.widget.EditText;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import org.lornelia.MIAN.R;

/**
 * Sets the remark name the logged-in user keeps for a contact (extra "userId"); the name is stored
 * on the local contact row, where Friend.getShowName reads it.
 */
public class SetRemarkActivity extends BaseActivity {
    private Friend friend;
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_remark);
        String userId = getIntent().getStringExtra("userId");
        friend = ChatMessageDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
        // With no stored row there is nothing to edit or save, so the screen closes before any
        // view is bound.
        if (friend == null) {
            ToastUtil.showToast(this, getString(R.string.user_profile_data_is_empty));
            finish();
            return;
        }
        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.setText(friend.getRemarkName());
        findViewById(R.id.tv_save_remark).setOnClickListener(v -> {
            // Trimmed, so an all-blank entry saves an empty remark rather than spaces.
            friend.setRemarkName(remarkEdit.getText().toString().trim());
            ChatMessageDao.getInstance().saveFriend(friend);
            // RESULT_OK tells the opener the remark changed; backing out without saving leaves the
            // default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
}
