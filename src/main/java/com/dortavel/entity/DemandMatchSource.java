/*
 * List item for one matched listing; getType returns the SOURCE ordinal. Per their comments, the
 * fields serve two listing kinds, so several stay empty for either kind. HouseSpecial holds the
 * label text and colors.
 */
package com.dortavel.entity;

import java.util.List;

public class DemandMatchSource extends DemandMatchData {

    public boolean isLast;
    public int Id;
    public String ImageUrl;
    public String Title;
    public String Price;//第一行  二手房单独的
    public String PriceText;//第一行   楼盘单独的
    public String HouseType;//第二行   楼盘特有的
    public String UnitType;//二手房特有的
    public String Orientation;//二手房特有的
    public String Decoration;//二手房特有的
    public String BuildingArea;//楼盘特有的
    public String UnitPrice;//楼盘特有的
    public String SourceUrl;
    public int ImageCount;//组图数量
    public int ProjectId;
    public String ProjectName;
    public long MatchDate;  //经纪人有更新推送房源
    public int DemandId;
    public String DemandInfo;
    public List<HouseSpecialBean> HouseSpecial;

    @Override
    public int getType() {
        return DemandMatchData.ItemType.SOURCE.ordinal();
    }

    /**
     * Colors are plain strings; this class does not parse them.
     */
    public static class HouseSpecialBean {
        public String Special;//标签文字
        public String BackColor;//标签底色
        public String WordColor;//标签文字颜色
    }
}
