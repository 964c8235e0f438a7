/*
 * Lists share targets as cells with an icon and a label. buildChannels builds the channel set
 * once, in the constructor, from shareType, and it does not change afterwards. getView reuses
 * cells through a holder kept in the view tag and binds each channel's drawable resource and name.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ShareChannelEntity;

import java.util.ArrayList;

public class ShareChannelAdapter extends BaseAdapter {

    private ArrayList<ShareChannelEntity> channels = new ArrayList<ShareChannelEntity>();
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Holder of the cell being bound, reassigned on every getView call.
     */
    private ShareViewHolder holder;

    public ShareChannelAdapter(BaseActivity activity, int shareType) {
        this.activity = activity;
        this.channels = buildChannels(shareType);
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ShareChannelEntity getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ShareViewHolder();
            convertView = inflater.inflate(R.layout.listitem_share, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgv_icon);
            holder.text = (TextView) convertView.findViewById(R.id.tv_itemtext);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }

        ShareChannelEntity entity = getChannel(position);
        holder.text.setText(entity.ChannelName);
        // resId is a drawable resource id, looked up through the activity's resources on each
        // bind.
        holder.icon.setImageDrawable(activity.getResources().getDrawable(entity.resId));

        return convertView;
    }

    static class ShareViewHolder {
        private TextView text;
        private ImageView icon;
    }

    /**
     * List order is display order. Examples: 3 or 8 gives 咚咚聊天, 微信, 朋友圈, 钉钉, 新浪微博, 用浏览器打开, 复制链接,
     * 刷新; 6 gives the first five only; 7 starts with 咚咚用户, has no 咚咚聊天 and no 复制链接; 15 gives only
     * 咚咚聊天, 微信, 朋友圈, 钉钉.
     */
    private ArrayList<ShareChannelEntity> buildChannels(int shareType) {
        ArrayList<ShareChannelEntity> result = new ArrayList<ShareChannelEntity>();
        // Only type 7 gets the 咚咚用户 entry, and it comes first.
        if (shareType == 7) {
            result.add(new ShareChannelEntity(com.dortavel.nimim.R.drawable.ic_launcher, "咚咚用户"));
        }
        // Types 7 and 12 drop 咚咚聊天, so type 12 gives 微信, 朋友圈, 钉钉, 新浪微博, 复制链接.
        if (shareType != 7 && shareType != 12)
            result.add(new ShareChannelEntity(R.drawable.ic_dongdong_talk, "咚咚聊天"));
        result.add(new ShareChannelEntity(R.drawable.ic_wechat_friend, "微信"));
        result.add(new ShareChannelEntity(R.drawable.ic_wechat_moment, "朋友圈"));
        result.add(new ShareChannelEntity(R.drawable.ic_dingding, "钉钉"));
        if (shareType != 15)
            result.add(new ShareChannelEntity(R.drawable.ic_sina_weibo, "新浪微博"));
        // Only type 16 gets 生成图片, which is placed after 新浪微博 and before 复制链接.
        if (shareType == 16) {
            result.add(new ShareChannelEntity(R.drawable.ic_article_create_img, "生成图片"));
        }
        // Type 6 skips this whole block. Inside it, 用浏览器打开 and 刷新 appear only for types 3 and 8
        // and sit on either side of 复制链接. A type that none of these checks names, such as 1, ends
        // with 新浪微博 followed by 复制链接.
        if (shareType != 6) {
            if (shareType == 3 || shareType == 8)
                result.add(new ShareChannelEntity(R.drawable.ic_share_browser, "用浏览器打开"));
            if (shareType != 7 && shareType != 15)
                result.add(new ShareChannelEntity(R.drawable.ic_share_copy, "复制链接"));
            if (shareType == 3 || shareType == 8)
                result.add(new ShareChannelEntity(R.drawable.ic_share_refresh, "刷新"));
        }
        return result;
    }
}
