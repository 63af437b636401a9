/*
 * Supplies the video player library with a render view built on a TextureView. A TextureView draws
 * within the normal view hierarchy, so it moves and clips with a scrolling list.
 */
package org.lornelia.MIAN.widget.component;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;

/**
 * The player's picture goes on a TextureView (it can sit in a scrolling list).
 */
public class TextureRenderViewFactory extends RenderViewFactory {

    /**
     * A new factory on each call; it keeps no state.
     */
    public static TextureRenderViewFactory create() {
        return new TextureRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        final TextureView view = new TextureView(context);
        return new IRenderView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void release() {
                // getSurfaceTexture is null until the view's surface is available, so release
                // checks it before releasing.
                if (view.getSurfaceTexture() != null) {
                    view.getSurfaceTexture().release();
                }
            }
        };
    }
}
