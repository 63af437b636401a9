// Stand-in for DKVideoPlayer's com.dueeeke.videoplayer.render.RenderViewFactory: makes the render
// view a VideoView adds when it starts playing.
package com.dueeeke.videoplayer.render;

import android.content.Context;

public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
