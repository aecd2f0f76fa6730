/*
 * Holds app-wide settings as mutable public static fields that any code can reassign: update data,
 * notice text, share text and search endpoint templates.
 */
package com.garrodex.searchtopic.APP;

public class Config {

//===========在线更新部分===========
public static String  updateUrl;
    /**
     * These fields, together with updateUrl above, have no initializer and start as null, unlike
     * the neighbouring fields that start as empty strings.
     */
    public static String lanZouDirUlr;
    public static String lanZouUrl;
    public static String isOpenUpUrl;

    /**
     * The update fields start at 0 or empty. Flags such as isCoerceUpdate are Strings, not
     * booleans.
     */
    public static int latest_version = 0;
    public static String Update_the_title = "";
    public static String update_contene = "";
    public static String version_number = "";
    public static String Update_the_type = "";
    public static String refresh_address = "";
    public static String Jump_type = "";
    public static String isCoerceUpdate = "";
//    ============主页面直连部分===========
    public static String notice = "";
    public static String isShowNotice = "";
    public static String HOST = "apphost.example";
    /**
     * MainUrl is concatenated once, when the class is initialized, so assigning HOST later does
     * not change MainUrl.
     */
    public static String MainUrl = "http://st."+HOST+"/index.php";

//============基本信息===========

    //分享内容
    public static String shareContent = "只做免费的应用分享";
    //QQ主交流群
    public static String qqQunkey = "";

    public static String qq = "10000";

//===================================
    //搜题关键词
    public static String Keyword = "";

    /**
     * This template and the ones below contain literal {keyword} and, in most cases, {page}
     * tokens, which must be replaced before a request is made.
     */
    public static String soTopic = "http://www.gosjson.com/api/question/index.php?q={keyword}";

    public static Boolean isHome = false;

//================网盘部分======================

    public static String Up1Url = "https://api.upyunso.com/search?keyword={keyword}&page={page}&s_type=1";

    public static String Up2Url = "https://api.upyunso.com/search?keyword={keyword}&page={page}&s_type=2";

    public static String scripUrl = "https://gitcafe.net/tool/alipaper/";

    /**
     * Each template orders its placeholders differently, and some embed them in the path, so
     * substitution has to go by token name rather than by position.
     */
    public static String 猫狸云盘Url = "https://www.alipansou.com/search?page={page}&k={keyword}&s=0&t=-1";
    public static String 易搜Url = "https://yiso.fun/api/search?name={keyword}&pageNo={page}";
    public static String 找资源Url = "https://zhaoziyuan.me/so?filename={keyword}&page={page}";
    public static String 盘搜搜Url = "http://www.pansoso.org/zh/{keyword}/pn{page}.html";
    public static String 小贝子Url = "http://xiaobeizi.2kongjiang.com/s/{keyword}_{page}";
    public static String 兄弟盘Url = "https://xiongdipan.com/search?page={page}&k={keyword}&s=0&t=-1";

    public static String 一句话_url = "https://v1.hitokoto.cn/";
    public static String 小游戏_url = "https://www.yikm.net/";
    /**
     * Uses {page} as a query value even though this template has no {keyword}.
     */
    public static String 散文_url = "https://interface.meiriyiwen.com/article/random?dev={page}";

    /**
     * Search term for the disk templates, kept separate from Keyword.
     */
    public static String diskKeyword = "";
}
