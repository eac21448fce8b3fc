/*
 * Plain data holder for a comment author's id, name, avatar and gender.
 */
package com.zensanex.gym.othercheckin.vo;

public class Author {
    public String open_id;
    public String name;
    public String avatar;
    public int gender;
}
