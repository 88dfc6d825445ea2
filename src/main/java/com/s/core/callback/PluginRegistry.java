/*
 * Keeps one lazily created list of bridges; register replaces a bridge with a matching class name,
 * and find looks one up by type.
 */
package com.s.core.callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 插件管理类
 *
 */
public final class PluginRegistry {

    private List<PluginBridge> plugins = null;

    private static PluginRegistry instance = null;

    private PluginRegistry() {
        plugins = new ArrayList<PluginBridge>();
    }

    public static PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    public boolean register(PluginBridge plugin) {
        for (Iterator<PluginBridge> iterator = plugins.iterator(); iterator.hasNext(); ) {
            PluginBridge it = iterator.next();
            // An entry matches when its class name ends with the new bridge's class name; the
            // first match is removed and the new bridge is appended at the end.
            if (it.getClass().getName().endsWith(plugin.getClass().getName())) {
                plugins.remove(it);
                // Leaving the loop right after remove keeps the iterator from advancing over the
                // modified list.
                break;
            }
        }
        return plugins.add(plugin);
    }

    public PluginBridge find(Class<?> pluginClass) {
        for (Iterator<PluginBridge> it = plugins.iterator(); it.hasNext(); ) {
            PluginBridge plugin = it.next();
            // Returns the first bridge in list order that is pluginClass or a subtype of it.
            if (pluginClass.isAssignableFrom(plugin.getClass())) {
                return plugin;
            }
        }
        return null;
    }

}
