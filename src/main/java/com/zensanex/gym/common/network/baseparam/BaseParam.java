/*
 * Fills the common request fields: each new BaseData carries the platform source "android" and the
 * device id returned by DisplayUtils.getDeviceId().
 */
package com.zensanex.gym.common.network.baseparam;

import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.login.vo.UserAccountVO;

public class BaseParam {
  public static class BaseData {
    public String source;
    public String deviceId;

    public BaseData() {
      try {
        UserAccountVO.sharedInstance().getLoginResult();
      } catch (NullPointerException ex) {
      }

      source = "android";
      deviceId = DisplayUtils.getDeviceId();
    }
  }
}
