/*
 * Static string helpers, each forwarding to a single String method or to activity.Base's
 * marker-based extractors, so the parsing code has one place to call them.
 */
package com.garrodex.searchtopic.util;

import com.garrodex.searchtopic.activity.Base;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers for parsing pages. The centre-text pair is activity.Base's 取指定文本/取指定文本2.
 */
public class TextUtil {

    //替换全部
    public static String filtration(String string, String old, String replacement) {
        return string.replace(old, replacement);
    }

    //寻找文本，找不到返回-1
    public static int searchText(String string, String find, int from) {
        return string.indexOf(find, from);
    }

    public static String byteToString(byte[] bytes) {
        // Decodes as UTF-8 whatever the platform's default charset is.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    //取全部中间文本
    public static String[] getCentreText(String string, String left, String right) {
        return Base.取指定文本(string, left, right);
    }

    //取第一个中间文本，没有返回""
    public static String getCentreText2(String string, String left, String right) {
        return Base.取指定文本2(string, left, right);
    }

    //取文本左边n个字符
    public static String getTextLeft(String string, int n) {
        // Math.min keeps the end inside the string, so an n past the length returns the whole
        // string; a negative n still throws.
        return string.substring(0, Math.min(n, string.length()));
    }
}
