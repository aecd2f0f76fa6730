/*
 * Translates Chinese names of painting styles and of languages into short option strings through
 * if-else chains of exact, case-sensitive comparisons. Both methods are static and keep no state.
 * A null argument throws NullPointerException because equals is called on it.
 */
package baidu.aip.imageprocess.util;

public class UtilsExtend {
    /**
     * 汉字转英文选项
     * @param styleName 风格汉字名
     * @return 英文选项名
     */
    public static String styleTransName2option(String styleName) {
        // Only these nine exact names match; for example 铅笔 gives pencil, while names with extra
        // spaces or any other text fall through to the final branch.
        if (styleName.equals("卡通画")) {
            return "cartoon";
        } else if (styleName.equals("铅笔")) {
            return "pencil";
        } else if (styleName.equals("彩色铅笔画")) {
            return "color_pencil";
        } else if (styleName.equals("彩色糖块油画")) {
            return "warm";
        } else if (styleName.equals("神奈川冲浪里油画")) {
            return "wave";
        } else if (styleName.equals("薰衣草油画")) {
            return "lavender";
        } else if (styleName.equals("奇异油画")) {
            return "mononoke";
        } else if (styleName.equals("呐喊油画")) {
            return "scream";
        } else if (styleName.equals("哥特油画")) {
            return "gothic";
        } else {
            // Unmatched style names return an empty string rather than null.
            return "";
        }
    }

    /**
     * Maps a Chinese language name to an upper-case code, such as 德语 to GER or 中英混合 to CHN_ENG, or
     * else to auto_detect.
     */
    public static String getAccurateBasicLanguageType(String language) {
        // 自动检测 is checked first, but its result is the same as the fallback at the end, so
        // removing this branch would change nothing.
        if (language.equals("自动检测")) {
            return "auto_detect";
        } else if (language.equals("中英混合")) {
            return "CHN_ENG";
        } else if (language.equals("纯英文")) {
            return "ENG";
        } else if (language.equals("日语")) {
            return "JAP";
        } else if (language.equals("韩语")) {
            return "KOR";
        } else if (language.equals("法语")) {
            return "FRE";
        } else if (language.equals("西班牙语")) {
            return "SPA";
        } else if (language.equals("葡萄牙语")) {
            return "POR";
        } else if (language.equals("德语")) {
            return "GER";
        } else if (language.equals("意大利语")) {
            return "ITA";
        } else if (language.equals("俄语")) {
            return "RUS";
        } else if (language.equals("丹麦语")) {
            return "DAN";
        } else if (language.equals("荷兰语")) {
            return "DUT";
        } else if (language.equals("马来语")) {
            return "MAL";
        } else if (language.equals("瑞典语")) {
            return "SWE";
        } else if (language.equals("印尼语")) {
            return "IND";
        } else if (language.equals("波兰语")) {
            return "POL";
        } else if (language.equals("罗马尼亚语")) {
            return "ROM";
        } else if (language.equals("土耳其语")) {
            return "TUR";
        } else if (language.equals("希腊语")) {
            return "GRE";
        } else if (language.equals("匈牙利语")) {
            return "HUN";
        } else if (language.equals("泰语")) {
            return "THA";
        } else if (language.equals("越南语")) {
            return "VIE";
        } else if (language.equals("阿拉伯语")) {
            return "ARA";
        } else if (language.equals("印地语")) {
            return "HIN";
        } else {
            // Unknown names fall back to auto_detect. Every branch returns a non-null literal, so
            // this method never returns null or an empty string.
            return "auto_detect";
        }
    }
}
