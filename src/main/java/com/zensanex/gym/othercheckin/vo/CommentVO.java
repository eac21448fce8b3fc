/*
 * Plain data holder for one comment: author, reply target, timestamp, text.
 */
package com.zensanex.gym.othercheckin.vo;

public class CommentVO {
    public Author author;
    public String reply_to;
    public String datetime;
    public String content;
}
