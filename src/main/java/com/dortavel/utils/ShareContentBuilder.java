/*
 * Turns a ShareEntity into the string content of a share, chosen by shareType. Type 3 becomes a
 * house attachment; 6, 8 and 10 an article; 17 a broker card; and 11, 13, 14 and 16 a comment,
 * each serialized with Gson. Type 15 passes entity.path through unchanged. Any other type, or type
 * 3 on an entity that is not a HouseShareEntity, returns an empty string, and so does a Gson
 * failure, which is only printed.
 */
package com.dortavel.utils;

import com.google.gson.Gson;
import com.dortavel.entity.HouseShareEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.im.attachment.CommentAttachment;
import com.dortavel.im.attachment.HouseShareAttachment;

public class ShareContentBuilder {
    public static String toShareJson(ShareEntity entity) {
        String shareContent = "";
        Gson gson = new Gson();
        // Type 3 needs the HouseShareEntity subclass for its listing fields, so the cast is
        // guarded by instanceof.
        if (entity.shareType == 3) {
            if (entity instanceof HouseShareEntity) {
                HouseShareEntity houseShareEntity = (HouseShareEntity) entity;
                HouseShareAttachment attachment = new HouseShareAttachment();
                attachment.setImageUrl(houseShareEntity.getImageUrl());
                attachment.setProjectName(houseShareEntity.getProjectName());
                attachment.setProjectInfo(houseShareEntity.getProjectInfo());
                attachment.setPrice(houseShareEntity.getPrice());
                attachment.setRecommend(houseShareEntity.isRecommend());
                attachment.setSourceType(houseShareEntity.getSourceType());
                attachment.setSourceId(houseShareEntity.getSourceId());
                attachment.setSourceUrl(houseShareEntity.getSourceUrl());
                attachment.setBrokerUserId(houseShareEntity.getBrokerUserId());
                try {
                    shareContent = gson.toJson(attachment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (entity.shareType == 8 ||
                entity.shareType == 6 ||
                entity.shareType == 10) {
            // Besides the entity's title, content, image and link, article shares carry a fixed
            // source name and a fixed icon URL.
            ArticleAttachment attachment = new ArticleAttachment();
            attachment.setTitle(entity.title);
            attachment.setContent(entity.content);
            attachment.setImgUrl(entity.imgUrl);
            attachment.setLinkUrl(entity.url);
            attachment.setSourceName("示例应用");
            attachment.setSourceIconUrl("http://share.example/Content/images/logo.png");
            try {
                shareContent = gson.toJson(attachment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(entity.shareType == 17){
            // Broker cards copy the user's profile fields, such as the publish and fans counts,
            // straight from the entity.
            BrokerCardAttachment attachment = new BrokerCardAttachment();
            attachment.setTitle(entity.title);
            attachment.setUserId(entity.userId);
            attachment.setMarks(entity.marks);
            attachment.setImgUrl(entity.imgUrl);
            attachment.setPublishCount(entity.publishCount);
            attachment.setFansCount(entity.fansCount);
            attachment.setEstateTalent(entity.isEstateTalent);
            attachment.setUserType(entity.userType);
            attachment.setDesc(entity.desc);
            try {
                shareContent = gson.toJson(attachment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(entity.shareType == 14
                || entity.shareType == 13
                || entity.shareType == 11
                || entity.shareType == 16){
            CommentAttachment commentAttachment = new CommentAttachment();
            commentAttachment.setCommentId(entity.commentId);
            // Maps share type to comment type: 11 to 0, 14 to 1, 13 to 2, and 16 to 3.
            if(entity.shareType == 14){
                commentAttachment.setCommentType(1);
            }else if(entity.shareType == 13){
                commentAttachment.setCommentType(2);
            }else if(entity.shareType == 11){
                commentAttachment.setCommentType(0);
            }else if(entity.shareType == 16){
                commentAttachment.setCommentType(3);
            }
            commentAttachment.setTitle(entity.title);
            commentAttachment.setContent(entity.content);
            commentAttachment.setProjectId(entity.projectId);
            commentAttachment.setUrl(entity.url);
            try {
                shareContent = gson.toJson(commentAttachment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(entity.shareType == 15){
            // Type 15 skips Gson entirely, so a null path is returned as null rather than as an
            // empty string.
            shareContent = entity.path;
        }
        return shareContent;
    }
}
