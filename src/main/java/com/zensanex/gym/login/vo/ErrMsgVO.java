/*
 * Holds a single message string, with no behaviour of its own.
 */
package com.zensanex.gym.login.vo;

public class ErrMsgVO {

    public String msg;

}
