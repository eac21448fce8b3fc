/*
 * Data holder pairing a name with an amount that is 1 unless set otherwise.
 */
package com.zensanex.gym.mine.vo;

public class ProductTypeVO {
    public String name;

    public int amount = 1;
}
