/*
 * Shortens long numeric text. When setText receives a plain number longer than four characters,
 * the view shows that value divided by 10000, with one decimal and a suffix character. Any other
 * text passes through unchanged.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 设置 数字 的 text时，会判断 是否 超过 4位数字，否则 不做处理，超过则直接显示 多少万
 *
 */
public class NumberTextView extends TextView {

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        String number = text == null ? "" : text.toString();
        // The length test counts characters, the dot included, so 1234.5 qualifies. With
        // DecimalFormat's default rounding, 123456 shows as 12.3 and 99999 as 10.0.
        if (isNumeric(number) && text.length() > 4) {
            // 是数字并且 大于 4位 那么 就换成 多少万
            double d = Double.parseDouble(number);
            DecimalFormat df = new DecimalFormat("#0.0");
            text = df.format(d / 10000);
            text += "\u4e07";
        }

        super.setText(text, type);
    }

    /**
     * 判断字符串是否只由数字和至多一个小数点组成
     */
    public static boolean isNumeric(String number) {
        // The scan runs from the last character to the first. Empty input returns false through
        // the final test, since 0 < 0 fails.
        int i = number.length();
        int dots = 0;
        while (--i >= 0) {
            int chr = number.charAt(i);
            // 48 to 57 are the ASCII digits. Because of short-circuiting, dots is incremented only
            // for a dot, and a second dot makes the test fail.
            if ((chr < 48 || chr > 57) && (chr != '.' || ++dots > 1)) {
                return false;
            }
        }

        // 至少要有一位数字
        return dots < number.length();
    }
}
