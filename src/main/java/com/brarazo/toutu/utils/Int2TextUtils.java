package com.brarazo.toutu.utils;

import android.util.Log;

public class Int2TextUtils {

    /**
     * Above 10000, shows ten-thousands with one truncated decimal. For example, 123456 gives
     * "12.3" plus unit. 10000 itself stays "10000".
     */
    public static String toText(int number, String unit) {
        String text;
        if (number <= 10000) {
            text = number + "";
        } else {
            int thisNumber = number / 10000;
            int littleNumber = number % 10000;
            int decimal = littleNumber / 1000;
            text = thisNumber + "." + decimal + unit;
        }
        return text;
    }

    /**
     * Splits on digit count. For example, "123456" gives "12.3" plus unit. number must not be
     * null.
     */
    public static String toText(String number, String unit) {
        Log.i("toText: ", "toText: " + number);
        String text;
        number = number.trim();
        if (number.length() <= 4) {
            text = number;
        } else {
            String thisNumber = number.substring(0, number.length() - 4);
            String littleNumber = number.substring(number.length() - 4, number.length() - 3);
            text = thisNumber + "." + littleNumber + unit;
        }
        return text;
    }
}
