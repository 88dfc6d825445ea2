// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not served): only what the game uses.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    /** 软键盘高度（像素），引擎在键盘弹出时更新 */
    protected int mKeyboardHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    /** 子类创建引擎的 GL 视图 */
    public abstract Cocos2dxGLSurfaceView onCreateView();
}
