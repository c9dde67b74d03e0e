package com.cydetia.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a web address in a notification text, so the message can offer to open it.
 */
public class StringtoURLconverter {

    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);

    /**
     * True when the text holds an address starting with http://, https:// or www.
     */
    public static boolean isExtractUrl(String msg) {
        return URL_PATTERN.matcher(msg).find();
    }

    /**
     * The first address in the text; one starting with www. gets "http://" in front so that it
     * opens in a browser. Null when there is none. Example: "See www.a.com now" gives
     * "http://www.a.com".
     */
    public static String extractUrl(String msg) {
        Matcher matcher = URL_PATTERN.matcher(msg);
        if (!matcher.find()) {
            return null;
        }
        String url = matcher.group();
        return url.toLowerCase().startsWith("www.") ? "http://" + url : url;
    }
}
