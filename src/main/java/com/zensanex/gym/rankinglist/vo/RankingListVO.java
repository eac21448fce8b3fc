/*
 * One ranked member's identity, avatar, check-in count and VIP flag, plus a computed rank.
 */
package com.zensanex.gym.rankinglist.vo;

/**
 * 排行榜中的一名会员
 */
public class RankingListVO {
    public String openid;
    public String name;
    public String avatar;
    public int checkin_times;
    public boolean is_vip;

    // 名次，从 0 开始，打卡次数相同者相同（RankingListResult.calculateIndex 计算）
    public int index;
}
