/*
 * Groups two lists of CommentAdEntity, one top and one down.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 返回广告信息
 */
public class CommentDetailOtherInfoEntity {
    public ArrayList<CommentAdEntity> DownAdList;
    public ArrayList<CommentAdEntity> TopAdList;
}
