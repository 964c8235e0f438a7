/*
 * Rewrites each [topic:id,name] tag in the text as #name#.
 */
package com.dortavel.utils;

/**
 * 格式化话题标识
 */
public class TopicTagFormatter {
    public static String convertTopicTags(String txt)
    {
        return txt.replaceAll("\\[topic:(\\d+),(.*?)\\]" , "\\#$2\\#");
    }
}
