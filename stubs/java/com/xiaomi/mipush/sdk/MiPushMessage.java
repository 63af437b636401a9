// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message (content, topic, alias, user
// account, whether it was passed through or shown as a notification, and whether it is the arrival
// of a notification or a tap on it).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private int passThrough;
    private boolean arrivedMessage;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /** 1 for a pass-through message, 0 for a notification. */
    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    /** For a notification: true when it arrived, false when the user tapped it. */
    public boolean isArrivedMessage() {
        return arrivedMessage;
    }

    public void setArrivedMessage(boolean arrivedMessage) {
        this.arrivedMessage = arrivedMessage;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias
                + ", userAccount=" + userAccount + ", passThrough=" + passThrough + "}";
    }
}
