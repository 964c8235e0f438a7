/*
 * Maps a file name to a drawable by the file type FileTypeResolver gives for it.
 */
package com.dortavel.module.groupfile;

import com.dortavel.dongdong.R;
import com.dortavel.library.util.FileTypeResolver;

/**
 * The icon of a group file, by the kind its name's extension gives.
 */
class GroupFileIcons {

    static int iconOf(String fileName) {
        switch (FileTypeResolver.getFileType(fileName)) {
            case WORD:
                return R.drawable.ic_file_file_word;
            case EXCEL:
                return R.drawable.ic_file_file_excel;
            case PPT:
                return R.drawable.ic_file_file_ppt;
            case PDF:
                return R.drawable.ic_file_file_pdf;
            case JPG:
            // JPG and GIF share one image icon; any type not listed here gets the generic icon.
            case GIF:
                return R.drawable.ic_file_file_jpg;
            case MP4:
                return R.drawable.ic_file_file_mp4;
            default:
                return R.drawable.ic_file_file_other;
        }
    }
}
