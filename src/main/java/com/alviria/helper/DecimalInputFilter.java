/*
 * Restricts an Android text field to non-negative decimals with one dot, at most two fractional
 * digits and a value no greater than 2147483647. filter runs on each edit. Returning an empty
 * string drops the typed text and returning sourceText accepts it. Returning
 * dest.subSequence(dstart, dend) keeps the replaced range unchanged, which also rejects the edit.
 */
package com.alviria.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:过滤只能输入2位小数
 */
public class DecimalInputFilter implements InputFilter {
    private static final int DECIMAL_PLACES = 2; //小数位数
    private static final int MAX_INTEGER = 2147483647; //最大数
    private static final String DOT = "."; //点
    private static final String ZERO = "0"; //零

    Pattern digitsPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = digitsPattern.matcher(source);
        if (destText.contains(DOT)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (DOT.equals(source.toString())) {  //只能输入一个点
                    return "";
                }
            }
            //验证小数位精度
            int index = destText.indexOf(DOT);
            // Counts the characters between the dot and the edit's end. For dest "3.14" with the
            // cursor at the end, dend is 4 and the dot is at index 1, so the 3 is greater than 2
            // and the edit is rejected.
            int length = dend - index;
            if (length > DECIMAL_PLACES) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else if ((DOT.equals(source.toString()) && TextUtils.isEmpty(destText))) {
                return "";
            }else if(!DOT.equals(source.toString()) && ZERO.equals(destText)) {
                return "";
            }
        }
        //验证最大值
        double input;
        try {
            input = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (input > MAX_INTEGER) {
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
