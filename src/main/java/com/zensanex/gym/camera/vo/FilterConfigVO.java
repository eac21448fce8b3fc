/*
 * Defines integer ids for camera filters and builds the list of filters offered for selection.
 * Each entry pairs a display label, an icon resource and one of those ids, and FilterFactory turns
 * such an id into a GPU filter.
 */
package com.zensanex.gym.camera.vo;

import com.zensanex.gym.R;

import java.util.ArrayList;
import java.util.List;

public class FilterConfigVO {

    public static final int FilterOriginal = 0;
    public static final int FilterMetal = 1;
    public static final int FilterBeautyFace = 2;
    public static final int FilterColorfulLead = 3;
    public static final int FilterBlues = 4;
    public static final int FilterDeskmate = 5;
    public static final int FilterPeacefulGray = 6;
    public static final int FilterFresh = 7;
    public static final int FilterLomo = 8;
    public static final int FilterTest = 9;

    /**
     * One past FilterTest, the highest id, so every id from 0 to 9 is below it.
     */
    public static final int FilterEnd = 10;


    /**
     * Builds a new list on every call, so a caller may reorder or change it without affecting
     * anyone else. List position is not the filter id: position 1 holds FilterBeautyFace (2), the
     * last position, 8, holds FilterMetal (1), and FilterTest has no entry.
     */
    public static List<FilterItemVO> getFilterConfig() {

        List<FilterItemVO> list = new ArrayList<>();

        list.add(new FilterItemVO("原图", R.mipmap.filter_icon_original, FilterOriginal));
        list.add(new FilterItemVO("美颜", R.mipmap.filter_icon_beauty, FilterBeautyFace));
        list.add(new FilterItemVO("彩铅", R.mipmap.filter_icon_colorfulled, FilterColorfulLead));
        list.add(new FilterItemVO("蓝调", R.mipmap.filter_icon_blue, FilterBlues));
        list.add(new FilterItemVO("同桌的你", R.mipmap.filter_icon_classmate, FilterDeskmate));
        list.add(new FilterItemVO("静谧灰", R.mipmap.filter_icon_gray, FilterPeacefulGray));
        list.add(new FilterItemVO("小清新", R.mipmap.filter_icon_fresh, FilterFresh));
        list.add(new FilterItemVO("LOMO", R.mipmap.filter_icon_lomo, FilterLomo));
        list.add(new FilterItemVO("重金属", R.mipmap.filter_icon_metal, FilterMetal));

        return list;
    }

    /**
     * One selectable entry: the label shown, its icon resource and the id that
     * FilterFactory.getFilter accepts.
     */
    public static class FilterItemVO {
        public String filterName;
        public int iconResId;
        public int filterId;

        public FilterItemVO(String filterName, int iconResId, int filterId) {
            this.filterName = filterName;
            this.iconResId = iconResId;
            this.filterId = filterId;
        }
    }
}
