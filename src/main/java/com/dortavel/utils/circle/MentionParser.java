/*
 * Pulls @-mentions out of post text written as [at:uid,name] and parses comma-separated id|name
 * lists into ids and tag entities. Every method is static and stateless, and each compiles or
 * splits its own input. It also maps numeric posting result codes to Chinese messages, falling
 * back to a text the caller supplies.
 */
package com.dortavel.utils.circle;

import android.support.v4.util.Pair;

import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.circle.TagEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionParser {

    /**
     * 提取提及的用户id，最多3个，以逗号分隔
     */
    public static String extractMentionIds(String content) {
        // The lazy (.*?) stops the name at the first ']', so "[at:5,Ann][at:7,Bo]" yields two
        // matches rather than one spanning both.
        String pattern = "\\[at:(\\d+),(.*?)\\]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        ArrayList<String> matchedUserData = new ArrayList<String>();
        while (m.find()) {
            // Re-applying the pattern to the whole match with "$1" leaves only the digits of the
            // id, the same value as group 1.
            String id = m.group(0).replaceAll(pattern, "$1");
            matchedUserData.add(id);
        }

        // 去重复
        Set<String> set = new LinkedHashSet<String>(matchedUserData);
        matchedUserData.clear();
        matchedUserData.addAll(set);

        // 拼字符串
        StringBuilder atIdBuilder = new StringBuilder();
        // Example: ids 5,7,5,9,2 become 5,7,9,2 after de-duplication, and only 5,7,9 are joined,
        // giving "5,7,9".
        int atLimit = matchedUserData.size() > 3 ? 3 : matchedUserData.size();
        for (int i = 0; i < atLimit; i++) {
            atIdBuilder.append(matchedUserData.get(i)).append(",");
        }

        String idsString = "";
        // With no mentions the builder stays empty and "" is returned; otherwise the trailing
        // comma is cut off.
        if (atIdBuilder.length() > 0) {
            idsString = atIdBuilder.substring(0, atIdBuilder.length() - 1);
        }

        return idsString;
    }

    /**
     * 通过内容提取提及的用户
     * @param content 评论或者回复的内容，提及的格式是[at:uid,name]
     * @return 提及的用户，first是用户id，second为用户名
     */
    public static List<Pair<Integer, String>> parseMentions(String content) {
        List<Pair<Integer, String>> ret = new ArrayList<Pair<Integer, String>>();

        String pattern = "\\[at:(\\d+),(.*?)\\]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        // Unlike extractMentionIds, this keeps duplicates and has no limit, returning every
        // mention in text order.
        while (m.find()) {
            String uid = m.group(1);
            String name = m.group(2);
            // A digit run beyond the int range makes parseInt throw NumberFormatException, which
            // is not caught here.
            ret.add(Pair.create(Integer.parseInt(uid), name));
        }

        return ret;
    }

    /**
     * 取出各项中为数字的id
     * @param mentionIds 格式是id|name,id|name
     * @return id,id
     */
    public static String filterNumericIds(String mentionIds) {
        String[] ids = mentionIds.split(",");
        String mentionIdsNew = "";
        for (int i = 0; i < ids.length; i++) {
            String[] tagItem = ids[i].split("\\|");
            // Only the part before the first '|' counts, and parsing then re-printing normalises
            // it, so "12|Tom,abc|x,007" gives "12,7".
            if (tagItem.length > 0 && StringUtils.isNumeric(tagItem[0])) {
                mentionIdsNew += Integer.parseInt(tagItem[0]) + ",";
            }
        }
        if (mentionIdsNew.length() > 0) {
            mentionIdsNew = mentionIdsNew.substring(0, mentionIdsNew.length() - 1);
        }
        return mentionIdsNew;
    }

    /**
     * 解析标签
     * @param labels 标签，格式 id|name,id|name
     */
    public static ArrayList<TagEntity> parseTags(String labels) {
        ArrayList<TagEntity> tags = new ArrayList<TagEntity>();
        String[] labelArr = labels.split(",");
        for (String label:labelArr) {
            String[] arr = label.split("\\|");
            // String.split drops trailing empty parts, so "4|" gives one element and is skipped
            // here, along with entries such as "5|a|b" that have extra parts.
            if (arr.length != 2)
                continue;

            // Example: "3|red,4|,x|y" yields only the tag (3, "red").
            if (StringUtils.isEmpty(arr[1]) || !StringUtils.isNumeric(arr[0]))
                continue;

            tags.add(new TagEntity(Integer.parseInt(arr[0]), arr[1]));
        }
        return tags;
    }

    public static String getErrorMessage(int reason, String defaultMessage) {
        // Codes with no case, 0 among them, fall through to defaultMessage; -2 maps to a success
        // text rather than an error.
        switch (reason) {
            case -2:
                return "验证成功";
            case 1:
                return "标题为空";
            case 2:
                return "论坛版块不存在";
            case 3:
                return "帖子内容为空";
            case 4:
                return "帖子内容过多";
            case 5:
                return "广告电话屏蔽";
            case 6:
                return "IP禁止发回帖";
            case 7:
                return "用户密码错误";
            case 8:
                return "用户邮箱未验证";
            case 9:
                return "非工作时间频繁发帖";
            case 10:
                return "深夜频繁发帖";
            case 11:
                return "用户未登录";
            case 12:
                return "无效的外部图片地址";
            case 13:
                return "投票项不能为空";
            case 14:
                return "投票积分不够";
            case 15:
                return "活动过期为空";
            case 16:
                return "标题字数过多";
            case 17:
                return "论坛暂时处于关闭状态禁止发帖";
            case 18:
                return "实名用户才能在此版发帖";
            default:
                return defaultMessage;
        }
    }

}
