/*
 * Holds one searched property project as public fields, with an emptiness check.
 */
package com.dortavel.entity.search;

import com.dortavel.common.util.StringUtils;

public class SearchProjectEntity {
    public static final String TAG = SearchProjectEntity.class.getSimpleName();
    public String ImgUrl;
    public String Title;
    public String Area;
    public String DetailUrl;
    public float Money;

    /**
     * Returns true only when all four text fields are empty. Money is ignored, so a nonzero price
     * alone does not make the entry non-empty.
     */
    public boolean isEmpty() {
        if (StringUtils.isEmpty(this.DetailUrl) && StringUtils.isEmpty(this.ImgUrl) && StringUtils.isEmpty(this.Title) && StringUtils.isEmpty(this.Area)) {
            return true;
        } else {
            return false;
        }
    }
}
