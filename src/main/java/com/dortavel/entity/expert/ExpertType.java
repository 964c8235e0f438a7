package com.dortavel.entity.expert;

import com.dortavel.entity.ChatAdvEntity;

import java.util.List;

/**
 *
 * @描述：百万通分类数据类型
 */
public class ExpertType {
    public static final int TYPE_AD = 0;
    public static final int TYPE_LIST = 1;

    /**
     * Holds TYPE_AD or TYPE_LIST, so one class serves both kinds of entry.
     */
    public int itemType;
    /*
    Image	是	string	专家分类图标
    Desc	是	string	专家分类说明
    Name	是	string	专家分类名称
    Type	是	int	文章类型（ 1:购房必备。2:投资必备。）
    PriceInfo*/
    public String Image;
    public String Desc;
    public String Name;
    public int Type;
    public String PriceInfo;
    public List<ChatAdvEntity> AdList;
}
