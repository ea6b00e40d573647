/*
 * Id and key that BaseApplication passes to AVOSCloud.initialize.
 */
package com.telrolia.jsyIM.config;

/**
 * LeanCloud 应用配置
 */
public class APPConfig {
    public static final String APP_ID = "cp2017025";
    public static final String APP_KEY = "cp2017025-key";
}
