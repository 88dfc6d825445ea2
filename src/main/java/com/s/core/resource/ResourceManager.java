/*
 * Loads SDK UI text once, in the first getInstance call, from a properties file on the class path
 * next to this class. If the file is missing or unreadable the table stays empty, and every lookup
 * returns its key.
 */
package com.s.core.resource;

import com.s.core.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * SDK 界面文字，取自类路径上的 strings.properties（UTF-8），不需要 Context
 */
public final class ResourceManager {

    private static ResourceManager instance = null;

    private final Properties strings = new Properties();

    private ResourceManager() {
        // A relative name, so it resolves inside this class's package directory,
        // com/s/core/resource.
        InputStream in = ResourceManager.class.getResourceAsStream("strings.properties");
        if (in == null) {
            Logger.error("缺少SDK文字资源strings.properties");
            // Leaves the table empty, so getString returns keys instead of text.
            return;
        }
        try {
            // Read through a UTF-8 reader because Properties.load with a plain stream assumes
            // ISO-8859-1 and would garble Chinese text.
            strings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            in.close();
        } catch (IOException e) {
            Logger.error("读取SDK文字资源失败:" + e.getMessage());
        }
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * 没有该键时返回键名本身
     */
    public String getString(String key) {
        // Missing keys come back as the key itself, so UI shows "got_it" rather than null.
        return strings.getProperty(key, key);
    }
}
