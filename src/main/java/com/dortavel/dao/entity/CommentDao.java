package com.dortavel.dao.entity;

/**
 * Reading settings of the article, question and comment pages, kept by SettingsRepository:
 * font size (0 small, 1 medium, 2 large), whether images load (imageMode != 0) and whether the
 * simple layout is used (simpleFormat != 0).
 */
public class CommentDao {
    private int fontSize;
    private int imageMode;
    private int simpleFormat;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public int getSimpleFormat() {
        return simpleFormat;
    }

    public void setSimpleFormat(int simpleFormat) {
        this.simpleFormat = simpleFormat;
    }
}
