/*
 * Plain data holder pairing an integer width with an integer height.
 */
package com.zensanex.gym.othercheckin.vo;

public class SizeWHVO {
    public int width;
    public int height;
}
