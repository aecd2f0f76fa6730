/*
 * Supplies the app id, API key and secret key as fixed strings through static getters.
 */
package baidu.auth;

/**
 * 百度AI开放平台应用的鉴权信息，需替换为实际值
 */
public class Auth {

    public static String getAppId() {
        return "APP_ID";
    }

    public static String getApiKey() {
        return "API_KEY";
    }

    public static String getSecretKey() {
        return "SECRET_KEY";
    }
}
