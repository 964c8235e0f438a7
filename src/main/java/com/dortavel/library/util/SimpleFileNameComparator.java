/*
 * Sorts browser entries so that folders come first and each group is ordered by name, ignoring
 * case.
 */
package com.dortavel.library.util;

import com.dortavel.library.entity.SelFileSimpleFileInfoEntity;

import java.util.Comparator;

/**
 * Folders before files, each by name ignoring case.
 */
public class SimpleFileNameComparator implements Comparator<SelFileSimpleFileInfoEntity> {
    @Override
    public int compare(SelFileSimpleFileInfoEntity a, SelFileSimpleFileInfoEntity b) {
        boolean aFolder = a.getFileType() == FileTypeResolver.FileType.TYPE_FOLDER;
        boolean bFolder = b.getFileType() == FileTypeResolver.FileType.TYPE_FOLDER;
        // Only entries built with TYPE_FOLDER count as folders. A mixed pair is decided here
        // before any names are compared, so folder "z" sorts before file "a".
        if (aFolder != bFolder) {
            return aFolder ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
