package com.zensanex.gym.mine.vc;

import com.zensanex.gym.login.vo.GraphVO;

import java.util.Comparator;

/**
 * Orders GraphVO entries by getCompare() ascending.
 */
class MineVC$1
  implements Comparator
{
  final MineVC mineVC;

  MineVC$1(MineVC mineVC)
  {
    this.mineVC = mineVC;
  }
  
  /**
   * Equal keys compare as 0, so ties keep their order.
   */
  public int compareByValue(GraphVO paramEntry, GraphVO paramEntry1) {
    if(paramEntry.getCompare()  > paramEntry1.getCompare()) {
      return 1;
    }else if(paramEntry.getCompare() == paramEntry1.getCompare()) {
      return 0;
    }else {
      return -1;
    }

  }

@Override
public int compare(Object lhs, Object rhs) {
	return compareByValue((GraphVO)lhs, (GraphVO)rhs);
}
}
