/*
 * Rewrites forum comment HTML into markup for a local WebView page through static string passes,
 * most of them String.replaceAll calls that use the regex and template fields below. Each pass
 * takes a whole string and returns a new one, so callers chain them. The only shared state is
 * these public static fields, and they are not final. The image passes move each real image URL
 * into a data-original attribute behind a local placeholder gif. extractCenterImages and
 * parseCommentPics later read those centered tags back as CommentPic objects. The URL helpers
 * build file: paths under a versioned asset folder whose index comes from getCssVersionIndex.
 */
package com.dortavel.utils.html;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentHtmlFormatter {

    /**
     * Replacement for p56Pattern: $2 takes that pattern's second group, the text between open_ and
     * .swf.
     */
    public static String video56Template = "http://www.56.com/iframe/$2.html";
    public static String blankReplacement = "";
    /**
     * Matches a whole anchor whose href is an activity detail page and captures its numeric id as
     * $1. activitySignupButton rebuilds the same href from that id, so running the pass twice
     * gives the same string.
     */
    public static String bbsActivityLinkPattern = "<a[^>]+href=\"http:\\/\\/bbs.forum.example\\/hd\\/detail-(\\d+).html\"[^>]*?>[^<>]+<\\/a>";
    public static String bbsVoteLinkPattern = "<a[^>]+href=\"http:\\/\\/bbs.forum.example\\/vote\\/(\\d+).html\"[^>]*?>[^<>]+<\\/a>";
    /**
     * Matches a complete embed element including its closing tag. bbsLinksToButtons replaces it
     * with embedRemovalReplacement, so embeds are dropped.
     */
    public static String bbsEmbedPattern = "<embed[^>]+src=\\\"([^\\\"]+)\\\"[^>]*><\\/embed>";
    public static String activitySignupButton = "<a href=\"http://bbs.forum.example/hd/detail-$1.html\" class=\"button-full\"  style=\"color:#fff;\">点击报名</a>";
    public static String voteButton = "<a href=\"http://bbs.forum.example/vote/$1.html\" class=\"button-full\" style=\"color:#fff;\">点击投票</a>";
    /**
     * Copies blankReplacement once, at class initialization; assigning a new value to
     * blankReplacement later does not change this field.
     */
    public static String embedRemovalReplacement = blankReplacement;
    public static String atMentionPattern = "";
    public static String atMentionReplacement = "<a href=\"android://at?UserId=$1\" style=\"color:#026098;\">@$2</a> ";
    /**
     * The leading bracket is a character class, not a prefix test. A src matches when its first
     * character is none of h, t, p, colon or slash, so a relative path such as a/b.html matches.
     */
    public static String iframeNonHttpPattern = "<iframe[^>]+src=\\\"([^http:\\/\\/][^\\\"]+)\\\"[^>]*><\\/iframe>";
    public static String iframePattern = "<iframe[^>]+src=\\\"([^\\\"]+)\\\"[^>]*><\\/iframe>";
    /**
     * In a replaceAll replacement a backslash escapes the next character, so each \/ in the href
     * is written out as a plain slash.
     */
    public static String bbsLinkReplacement = "<center><a href=\"http:\\/\\/bbs.forum.example/$1\">http://bbs.forum.example/$1</a></center>";
    public static String linkReplacement = "<center><a href=\"$1\">$1</a></center>";
    public static String imgSrcPattern = "<img[^>]*src=\"([\\S]*)\"[^>]*/>";
    public static String imgReplacement = "<img src=\"$1\" class=\"imgURL\"/>";
    public static String anchorImgPattern = "<a[^>]+href=[\\\"']([^\\[\\\"']+?)(?:\\s*)[\\\"'][^>]*><img[^>]+src=\\\"([^\\\"]+)\\\"[^>]+\\/>(.*?)<\\/a>";
    public static String imgSrcReplacement = "<img src=\"$2\" class=\"imgURL\"/>";
    public static String imgTagPattern = "<img[^>]+src=\\\"([^\\\"]+)\\\"[^>]+\\/>";
    /**
     * Group 1 is the data-quote value. The optional width, height and alt groups only match in
     * that order right after it, and convertQuotePics uses group 1 alone.
     */
    public static String quoteImgPattern = "<img[^>]+data-quote=\"([^\"]+)\"\\s+(width=\"(\\d{1,4})\"\\s+)?(height=\"(\\d{1,4})\"\\s+)?(alt=\"([^\"]*)\")?[^>]*\\/?>";
    /**
     * Groups: 1 is src; 3 and 5 are width and height of one to four digits; 6 is the whole
     * alt="..." attribute; 7 is the alt text. Groups 2 to 7 only match when the attributes follow
     * src in the order width, height, alt.
     */
    public static String imgWithAltPattern = "<img[^>]+src=\"([^\"]+)\"\\s?(width=\"(\\d{1,4})\"\\s+)?(height=\"(\\d{1,4})\"\\s+)?(alt=\"([^\"]*)\")?[^>]*\\/?>";
    /**
     * $1 is the href value, which may not contain [ or quotes and stops before optional trailing
     * spaces. $2 is the inner text up to the first </a>. anchorReplacement keeps only these two
     * and drops every other attribute.
     */
    public static String anchorPattern = "<a[^>]+href=[\\\"']([^\\[\\\"']+?)(?:\\s*)[\\\"'][^>]*>(.*?)<\\/a>";
    public static String anchorReplacement = "<a href=\"$1\" >$2</a>";
    public static String youkuEmbedPattern = "<embed[^>]+src=\\\"([^http:\\/\\player.youku.com\\/player.php\\/sid\\/(.*?)\\/v.swf\\\"]+)\\\"[^>]*><\\/embed>";
    public static String tudouPlaceholderPattern = "";
    public static String ku6Pattern = "http:\\/\\/player.ku6.com\\/refer\\/(.*?)..\\/v.swf";
    /**
     * The match consumes the closing double quote after the id, which is why letvUrl ends with a
     * quote of its own. &amp; is matched because the source text is HTML-escaped.
     */
    public static String letvPattern = "http:\\/\\/i7.imgs.letv.com\\/player\\/swfPlayer.swf\\?autoPlay=0&amp;id=(.*?)\"";
    /**
     * Captures the vid value up to the escaped &amp;auto=0 suffix; qqUrl puts it back as the vid
     * query parameter.
     */
    public static String qqPattern = "http:\\/\\/static.video.qq.com\\/TPout.swf\\?vid=(.*?)&amp;auto=0";
    public static String placeholderPattern = "";
    public static String p56Pattern = "http:\\/\\/player.56.com\\/(.*?)\\/open_(.*?).swf";
    public static String unusedPattern = "";

    public static String tudouUrl = "http://www.tudou.com/albumplay/$1";
    public static String ku6Url = "http://v.ku6.com/show/$1...html";
    public static String letvUrl = "http://www.letv.com/ptv/vplay/$1.html\"";

    public static String qqUrl = "http://v.qq.com/iframe/player.html?vid=$1&tiny=0&auto=0";
    // 替换占位符
    public static String placeholderReplacement = "";

    /**
     * Non-http iframes are replaced first so they get the fixed host prefix. The general pattern
     * then catches the rest, and neither replacement contains an iframe, so nothing is matched
     * twice. description must not be null.
     */
    public static String iframesToLinks(String description) {
        return description.replaceAll(iframeNonHttpPattern, bbsLinkReplacement)
                .replaceAll(iframePattern, linkReplacement);
    }

    /**
     * Normalizes every matching anchor to just its href and text.
     */
    public static String anchorsToLinks(String description) {
        return description.replaceAll(anchorPattern, anchorReplacement);
    }

    /**
     * 处理视频链接
     */
    public static String convertVideoLinks(String description) {
        // Each replaceAll runs on the output of the one before it, turning embedded player
        // addresses into page URLs one host pattern at a time.
        return description.replaceAll(tudouPlaceholderPattern, tudouUrl)
                .replaceAll(ku6Pattern, ku6Url)
                .replaceAll(letvPattern, letvUrl)
                .replaceAll(qqPattern, qqUrl)
                .replaceAll(placeholderPattern, placeholderReplacement)
                .replaceAll(p56Pattern, video56Template)
                .replaceAll(unusedPattern, blankReplacement);
    }

    /**
     * Turns activity and vote links into full-width buttons, then deletes embed elements.
     */
    public static String bbsLinksToButtons(String description) {
        return description.replaceAll(bbsActivityLinkPattern,
                activitySignupButton).replaceAll(bbsVoteLinkPattern,
                voteButton).replaceAll(bbsEmbedPattern, embedRemovalReplacement);
    }

    /**
     * 处理引用
     */
    public static String convertQuoteTags(String description) {
        // Opening and closing tags are converted independently; their pairing is not checked.
        return description.replaceAll("\\[quote\\]", "<blockquote>")
                .replaceAll("\\[/quote\\]", "</blockquote>");
    }

    /**
     * 处理表情
     */
    public static String convertFaceTags(String description) {
        if (description == null || "".equals(description)) {
            return "";
        }
        Pattern pattern = Pattern.compile("\\[face:(\\d+)\\]");
        Matcher matcher = pattern.matcher(description);
        // The matcher keeps scanning the original text while description is reassigned. replace
        // swaps every copy of a tag at its first hit, so later hits on the same tag change
        // nothing. A digit run too long for int makes parseInt throw NumberFormatException.
        while (matcher.find()) {
            int faceId = Integer.parseInt(matcher.group(1));
            // Ids 100–129 and 300–333 get a fixed 50×50 size: [face:105] gets width and height,
            // [face:5] does not.
            if ((faceId > 99 && faceId < 130) || (faceId > 299 && faceId < 334)) {
                description = description
                        .replace(
                                matcher.group(),
                                "<img src=\"file:///data/data/com.example.app/app_CSS/0/comment/img/pixel.gif\" data-original=\"http://static.forum.example/bbs/face/"
                                        + faceId + ".gif\"  width=\"50\" height=\"50\"/>");
            } else {
                description = description.replace(
                        matcher.group(),
                        "<img src=\"file:///data/data/com.example.app/app_CSS/0/comment/img/pixel.gif\" data-original=\"http://static.forum.example/bbs/face/"
                                + faceId + ".gif\" />");
            }
        }
        return description;
    }

    /**
     * 处理@
     */
    public static String convertAtMentions(String description) {
        return description.replaceAll(atMentionPattern, atMentionReplacement);
    }

    /**
     * Returns "" for null or empty input. Otherwise each image tag becomes a centered placeholder
     * that keeps the real URL in data-original, with an optional caption.
     */
    public static String convertImageTags(String description) {
        if (description == null || "".equals(description)) {
            return "";
        }
        Pattern pattern = Pattern.compile(imgWithAltPattern);
        Matcher matcher = pattern.matcher(description);
        while (matcher.find()) {
            String imgUrl = matcher.group(1);
            // Group 6 is the whole alt attribute. An empty alt="" still counts as present, but it
            // gets no caption because alt is then empty.
            String altDirection = matcher.group(6);
            String alt = matcher.group(7);
            if (alt != null) {
                // Escapes angle brackets so alt text cannot open tags, e.g. x<y becomes x&lt;y in
                // both the alt attribute and the caption.
                alt = alt.replace("<", "&lt;").replace(">", "&gt;");
            }
            String pic;
            if (TextUtils.isEmpty(altDirection)) {
                pic = "<center><img src=\"file:///data/data/com.example.app/app_CSS/0/img_holder.gif\" alt=\"\" data-original=\""
                        + imgUrl
                        + "\" class=\"imgURL\" onclick=\"ImageClick(this)\"/></center>";
            } else {
                pic = "<center>"
                        + "<img src=\"file:///data/data/com.example.app/app_CSS/0/img_holder.gif\" alt=\""
                        + alt + "\" data-original=\"" + imgUrl
                        + "\" class=\"imgURL\" onclick=\"ImageClick(this)\"/>"
                        + "</center>" + (TextUtils.isEmpty(alt) ? "" : ("<p class=\"imgtext\">" + alt + ""));
            }
            // String.replace swaps every copy of this exact tag, the same way the face loop does.
            description = description.replace(matcher.group(),pic);
        }
        return description;
    }

    /**
     * Unlike the other image passes there is no null check, so description must be non-null. Each
     * quoted image becomes a paragraph with class quotepic and its URL in data-original.
     */
    public static String convertQuotePics(String description) {
        Pattern pattern = Pattern.compile(quoteImgPattern);
        Matcher matcher = pattern.matcher(description);
        while (matcher.find()) {
            String imgUrl = matcher.group(1);
            String pic =
                    "<p><img src=\"file:////data/data/com.example.app/app_CSS/0/img_holder.gif\" alt=\"\" data-original=\"" + imgUrl +
                            "\" class=\"quotepic\" \"/></p>";
            description = description.replace(matcher.group(), pic);
        }
        return description;
    }

    public static List<String> extractCenterImages(String description) {
        // Each match runs from <center><img to the first > without crossing another <. It picks up
        // the tags that convertImageTags and convertImageHolders produce and returns them in
        // document order, or an empty list.
        Pattern pattern = Pattern.compile("<center><img[^<]*src=\"[^<]*\"[^<]*>");
        Matcher matcher = pattern.matcher(description);
        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public static ArrayList<CommentPic> parseCommentPics(List<String> pics) {
        ArrayList<CommentPic> list = new ArrayList<>();
        for (String pic : pics) {
            // Finds each run that starts with http: and ends at a quote, > or whitespace. The
            // file: placeholder src never matches, so only the data-original URL is taken.
            Pattern pattern = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)");
            Matcher matcher = pattern.matcher(pic);
            while (matcher.find()) {
                String url = matcher.group().substring(0, matcher.group().length() - 1);
                // Signature images under this upload path are skipped and produce no CommentPic.
                if (url.contains("http://img.bbs.forum.example/uploadfiles/sign/")) {
                    continue;
                }
                String des = extractDescription(pic);
                CommentPic commentPic = new CommentPic();
                commentPic.url = url;
                commentPic.des = des;
                list.add(commentPic);
            }
        }
        return list;
    }

    /**
     * Returns the text between the first occurrence of flag and the next double quote after it, or
     * "" when either is not found.
     */
    private static String extractDescription(String pic) {
        String des = "";
        String flag = "";
        int i = pic.indexOf(flag);
        if (i > -1) {
            int j = pic.indexOf("\"", i + flag.length());
            if (j > -1) {
                des = pic.substring(i + flag.length(), j);
            }
        }
        return des;
    }

    public static String buildCssUrl(int versionIndex, int type) {
        String css = "comment/css/dd-tz.css";
        switch (type) {
            case 0:
                css = "comment/css/dd-tz.css";
                break;
            case 1:
                css = "yewen/css/marster.css";
                break;
            case 2:
                css = "yewen/css/marster.css";
                break;
            case 3:
                css =  "article/css/dd-article.css";
                break;
        }
        return String.format(
                "file:///data/data/com.example.app/app_CSS/%1$s/%2$s", versionIndex, css);
    }

    /**
     * Returns "" rather than a path when context is null.
     */
    public static String getCssUrl(Context context, int type) {
        if (context == null) {
            return "";
        }
        return buildCssUrl(getCssVersionIndex(context), type);
    }

    /**
     * Uses the same versioned folder layout as buildCssUrl; getLazyloadUrl does the same.
     */
    public static String getJqueryUrl(int versionIndex) {
        return String.format(
                "file:///data/data/com.example.app/app_CSS/%1$s/jquery.min.js",
                versionIndex);
    }

    public static String getLazyloadUrl(int versionIndex) {
        return String.format(
                "file:///data/data/com.example.app/app_CSS/%1$s/lazyload.min.js",
                versionIndex);
    }

    /**
     * Returns 0 for every context, so each versioned path resolves under folder 0.
     */
    public static int getCssVersionIndex(Context context) {
        return 0;
    }
}
