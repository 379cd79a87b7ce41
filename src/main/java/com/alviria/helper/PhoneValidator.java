package com.alviria.helper;

import java.util.regex.Pattern;

/**
 * 手机号校验：1 开头、第二位 3-9 的 11 位数字
 */
public class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
