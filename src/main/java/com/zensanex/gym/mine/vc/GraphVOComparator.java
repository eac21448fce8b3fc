package com.zensanex.gym.mine.vc;

import com.zensanex.gym.login.vo.GraphVO;

import java.util.Comparator;

/**
 * Orders GraphVO entries by getCompare() ascending.
 */
class GraphVOComparator
  implements Comparator<GraphVO>
{
  /**
   * Equal keys compare as 0, so ties keep their order.
   */
  @Override
  public int compare(GraphVO lhs, GraphVO rhs) {
    // Keys are compared instead of subtracted, so keys far apart cannot overflow the result.
    if(lhs.getCompare()  > rhs.getCompare()) {
      return 1;
    }else if(lhs.getCompare() == rhs.getCompare()) {
      return 0;
    }else {
      return -1;
    }

  }
}
