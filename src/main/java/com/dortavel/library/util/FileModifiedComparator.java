/*
 * The arguments are swapped in Long.compare, giving descending fileEditDate; Long.compare avoids
 * the overflow a subtraction could hit.
 */
package com.dortavel.library.util;

import com.dortavel.library.entity.SelFileFolderEntity;

import java.util.Comparator;

/**
 * Newest files first.
 */
public class FileModifiedComparator implements Comparator<SelFileFolderEntity> {
    @Override
    public int compare(SelFileFolderEntity a, SelFileFolderEntity b) {
        return Long.compare(b.fileEditDate, a.fileEditDate);
    }
}
