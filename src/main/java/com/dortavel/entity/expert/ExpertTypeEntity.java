/*
 * Groups the expert category list with its accompanying ChatAdvEntity advertisement list.
 */
package com.dortavel.entity.expert;

import com.dortavel.entity.ChatAdvEntity;

import java.util.List;

/**
 *
 * @描述： 百万通分类数据集合
 */
public class ExpertTypeEntity {
    public List<ExpertType> List;
    public List<ChatAdvEntity> AdList;
}
