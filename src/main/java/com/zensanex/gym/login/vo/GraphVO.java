/*
 * Per-month check-in count, with helpers that turn the dash-separated month into a short label or
 * into a number built from its digits.
 */
package com.zensanex.gym.login.vo;

import android.text.TextUtils;

import com.zensanex.gym.common.utility.TextHelper;

public class GraphVO {

    public int checkins;
    public String month; // 以破折号分隔的年月

    public String getMonth() {
        if (TextUtils.isEmpty(month)) {
            return "";
        }

        // Without a dash arr[1] is out of range; the catch then returns an empty label.
        String[] arr = month.split("-");
        try {
            return TextHelper.parseIntSafe(arr[1]) + "月"; // 如：11月
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getCompare() {
        return TextUtils.isEmpty(month) ? 0 : TextHelper.parseIntSafe(month.replace("-", ""));
    }
}
