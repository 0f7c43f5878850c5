package com.jalnolor.shecare.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the form of an account name: a mainland mobile number or an e-mail address.
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}
