/*
 * Empty value class: it declares no fields or methods and holds nothing.
 */
package com.zensanex.gym.home.vo;

public class JoinGameVO {
}
