package com.telrolia.jsyIM.util;

/**
 * 应用内的日志工具，即 org.synero.android.util.LogUtils
 */
public class LogUtils extends org.synero.android.util.LogUtils {
}
