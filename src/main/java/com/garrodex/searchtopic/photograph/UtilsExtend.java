/*
 * Translates Chinese display names into option codes by exact string comparison: style names go to
 * effect codes and language names go to language-type codes. A null argument throws a
 * NullPointerException, because equals is called on the argument itself.
 */
package com.garrodex.searchtopic.photograph;

public class UtilsExtend {

    /**
     * 风格的中文转英文选项
     */
    public static String styleTransName2option(String styleName){
        // Example: "卡通画" returns "cartoon". The comparisons are case- and whitespace-sensitive, so
        // a name with extra spaces matches nothing.
        if(styleName.equals("卡通画")){
            return "cartoon";
        }else if(styleName.equals("铅笔")){
            return "pencil";
        }else if(styleName.equals("彩色铅笔画")){
            return "color_pencil";
        }else if(styleName.equals("彩色糖块油画")){
            return "warm";
        }else if(styleName.equals("神奈川冲浪里油画")){
            return "wave";
        }else if(styleName.equals("薰衣草油画")){
            return "lavender";
        }else if(styleName.equals("奇异油画")){
            return "mononoke";
        }else if(styleName.equals("呐喊油画")){
            return "scream";
        }else if(styleName.equals("哥特油画")){
            return "gothic";
        }
        // Any unlisted style name ends here with an empty string.
        return "";
    }

    /**
     * 得到精准基础版识别语言类型
     */
    public static String getAccurateBasicLanguageType(String languageName){
        // "自动检测" and any unlisted name both give "auto_detect", so callers cannot tell an unknown
        // name from an explicit choice of automatic detection.
        if (languageName.equals("自动检测")) return "auto_detect";
        // Example: "中英混合" returns "CHN_ENG". The checks run in order, and the first exact match
        // returns.
        if (languageName.equals("中英混合")) return "CHN_ENG";
        if (languageName.equals("纯英文")) return "ENG";
        if (languageName.equals("日语")) return "JAP";
        if (languageName.equals("韩语")) return "KOR";
        if (languageName.equals("法语")) return "FRE";
        if (languageName.equals("西班牙语")) return "SPA";
        if (languageName.equals("葡萄牙语")) return "POR";
        if (languageName.equals("德语")) return "GER";
        if (languageName.equals("意大利语")) return "ITA";
        if (languageName.equals("俄语")) return "RUS";
        if (languageName.equals("丹麦语")) return "DAN";
        if (languageName.equals("荷兰语")) return "DUT";
        if (languageName.equals("马来语")) return "MAL";
        if (languageName.equals("瑞典语")) return "SWE";
        if (languageName.equals("印尼语")) return "IND";
        if (languageName.equals("波兰语")) return "POL";
        if (languageName.equals("罗马尼亚语")) return "ROM";
        if (languageName.equals("土耳其语")) return "TUR";
        if (languageName.equals("希腊语")) return "GRE";
        if (languageName.equals("匈牙利语")) return "HUN";
        if (languageName.equals("泰语")) return "THA";
        if (languageName.equals("越南语")) return "VIE";
        if (languageName.equals("阿拉伯语")) return "ARA";
        if (languageName.equals("印地语")) return "HIN";
        return "auto_detect";
    }

}
