// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is not served).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    /** 最后创建的 GL 视图 */
    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    /** 没有 GL 线程（无渲染器）：事件在主线程的消息队列中执行 */
    @Override
    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
