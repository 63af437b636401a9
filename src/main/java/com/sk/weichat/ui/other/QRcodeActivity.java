/*
 * Titles the screen and looks up the group's row by the roomJid extra under the logged-in user to
 * show its name. It then draws the userid extra as a square QR bitmap. When no row matches, the
 * name stays unset, but the code is drawn anyway.
 */
package com.sk.weichat.ui.other;

import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.util.QrCodeUtils;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * A group's QR code card; group info opens it with isgroup, userid (the room id) and roomJid. It
 * shows the group's name (its row in the user's groups, found by the jid) and a QR code of the id.
 */
public class QRcodeActivity extends BaseTitleActivity {
    /**
     * Width and height in pixels given to the QR generator, so the bitmap is 600 by 600.
     */
    private static final int QR_SIZE = 600;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_qrcode);
    }

    @Override
    protected void afterInitView() {
        Friend group = ChatMessageDao.getInstance().getFriend(coreManager.getSelf().getUserId(), getIntent().getStringExtra("roomJid"));
        if (group != null) {
            ((TextView) findViewById(R.id.tv_qrcode_name)).setText(group.getNickName());
        }
        // The QR encodes the userid extra as given, not the jid used for the name lookup.
        String id = getIntent().getStringExtra("userid");
        ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(QrCodeUtils.createQrCodeWithLogo(id, QR_SIZE, QR_SIZE, null));
    }
}
