/*
 * Converts image records between the ImageItem model and the PostImage database entity. Each
 * direction copies the same eight fields, plus the id with its own absent-value rule, and the list
 * method maps PostImage rows into a new LinkedList of ImageItem in the same order.
 */
package com.dortavel.utils;

import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.model.ImageItem;

import java.util.LinkedList;
import java.util.List;

public final class RecordConverter {

    public static PostImage toDbRecords(ImageItem imageItem) {
        PostImage photo = new PostImage();
        // An id of 0 is treated as no id, so the entity's id stays unset rather than holding 0.
        if (0L != imageItem.getId()) {
            photo.setId(Long.valueOf(imageItem.getId()));
        }
        photo.setPath(imageItem.getPath());
        photo.setUrl(imageItem.getUrl());
        // getSort() must not return null here, since intValue() is called on it directly.
        photo.setSort(imageItem.getSort().intValue());
        photo.setThumbPath(imageItem.getThumbPath());
        photo.setDescription(imageItem.getDescription());
        photo.setWidth(imageItem.getWidth());
        photo.setHeight(imageItem.getHeight());
        photo.setStatus(imageItem.getStatus());
        return photo;
    }

    public static ImageItem toEntity(PostImage image) {
        ImageItem imageItem = new ImageItem();
        // A null entity id leaves the ImageItem id at its default.
        if (null != image.getId()) {
            imageItem.setId(image.getId().intValue());
        }
        imageItem.setPath(image.getPath());
        imageItem.setUrl(image.getUrl());
        imageItem.setSort(image.getSort());
        imageItem.setThumbPath(image.getThumbPath());
        imageItem.setDescription(image.getDescription());
        imageItem.setWidth(image.getWidth());
        imageItem.setHeight(image.getHeight());
        imageItem.setStatus(image.getStatus());
        return imageItem;
    }

    public static LinkedList<ImageItem> toDbRecord(List<PostImage> photos) {
        LinkedList<ImageItem> items = new LinkedList<ImageItem>();
        for (PostImage photo : photos) {
            items.add(toEntity(photo));
        }
        return items;
    }
}
