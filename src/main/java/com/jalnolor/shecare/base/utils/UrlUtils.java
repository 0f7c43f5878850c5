/*
 * Reads and sets a single query parameter in a URL string by splitting the text on "?" and "&",
 * with no encoding or decoding of names or values. setValueByName calls getValueByName to decide
 * whether to append the parameter or rewrite it.
 */
package com.jalnolor.shecare.base.utils;

import android.text.TextUtils;

public class UrlUtils {
    
    
    /**
     * Returns the value of the named query parameter, or an empty string.
     */
    public static String getValueByName(String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            // If the URL has no "?", indexOf returns -1, so the substring starts at 0 and the
            // whole URL is treated as the query string.
            String theRequest = url.substring(url.indexOf("?") + 1);
            String[] strs = theRequest.split("&");
            for (int i = 0; i < strs.length; i++) {
                // Matching on the name plus "=" keeps "id" from matching "idx=3", and the first
                // matching pair wins.
                if (strs[i].startsWith(name + "=")) {
                    String replace = name + "=";
                    return strs[i].substring(replace.length());
                }
            }
        }
        return "";
    }
    
    /**
     * Sets the named query parameter, replacing an existing value or appending it.
     */
    public static String setValueByName(String url, String name,String value) {
        if (!TextUtils.isEmpty(url)) {
            String valueByName = getValueByName(url, name);
            // A parameter that is present but has an empty value, such as "a=", also lands here,
            // so a second "a=" pair is appended.
            if(TextUtils.isEmpty(valueByName)){// no existing value: append the parameter
                if(url.contains("?")){
                    url = url+"&"+name+"="+value;
                }else{
                    url = url+"?"+name+"="+value;
                }
            }else{
                int indexOf = url.indexOf("?");
                if(indexOf >= 0){
                    String theRequest = url.substring(indexOf+1);
                    String[] strs = theRequest.split("&");
                    String oldUrl = url.substring(0,indexOf);
                    for (String str : strs) {
                        if (!TextUtils.isEmpty(str) && str.startsWith(name+"=")) {
                            oldUrl = oldUrl+"&"+name+"="+value;
                        }else{
                            oldUrl = oldUrl + "&" + str;
                        }
                    }
                    // oldUrl holds the part before "?", then "&" and each pair in turn, so putting
                    // "?" back in place of the "&" at indexOf rebuilds the URL. For example,
                    // "p?a=1&b=2" with a set to 5 becomes "p&a=5&b=2" and then "p?a=5&b=2".
                    url = oldUrl.substring(0,indexOf)+"?"+oldUrl.substring(indexOf+1);
                }else{
                    url = url+"?"+name+"="+value;
                }
            }
        }
        return url;
    }
}
