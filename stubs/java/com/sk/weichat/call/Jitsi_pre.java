// Stand-in for the voice/video call screen (the Jitsi call SDK's entry activity): the call is a device
// service this host has not; the screen takes the call extras and closes at once, the call not connected.
package com.sk.weichat.call;

import android.app.Activity;
import android.os.Bundle;

public class Jitsi_pre extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
