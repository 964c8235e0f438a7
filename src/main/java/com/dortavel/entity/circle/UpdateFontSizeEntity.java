/*
 * An event object that carries the new font size as an int.
 */
package com.dortavel.entity.circle;

/**
 * 详情页字号变更事件
 */
public class UpdateFontSizeEntity {
    public int fontSize;
}
