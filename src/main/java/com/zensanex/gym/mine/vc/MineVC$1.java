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
   * Never returns 0, so equal keys compare as -1 both ways, which breaks the Comparator contract
   * for ties.
   */
  public int compareByValue(GraphVO paramEntry, GraphVO paramEntry1) {
    if(paramEntry.getCompare()  > paramEntry1.getCompare()) {
      return 1;
    }else {
      return -1;
    }

  }

@Override
public int compare(Object lhs, Object rhs) {
	return compareByValue((GraphVO)lhs, (GraphVO)rhs);
}
}
