/*
 * Routes a web link to an in-app screen. dispatchUrl tries a fixed series of regex blocks in
 * order, and the first block that matches and yields a usable id starts a screen through
 * IntentNavigator and returns true. In blocks wrapped in try, a parse failure is printed and the
 * later blocks still get the url. If no block handles it, project-detail links are checked last;
 * otherwise false is returned. isKefuUrl only tests one pattern and starts nothing.
 */
package com.dortavel.utils;

import android.util.Base64;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.house.ProjectDetailActivity;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRouter {
    /**
     * 将可识别的链接分发到对应页面
     *
     * @param isContainer 为 true 时跳转后 finish 当前 activity
     * @return 链接已被处理时返回 true
     */
    public static boolean dispatchUrl(BaseActivity activity, String url, final boolean isContainer) {
        // Reassigned by each block below; only the block that just assigned it reads it.
        Matcher typeMatcher;
        {
            // Matches group share links over http only; group 2 is everything after GroupDetail/
            // to the end, including any query string.
            String urlPatternGroup = "(?i)http:\\/\\/(share.estate|share|www.share|m.estate|app.estate).example\\/GroupShare\\/GroupDetail\\/(.*)";
            Pattern urlPattern = Pattern.compile(urlPatternGroup, Pattern.CASE_INSENSITIVE);
            Matcher matcher = urlPattern.matcher(url);
            if(matcher.find()) {
                String groupShareKey = matcher.group(0).replaceAll(urlPatternGroup, "$2");
                try {
                    // The query string is cut at the first '?', so a captured key like abc?from=x
                    // becomes abc before decoding.
                    String safeGroupShareKey = groupShareKey.contains("?") ? groupShareKey.split("\\?") [0] : groupShareKey;
                    // 解码后的 key 以 '|' 分隔，第一段为 id
                    String groupShareKeyR = new String(Base64.decode(URLDecoder.decode(safeGroupShareKey, "utf-8"), Base64.DEFAULT));
                    // Bad percent-encoding, bad Base64 or a non-numeric first segment throws, and
                    // the catch below lets later blocks try this url.
                    String refId = (groupShareKeyR.split("\\|")) [0];
                    IntentNavigator.startGroupDetail(activity, Integer.parseInt(refId));
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch(Exception ex) {

                    ex.printStackTrace();
                }
            }
        }

        {
            // Anchored at the start, this accepts http or https and an optional .test host part as
            // group 1, so the id is group 2. For a path ending EsfProject/Index/57?x=1 the capture
            // is 57?x=1, which is trimmed to 57, and startHouseContainer gets 57 with 1.
            String urlPattern = "(?i)^https?://app(\\.test)?\\.estate\\.example\\/EsfProject\\/Index\\/(.*)";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$2");
                try {
                    String safeHouseIdStr = (idstr.contains("?"))? idstr.split("\\?")[0] : idstr;
                    int idInt = Integer.parseInt(safeHouseIdStr);
                    IntentNavigator.startHouseContainer(activity, idInt, 1);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // The groups are the optional .test part, the optional v2 suffix and the digits, hence
            // $3. For DongHouseDetailv2/123.html the id is 123, passed with 0. The capture is
            // digits only, so the '?' split never changes it.
            String urlPattern = "(?i)^https?://app(\\.test)?\\.estate\\.example\\/BolProject\\/DongHouseDetail(v2)?\\/(\\d+)(\\.html)?";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$3");
                try {
                    String safeHouseIdStr = (idstr.contains("?"))? idstr.split("\\?")[0] : idstr;
                    int idInt = Integer.parseInt(safeHouseIdStr);
                    IntentNavigator.startHouseContainer(activity, idInt, 0);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        {
            // The four zf m_source blocks differ only in path and in the last value given to
            // IntentNavigator. This one, yzhousedetail_app, passes the full url, the id and 0 to
            // startYzzzzsDetails.
            String urlPattern = "(?i)^https?://zf(\\.test)?\\.estate\\.example\\/m_source\\/yzhousedetail_app\\/(.*)";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$2");
                try {
                    String safeHouseIdStr = (idstr.contains("?"))? idstr.split("\\?")[0] : idstr;
                    int idInt = Integer.parseInt(safeHouseIdStr);
                    IntentNavigator.startYzzzzsDetails(activity, url, idInt, 0);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // housedetail_app goes to startHomeDetailsBySource with 2.
            String urlPattern = "(?i)^https?://zf(\\.test)?\\.estate\\.example\\/m_source\\/housedetail_app\\/(.*)";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$2");
                try {
                    String safeHouseIdStr = (idstr.contains("?"))? idstr.split("\\?")[0] : idstr;
                    int idInt = Integer.parseInt(safeHouseIdStr);
                    IntentNavigator.startHomeDetailsBySource(activity, url, idInt, 2);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // The rent variant of the yz path passes 1.
            String urlPattern = "(?i)^https?://zf(\\.test)?\\.estate\\.example\\/m_source\\/yzhousedetailrent_app\\/(.*)";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$2");
                try {
                    String safeHouseIdStr = (idstr.contains("?"))? idstr.split("\\?")[0] : idstr;
                    int idInt = Integer.parseInt(safeHouseIdStr);
                    IntentNavigator.startYzzzzsDetails(activity, url, idInt, 1);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // The rent variant of housedetail_app passes 4.
            String urlPattern = "(?i)^https?://zf(\\.test)?\\.estate\\.example\\/m_source\\/housedetailrent_app\\/(.*)";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$2");
                try {
                    String safeHouseIdStr = (idstr.contains("?"))? idstr.split("\\?")[0] : idstr;
                    int idInt = Integer.parseInt(safeHouseIdStr);
                    IntentNavigator.startHomeDetailsBySource(activity, url, idInt, 4);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // Group 2 is the optional app prefix, so the article id is $3. The capture is digits
            // only, so no query split is needed, and an id too large for int is caught below.
            String urlPattern = "(?i)^https?://toutiao(\\.test)?\\.estate\\.example/(app)?detail/(\\d+)(\\.html)?";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$3");
                try {
                    int idInt = Integer.parseInt(idstr);
                    IntentNavigator.startArticleDetailById(activity, idInt);
                    if(isContainer) {
                        activity.finish();
                    }
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        {
            // Matches http only, with an optional host segment as group 1, so the id is $2. This
            // block has no try, so an id too large for int throws out of dispatchUrl.
            String urlPattern = "(?i)http:\\/\\/news(\\.\\w+)?.estate.example\\/(\\d+).html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String group = typeMatcher.group(0);
                String idstr = group.replaceAll(urlPattern, "$2");
                int idInt = Integer.parseInt(idstr);

                IntentNavigator.startArticleDetailById(activity, idInt);
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }
        
        {
            // This block must run before the generic -detail- block, which would also match these
            // links. For …-detail-555-1-3.html?replyid=9 the thread id is 555, group 3 takes the
            // last number 3 because the bracketed run backtracks, and the reply id is 9.
            String urlPattern = "(?i).estate.example/.+-detail-(\\d+)([\\d-]*-(\\d+))?.html\\?replyid=(\\d+)";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String threadid = typeMatcher.group(0).replaceAll(urlPattern, "$1");
                String posttableid = typeMatcher.group(0).replaceAll(urlPattern, "$3");
                String replyid = typeMatcher.group(0).replaceAll(urlPattern, "$4");

                // The middle segment is optional, so its capture is checked against both empty and
                // the string "null". A value of 3 becomes (3-1)*20 = 40 as the fifth argument;
                // without the segment, 0 is passed.
                if(!"null".equals(posttableid) && !posttableid.isEmpty()) {
                    int posttable = 0;
                    posttable = (Integer.parseInt(posttableid) -1) * 20;
                    IntentNavigator.startCommentDetail(activity, 0,0, Integer.parseInt(threadid), posttable, Integer.parseInt(replyid), 0);
                }
                else {
                    IntentNavigator.startCommentDetail(activity, 0,0, Integer.parseInt(threadid), 0, Integer.parseInt(replyid), 0);
                }
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            // Matches any -detail-<digits> page ending in html on the site host. Only the first
            // number after -detail- is used, and nothing catches a parse failure.
            String urlPattern = "(?i).estate.example.+-detail-(\\d+)-?.*.html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$1");
                IntentNavigator.startCommentDetailDefault(activity, 0,0, Integer.parseInt(idstr));
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            // Pages under wen/detail- open startYewenQuestionDetailsDefault with the id and 0; the
            // next block does the same for wen/da- pages with startYewenAnswerDetailsDefault.
            String urlPattern = "(?i)http:\\/\\/m.estate.example\\/wen\\/detail-(\\d+)-?.*.html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$1");
                IntentNavigator.startYewenQuestionDetailsDefault(activity, Integer.parseInt(idstr), 0);
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            String urlPattern = "(?i)http:\\/\\/m.estate.example\\/wen\\/da-(\\d+)-?.*.html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$1");
                IntentNavigator.startYewenAnswerDetailsDefault(activity, Integer.parseInt(idstr), 0);
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        // 小区
        {
            // Of the three numbers only the second is used, so 12-345-list-6.html opens community
            // 345.
            String urlPattern = "(?i)http:\\/\\/m.estate.example\\/(\\d+)-(\\d+)-list-(\\d+).html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$2");
                IntentNavigator.startCommunityHome(activity, Integer.parseInt(idstr));
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            // A page named by a bare number opens the community with that id.
            String urlPattern = "(?i)http:\\/\\/m.estate.example\\/(\\d+).html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$1");
                IntentNavigator.startCommunityHome(activity, Integer.parseInt(idstr));
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            // User pages give their numeric id to startUserInfo.
            String urlPattern = "(?i)http:\\/\\/m.estate.example\\/user\\/(\\d+).html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$1");
                IntentNavigator.startUserInfo(activity, Integer.parseInt(idstr));
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            // Here group 1 is the optional test part, so the user id is $2.
            String urlPattern = "(?i)http:\\/\\/zf(.test)?.estate.example\\/muser\\/(\\d+).html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                String idstr = typeMatcher.group(0).replaceAll(urlPattern, "$2");
                IntentNavigator.startUserInfo(activity, Integer.parseInt(idstr));
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }

        {
            // No id is read; any match opens startExpertIdeaBank.
            String urlPattern = "(?i)http:\\/\\/app(\\.test)?.estate.example\\/yuyuepage.html";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                IntentNavigator.startExpertIdeaBank(activity);
                if(isContainer) {
                    activity.finish();
                }
                return true;
            }
        }
        boolean isTestHouseDetailUrl = url.startsWith("http://app.test.estate.example/vue/housedetail.html?projectId=");
        boolean isZfWebApiUrl = url.startsWith("http://zf-webapi.test.estate.example/index.html?projectId=");
        boolean isProjectDetailUrl = url.contains("projectdetail.html?projectid=") && (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:"));
        if (!(activity instanceof ProjectDetailActivity) && (isZfWebApiUrl || isTestHouseDetailUrl || isProjectDetailUrl)){// 已在项目详情页时不拦截
            // The whole url is handed on; no id is parsed here.
            IntentNavigator.startProjectDetail(activity, url);
            if(isContainer) {
                activity.finish();
            }
            return true;
        }


        // Reached when no block matched, or when every matching try block failed to parse its id.
        return false;
    }

    /**
     * Reports whether the url, over http or https, is the customer-service chat page with a query
     * string; it never navigates.
     */
    public static boolean isKefuUrl(BaseActivity activity, String url) {
        boolean isHandledKefu = false;
        {
            String urlPattern = "(?i)^https?://www16\\.53kf\\.com\\/webCompany.php\\?.*";
            Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            Matcher typeMatcher = p.matcher(url);
            if(typeMatcher.find()) {
                isHandledKefu = true;
            }
        }
        return isHandledKefu;
    }
}
