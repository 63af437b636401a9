// Stand-in for DKVideoPlayer's com.dueeeke.videoplayer.render.IRenderView: the surface a VideoView
// shows its picture on.
package com.dueeeke.videoplayer.render;

import android.view.View;

public interface IRenderView {
    View getView();

    void release();
}
