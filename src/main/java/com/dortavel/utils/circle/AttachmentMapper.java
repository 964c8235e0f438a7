/*
 * Converts ImageItem values into PostImage entities by copying path and size; toEntities calls
 * toEntity for each item in turn, so the result keeps the input's order and size.
 */
package com.dortavel.utils.circle;

import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentMapper {

    public static PostImage toEntity(ImageItem item) {
        PostImage image = new PostImage();
        String path = item.getPath();
        image.setPath(path);
        image.setSize(item.getSize());
        // Takes the text after the last "/" of the path: "a/b/c.jpg" gives "c.jpg", and a path
        // with no "/" gives index 0 and so the whole path. A null path throws here.
        item.setName(path.substring(path.lastIndexOf("/") + 1, path.length()));
        return image;
    }

    public static List<PostImage> toEntities(List<ImageItem> imageItems) {
        // Presized to the input count, since exactly one entity is added per item.
        List<PostImage> images = new ArrayList<>(imageItems.size());
        for (ImageItem item : imageItems) {
            images.add(toEntity(item));
        }
        return images;
    }
}
