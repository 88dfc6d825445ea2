/*
 * Routes callbacks to one listener and forwards reflective calls to a plugin chosen by the
 * subclass's getTag. Callbacks raised while no listener is set are queued in callBackCaches. They
 * are replayed in arrival order once setListener receives a non-null listener, or when the next
 * _callback runs with one. Every plugin lookup goes through PluginManager with the tag from
 * getPluginTag. Reflection failures are printed and swallowed, so callers get false, null or no
 * effect instead of an exception.
 */
package com.s.core.callback;

import com.zaltevel.framework.SpadeSDKListener;
import com.s.core.model.CallbackData;
import com.s.core.plugin.Plugin;
import com.s.core.plugin.PluginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PluginBridge {

    protected static final int MODULE_PLATFORM = 0;
    protected static final int MODULE_SHARE = 1;

    private SpadeSDKListener listener = null;
    /**
     * Holds callbacks that arrived while listener was null; it is emptied after each replay.
     */
    private List<CallbackData> callBackCaches = new ArrayList<CallbackData>();

    public void setListener(SpadeSDKListener l) {
        this.listener = l;
        // Passing null only detaches: queued callbacks stay, and later ones are queued again.
        if (listener != null) {
            runCallBackCaches();
        }
    }

    private void runCallBackCaches() {
        if (callBackCaches != null && callBackCaches.size() > 0) {
            for (CallbackData c : callBackCaches) {
                listener.onCallBack(c.code, c.params);
            }
            callBackCaches.clear();
        }
    }

    public void _callback(int code, Map<String, String> params) {
        if (listener == null) {
            callBackCaches.add(new CallbackData(code, params));
        } else {
            // Flushing first keeps earlier queued callbacks ahead of this one.
            runCallBackCaches();
            listener.onCallBack(code, params);
        }
    }

    /**
     * 获取模块对应的插件标识
     *
     * @return 插件标识，未知模块返回-1
     */
    private int getPluginTag() {
        // Maps getTag 0 to 0 and 1 to 1; any other value yields -1, which is passed unchanged to
        // PluginManager.getPlugin.
        int tag = -1;

        int module = getTag();
        switch (module) {
            case MODULE_PLATFORM:
                tag = 0;
                break;
            case MODULE_SHARE:
                tag = 1;
                break;
            default:
                break;
        }

        return tag;
    }

    protected abstract int getTag();

    public boolean isFunctionSupported(String function) {
        boolean result = false;
        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
        if (plugin != null) {
            Class<?> clazz = plugin.getClass();
            Method method;
            try {
                // Class.getMethod finds only public methods, inherited ones included, and here
                // only those with no parameters, so a method that needs arguments counts as
                // unsupported.
                method = clazz.getMethod(function);
                if (method != null) {
                    result = true;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * A call with only a name resolves to the one-argument overload above, because Java prefers
     * the non-varargs form.
     */
    public boolean isFunctionSupported(String function, Class<?>... parameterTypes) {
        boolean result = false;
        Method method = getMethod(function, parameterTypes);
        if (method != null) {
            result = true;
        }
        return result;
    }

    public void callFunction(String function) {
        if (isFunctionSupported(function)) {
            Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
            if (plugin != null) {
                try {
                    // Invokes with no arguments and discards any return value; an exception thrown
                    // by the plugin method arrives wrapped in InvocationTargetException and is
                    // only printed.
                    plugin.getClass().getMethod(function).invoke(plugin);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Method getMethod(String function, Class<?>... parameterTypes) {
        Method result = null;
        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
        if (plugin != null) {
            try {
                Class<?> clazz = plugin.getClass();
                Method method = clazz.getMethod(function, parameterTypes);
                result = method;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                result = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Pairs with getMethod: pass the Method it returned; a null Method, meaning an unsupported
     * function, makes this a no-op.
     */
    public void callFunction(Method method, Object... args) {
        if (method == null) {
            return;
        }
        // The plugin is fetched again here, so the Method must come from this tag's plugin class
        // for invoke to accept it.
        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
        try {
            method.invoke(plugin, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
