package com.garrodex.searchtopic.util;

/**
 * Turns html into plain text: tags removed, the common entities decoded, whitespace runs
 * (line breaks included) made one space, ends trimmed.
 */
public class DelTagsUtil {

    public static String delHtmlTags(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }
}
