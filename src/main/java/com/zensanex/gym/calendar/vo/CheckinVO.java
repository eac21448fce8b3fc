package com.zensanex.gym.calendar.vo;

import android.text.TextUtils;

import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.othercheckin.vo.SizeWHVO;

/**
 * 一次打卡：日期、照片及其点赞数、评论数
 */
public class CheckinVO {
    public String date; // yyyy-MM-dd
    public String url;
    public String likes;
    public String comment_times;
    public SizeWHVO size;

    // 照片主人的 openid 和名字，打开评论页前写入
    public String pId;
    public String pName;

    /**
     * "2017-03-12" gives "3"; a date without a month gives "".
     */
    public String getDateMonth() {
        return dateItem(1);
    }

    /**
     * "2017-03-12" gives "12"; a date without a day gives "".
     */
    public String getDay() {
        return dateItem(2);
    }

    /**
     * The date as a number, "2017-03-12" gives 20170312, so check-ins order by date; null gives 0.
     */
    public int getDateAsInt() {
        // Only zero-padded dates order correctly: with the dashes removed, "2017-3-5" would give
        // 201735.
        return TextUtils.isEmpty(date) ? 0 : TextHelper.parseIntSafe(date.replace("-", ""));
    }

    private String dateItem(int i) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // A date with no dash is a single item, so the month and the day both come out as "".
        String[] arr = date.split("-");
        // Parsing through an int drops the leading zero, as the comment head does.
        return arr.length > i ? "" + TextHelper.parseIntSafe(arr[i]) : "";
    }
}
