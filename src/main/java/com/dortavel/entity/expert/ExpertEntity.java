/*
 * Holds one page of Expert records along with the PageSize value.
 */
package com.dortavel.entity.expert;

import java.util.List;

/**
 *
 * @描述： 百事通列表分页实体
 */
public class ExpertEntity {
    public int PageSize;
    public List<Expert> List;
}
