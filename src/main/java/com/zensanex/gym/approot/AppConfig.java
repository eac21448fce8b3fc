/*
 * Process-wide mutable settings: a server base URL that can be replaced at run time, size and
 * tolerance constants, and a derived API address.
 */
package com.zensanex.gym.approot;

import java.net.URL;

public class AppConfig {

    private static String baseUrl = "http://203.0.113.10/";

    public static int sizeSmall = 10;
    public static int sizeMedium = 15;
    public static int sizeLarge = 20;

    public static float epsilon = 0.00001f;
    public static long oneDayMillis = 24 * 60 * 60 * 1000;
    public static String placeholderText = "";
    public static float minScreenBrightness = 0.75f;
    public static String logoTipUrl = "https://static.fitness.example/images/icons/logo-tip.png";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String value) {
        baseUrl = value;
    }

    /**
     * Removes "api." and lowers the port by two, so a base URL on port 8082 gives one on 8080. A
     * parse error is printed, and the string after the first replacement is returned.
     */
    public static String getApiUrl() {
        String apiBaseUrl = baseUrl.replace("api.", "");
        try {
            URL url = new URL(apiBaseUrl);
            int port = url.getPort();
            apiBaseUrl = apiBaseUrl.replace("" + port, "" + (port - 2));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return apiBaseUrl;
    }
}
