// Stand-in for ShareSDK's Platform (the third-party apps are not rebuilt): showUser (sign in and
// fetch the user) and share report to the PlatformActionListener. They report onCancel unless a
// test's own call set an account for this platform with ShareSDK.setAccount; then showUser
// completes (action ACTION_USER_INFOR) with that user id in getDb(), and share completes
// (ACTION_SHARE).
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private int shareType;
        private Bitmap imageData;
        private String title;
        private String text;
        private String titleUrl;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The flag is stored but never read in this stub; ShareSDK's SSOSetting(true) makes the real
     * platform sign in through a web page instead of the installed app.
     */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * True once showUser has stored a user id, whereas ShareSDK checks the saved token and whether
     * it has expired.
     */
    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    /**
     * removeCookie is ignored here; ShareSDK also clears the platform's web cookies when it is
     * true.
     */
    public void removeAccount(boolean removeCookie) {
        db.setUserId(null);
    }

    public void showUser(String account) {
        String userId = ShareSDK.accountOf(name);
        if (userId == null) {
            if (listener != null) {
                listener.onCancel(this, ACTION_USER_INFOR);
            }
            return;
        }
        db.setUserId(userId);
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", userId);
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (ShareSDK.accountOf(name) == null) {
            listener.onCancel(this, ACTION_SHARE);
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }
}
