/*
 * Holds one search-bar advertisement as public fields, with a type code, text, image path and
 * search target, plus an emptiness check.
 */
package com.dortavel.entity.search;

import com.dortavel.common.util.StringUtils;

/**
 * 搜索广告栏实体类
 */
public class SearchAdEntity {
    /**
     * 类型：用户
     */
    public static final int TYPE_PERSON = 1;
    /**
     * 类型：专题
     */
    public static final int TYPE_TOPIC = 2;
    /**
     * 类型：圈子
     */
    public static final int TYPE_GROUP = 3;
    /**
     * 类型：文章
     */
    public static final int TYPE_ARTICAL = 4;

    public int AdType;
    public String AdText;
    public String ImgPath;
    public String SearchTarget;

    /**
     * Returns true only when both SearchTarget and ImgPath are empty by StringUtils.isEmpty.
     * AdType and AdText are not checked.
     */
    public boolean isEmpty() {
        if (StringUtils.isEmpty(this.SearchTarget) && StringUtils.isEmpty(this.ImgPath)) {
            return true;
        } else {
            return false;
        }
    }
}
