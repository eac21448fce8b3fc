/*
 * Gson target for one month of check-ins: a title string plus its check-in entries.
 */
package com.zensanex.gym.mine.vo;

import com.zensanex.gym.calendar.vo.CheckinVO;

import java.util.ArrayList;

public class Months {
    public String month;

    public ArrayList<CheckinVO> images;
}
