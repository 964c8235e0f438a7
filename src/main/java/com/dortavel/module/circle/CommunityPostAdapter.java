/*
 * Shows a mixed list of community posts and search results in a RecyclerView, choosing a row
 * layout from each entity's IconType. getItemViewType maps IconType to a view type, and
 * onCreateViewHolder inflates the matching layout and registers the adapter itself as the row's
 * click listener. Each holder's bindData fills its row and stores the row position as the view
 * tag. onClick reads that tag back to find the entity, opens a screen chosen by view type and
 * SubjectType, then notifies the optional ItemClickListener. Holders read the shared entities list
 * and the photo sizes computed once in the constructors, so rows must be rebound after the list
 * changes, which setEntities and appendEntities do.
 */
package com.dortavel.module.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;

public class CommunityPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The adapter's own list, created in every constructor and changed only through setEntities
     * and appendEntities. Positions passed to bindData and stored in view tags index into it.
     */
    private ArrayList<SubjectListEntity> entities;
    private LayoutInflater inflater;
    /**
     * Passed to the question, comment and article detail screens on click; setSourceType changes
     * it for later clicks.
     */
    private int sourceType;
    /**
     * When true, post rows hide the user name and talent badge. Only the third constructor sets
     * it.
     */
    private boolean hideUserInfo = false;
    private Context context;
    /**
     * Pixel width of the screen, read once. The photo sizes below are derived from it with integer
     * division.
     */
    private int screenWidth;

    /**
     * Height of the wide photo in IconType 2 rows. Example at 1080 px: 1080 * 13 / 50 = 280, with
     * 280.8 truncated.
     */
    private int singlePhotoHeight;
    /**
     * A third of the screen width, used for each of the three photos in IconType 3 rows; 1080
     * gives 360.
     */
    private int photoWidth;
    /**
     * Three quarters of photoWidth, so 360 gives 270.
     */
    private int photoHeight;
    /**
     * Optional and null unless the second constructor is used. It is then called at the end of
     * onClick once the clicked entity has been found.
     */
    private ItemClickListener itemClickListener;

    /**
     * The context is cast to Activity to read the screen width, so passing any other Context
     * throws ClassCastException. singlePhotoHeight multiplies before dividing, which keeps the
     * 13/50 ratio from truncating to zero.
     */
    public CommunityPostAdapter(Context context, int type) {
        this.sourceType = type;
        entities = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = DensityUtils.getScreenWidth((Activity) context);
        photoWidth = screenWidth / 3;
        singlePhotoHeight = screenWidth * 13 / 50;
        photoHeight = photoWidth * 3 / 4;
    }

    /**
     * Same setup as the first constructor, plus a listener that is notified after each row click
     * reaching the end of onClick.
     */
    public CommunityPostAdapter(Context context, int type, ItemClickListener mItemClickListener) {
        this.sourceType = type;
        entities = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = DensityUtils.getScreenWidth((Activity) context);
        photoWidth = screenWidth / 3;
        singlePhotoHeight = screenWidth * 13 / 50;
        photoHeight = photoWidth * 3 / 4;
        this.itemClickListener = mItemClickListener;
    }

    /**
     * Same setup, but lets the caller hide user information on post rows. Here the boolean comes
     * before type, unlike the other constructors.
     */
    public CommunityPostAdapter(Context context, boolean isHide, int type) {
        this.hideUserInfo = isHide;
        this.sourceType = type;
        entities = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = DensityUtils.getScreenWidth((Activity) context);
        photoWidth = screenWidth / 3;
        singlePhotoHeight = screenWidth * 13 / 50;
        photoHeight = photoWidth * 3 / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder t;
        // viewType comes from getItemViewType. Types 0 and 1, and any type not listed, fall to the
        // default single-photo row. Type 3 gives the text-only row and type 4 the three-photo row.
        switch (viewType) {
            case 2:
                // Inflated with a null root, so layout_ attributes on the layout's root element
                // are not applied and RecyclerView supplies default layout params. Only the 1004
                // row below is inflated against parent.
                v = inflater.inflate(R.layout.item_post_two, null);
                t = new TwoViewHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.item_post_three, null);
                t = new ThreeViewHolder(v);
                break;
            case 4:
                v = inflater.inflate(R.layout.item_post_four, null);
                t = new FourViewHolder(v);
                break;
            case 1002:
                v = inflater.inflate(R.layout.listitem_search_user_title, null);
                t = new SearchTitleViewHolder(v);
                break;
            case 1001:
                v = inflater.inflate(R.layout.listitem_search_user_new, null);
                t = new SearchUserViewHolder(v);
                break;
            case 1003:
                v = inflater.inflate(R.layout.listitem_circle_search_tag, null);
                t = new SearchTagCircleViewHolder(v);
                break;
            case 1004:
                // attachToRoot is false because RecyclerView adds the view itself, while passing
                // parent keeps the root's layout params.
                v = inflater.inflate(R.layout.listemitem_store_publish_last, parent, false);
                t = new PublishLastViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.item_post_one, null);
                t = new OneViewHolder(v);
                break;
        }
        // One listener, this adapter, serves every row. It relies on bindData having stored the
        // row position as the view tag.
        v.setOnClickListener(this);
        return t;
    }

    @Override
    public int getItemViewType(int position) {
        // IconType is translated into a view type: 1 gives 1 (single photo), 2 gives 2 (wide
        // photo), 3 gives 4 (three photos) and 0 gives 3 (no photo). Values 1001 to 1004 pass
        // through unchanged. Anything else becomes 0, which onCreateViewHolder also treats as
        // single photo. For example, IconType 0 yields 3 and so a ThreeViewHolder.
        SubjectListEntity entity = entities.get(position);
        int iconCount = entity.IconType;
        int type;
        switch (iconCount) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 4;
                break;
            case 0:
                type = 3;
                break;
            case 1001:
                type = 1001;
                break;
            case 1002:
                type = 1002;
                break;
            case 1003:
                type = 1003;
                break;
            case 1004:
                type = 1004;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type; each holder reads its own entity
        // from entities by position.
        if (holder instanceof OneViewHolder) {
            ((OneViewHolder) holder).bindData(position);
        } else if (holder instanceof TwoViewHolder) {
            ((TwoViewHolder) holder).bindData(position);
        } else if (holder instanceof ThreeViewHolder) {
            ((ThreeViewHolder) holder).bindData(position);
        } else if (holder instanceof FourViewHolder) {
            ((FourViewHolder) holder).bindData(position);
        } else if (holder instanceof SearchUserViewHolder) {
            ((SearchUserViewHolder) holder).bindData(position);
        } else if (holder instanceof SearchTitleViewHolder) {
            ((SearchTitleViewHolder) holder).bindData(position);
        } else if (holder instanceof SearchTagCircleViewHolder) {
            ((SearchTagCircleViewHolder) holder).bindData(position);
        } else if (holder instanceof PublishLastViewHolder) {
            ((PublishLastViewHolder) holder).bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onClick(View view) {
        // An empty list means there is nothing to open, and this return also skips the
        // ItemClickListener callback.
        if (entities == null || entities.size() == 0) {
            return;
        }
        // The tag is the adapter position written by bindData at the last bind. Unboxing throws if
        // the row was never bound and the tag is still null.
        int position = (int) view.getTag();
        SubjectListEntity b = entities.get(position);
        // A null entry stops here, again without notifying itemClickListener.
        if (b == null) {
            return;
        }
        // View types 1 to 4 are post rows. Types 0, 1002 and 1004 open nothing but still reach the
        // listener below. Example: IconType 3 maps to view type 4, and SubjectType 3 then opens
        // the article detail with sourceType.
        int viewType = getItemViewType((int) view.getTag());
        switch (viewType) {
            case 1001:
                if (b.IconType == 1001) {
                    IntentNavigator.startUserInfo(context, b.UserId);
                }
                break;
            case 1003:
                if (b.IconType == 1003) {
                    IntentNavigator.startCommunityHome(context, b.CommunityId);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // SubjectType picks the screen: 1 opens question details, 0 comment detail, 2
                // answer details and 3 article detail. Any other value opens LinkUrl in the
                // browser when it is non-empty, and does nothing otherwise.
                if (b.SubjectType == 1) {

                    IntentNavigator.startYewenQuestionDetails(context, b.Id, b.CommunityId, sourceType);

                } else if (b.SubjectType == 0) {

                    IntentNavigator.startCommentDetailDefault(context, 0, sourceType, b.Id);

                } else if (b.SubjectType == 2) {
                    IntentNavigator.startYewenAnswerDetailsDefault(context, b.Id, b.CommunityId);
                } else if (b.SubjectType == 3) {

                    IntentNavigator.startArticleDetailDefault(context, b.Id, sourceType);

                } else if (!StringUtils.isEmpty(b.LinkUrl)) {
                    IntentNavigator.startBrowser(context, b.LinkUrl);
                }
                break;
            default:
                break;
        }

        // Runs for every click that found an entity, whatever its view type and whether or not a
        // screen was opened.
        if (null != itemClickListener) {
            itemClickListener.onItemClick();
        }
    }

    /**
     * Callback with no arguments, so the listener learns only that a row was clicked, not which
     * one.
     */
    public interface ItemClickListener {
        void onItemClick();
    }

    /**
     * Row for view type 1 and for the default type: one photo plus the post text and counters.
     * ButterKnife.bind fills its fields in the constructor through the matching _ViewBinding
     * class.
     */
    class OneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_top_prefix)
        TextView tvTopPrefix;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.iv_user_daren)
        ImageView ivUserDaren;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_phonto)
        ImageView ivPhonto;//只有一张图片
        @BindView(R.id.tv_details)
        TextView tvDetails;
        @BindView(R.id.iv_community_ishot)
        ImageView ivCommunityIshot;//社区是热门
        @BindView(R.id.tv_community_brose_number)
        TextView tvCommunityBroseNumber;//社区浏览次数
        @BindView(R.id.tv_community_comment_number)
        TextView tvCommunityCommentNumber;//社区评论次数
        @BindView(R.id.tv_community_house_style)
        TextView tvCommunityHouseStyle;//社区户型风格
        @BindView(R.id.iv_line)
        View iv_line;//两帖子中间的分割线
        @BindView(R.id.tv_demandtime)
        TextView tvDemandtime;
        @BindView(R.id.llyt_demandtime)
        LinearLayout llytDemandtime;

        public OneViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            // Stored for onClick, and set on every bind because recycled views move to new
            // positions.
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);
            // Each visibility below is set in both branches because the holder is recycled and
            // would otherwise keep the state of the previous row.
            if (b.isSHowTime) {
                llytDemandtime.setVisibility(View.VISIBLE);
                // Date header for the row, formatted with an empty second argument; tvTime below
                // shows the same PostTime through formatTime.
                tvDemandtime.setText(DateUtils.formatDate(b.PostTime, ""));

            } else {
                llytDemandtime.setVisibility(View.GONE);
            }
            if (hideUserInfo) {
                tvUserName.setVisibility(View.GONE);
                ivUserDaren.setVisibility(View.GONE);
            } else {
                tvUserName.setVisibility(View.VISIBLE);
                tvUserName.setText(b.UserName);
                if (StringUtils.isEmpty(b.TalentName)) {
                    ivUserDaren.setVisibility(View.GONE);
                } else {
                    ivUserDaren.setVisibility(View.VISIBLE);
                }
            }
            tvTime.setText(DateUtils.formatTime(b.PostTime));
            tvCommunityBroseNumber.setText(b.BrowseCount + "");
            tvCommunityCommentNumber.setText(b.ReplyCount + "");
            // Requires IconUrlList to hold at least one URL. The same drawable serves as the
            // placeholder while loading and as the error image.
            Glide.with(context).load(b.IconUrlList.get(0)).placeholder(R.drawable.ic_defalut_circle_post).error(R.drawable.ic_defalut_circle_post).into(ivPhonto);

            if (!StringUtils.isEmpty(b.Prefix)) {
                tvTopPrefix.setVisibility(View.VISIBLE);
                tvTopPrefix.setText(b.Prefix);

            } else {
                tvTopPrefix.setVisibility(View.GONE);
            }


            if (b.IsHot) {
                ivCommunityIshot.setVisibility(View.VISIBLE);
            } else {
                ivCommunityIshot.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(b.TagName)) {
                tvCommunityHouseStyle.setVisibility(View.VISIBLE);
                // The tag is wrapped in # on both sides, so Loft becomes #Loft#.
                tvCommunityHouseStyle.setText("#" + b.TagName + "#");
            } else {
                tvCommunityHouseStyle.setVisibility(View.GONE);
            }

            // Builds the marker prefix that buildDetailText turns into icons. For SubjectType 0
            // the image marker comes first and the choice marker is put in front of it, so a post
            // with both gives "[精] [图] ". SubjectType 1 or 2 gives "[问] " alone, and any other
            // type gives no prefix.
            String detailTypeDescription = "";
            if (b.SubjectType == 0) {
                if (b.HasImage) {
                    detailTypeDescription += "[图] " + "";
                }
                if (b.IsChoice) {
                    detailTypeDescription = "[精] " + detailTypeDescription;

                }
            } else if (b.SubjectType == 1 || b.SubjectType == 2) {
                detailTypeDescription = "[问] ";
            }

            tvDetails.setText(buildDetailText(context, detailTypeDescription, b.Subject));
            // The divider is hidden under the last row or when closeLine is set.
            iv_line.setVisibility(b.closeLine || b.IsLast ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Row for view type 2: one photo stretched to the full screen width.
     */
    class TwoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_top_prefix)
        TextView tvTopPrefix;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.iv_user_daren)
        ImageView ivUserDaren;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_details)
        TextView tvDetails;
        @BindView(R.id.iv_photo)
        ImageView ivPhoto;
        @BindView(R.id.iv_community_ishot)
        ImageView ivCommunityIshot;//社区是热门
        @BindView(R.id.tv_community_brose_number)
        TextView tvCommunityBroseNumber;//社区浏览次数
        @BindView(R.id.tv_community_comment_number)
        TextView tvCommunityCommentNumber;//社区评论次数
        @BindView(R.id.tv_community_house_style)
        TextView tvCommunityHouseStyle;//社区户型风格
        @BindView(R.id.iv_line)
        View iv_line;//两帖子中间的分割线
        @BindView(R.id.tv_demandtime)
        TextView tvDemandtime;
        @BindView(R.id.llyt_demandtime)
        LinearLayout llytDemandtime;

        public TwoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);

            if (b.isSHowTime) {
                llytDemandtime.setVisibility(View.VISIBLE);
                tvDemandtime.setText(DateUtils.formatDate(b.PostTime, ""));

            } else {
                llytDemandtime.setVisibility(View.GONE);
            }
            // The cast requires ivPhoto's parent in item_post_two to be a RelativeLayout. The size
            // is set on every bind, for example 1080 by 280 on a 1080 px screen.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivPhoto.getLayoutParams();
            lp.height = singlePhotoHeight;
            lp.width = screenWidth;
            ivPhoto.setLayoutParams(lp);
            if (hideUserInfo) {
                tvUserName.setVisibility(View.GONE);
                ivUserDaren.setVisibility(View.GONE);
            } else {
                tvUserName.setVisibility(View.VISIBLE);
                tvUserName.setText(b.UserName);
                if (StringUtils.isEmpty(b.TalentName)) {
                    ivUserDaren.setVisibility(View.GONE);
                } else {
                    ivUserDaren.setVisibility(View.VISIBLE);
                }
            }
            tvTime.setText(DateUtils.formatTime(b.PostTime));
            tvCommunityBroseNumber.setText(b.BrowseCount + "");
            tvCommunityCommentNumber.setText(b.ReplyCount + "");
            // Also needs a first URL in IconUrlList, and uses bg_adv as both placeholder and error
            // image.
            Glide.with(context)
                    .load(b.IconUrlList.get(0)).placeholder(R.drawable.bg_adv).error(R.drawable.bg_adv)
                    .into(ivPhoto);
            if (!StringUtils.isEmpty(b.Prefix)) {
                tvTopPrefix.setVisibility(View.VISIBLE);
                tvTopPrefix.setText(b.Prefix);

            } else {
                tvTopPrefix.setVisibility(View.GONE);
            }


            if (b.IsHot) {
                ivCommunityIshot.setVisibility(View.VISIBLE);
            } else {
                ivCommunityIshot.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(b.TagName)) {
                tvCommunityHouseStyle.setVisibility(View.VISIBLE);
                tvCommunityHouseStyle.setText("#" + b.TagName + "#");
            } else {
                tvCommunityHouseStyle.setVisibility(View.GONE);
            }

            // Same prefix and divider rules as in OneViewHolder.
            String detailTypeDescription = "";
            if (b.SubjectType == 0) {
                if (b.HasImage) {
                    detailTypeDescription += "[图] " + "";
                }
                if (b.IsChoice) {
                    detailTypeDescription = "[精] " + detailTypeDescription;

                }
            } else if (b.SubjectType == 1 || b.SubjectType == 2) {
                detailTypeDescription = "[问] ";
            }

            tvDetails.setText(buildDetailText(context, detailTypeDescription, b.Subject));
            iv_line.setVisibility(b.closeLine || b.IsLast ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Row for view type 3, which getItemViewType gives for IconType 0. It loads no images, so
     * IconUrlList is not read.
     */
    class ThreeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_top_prefix)
        TextView tvTopPrefix;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.iv_user_daren)
        ImageView ivUserDaren;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_details)
        TextView tvDetails;
        @BindView(R.id.iv_community_ishot)
        ImageView ivCommunityIshot;//社区是热门
        @BindView(R.id.tv_community_brose_number)
        TextView tvCommunityBroseNumber;//社区浏览次数
        @BindView(R.id.tv_community_comment_number)
        TextView tvCommunityCommentNumber;//社区评论次数
        @BindView(R.id.tv_community_house_style)
        TextView tvCommunityHouseStyle;//社区户型风格
        @BindView(R.id.iv_line)
        View iv_line;//两帖子中间的分割线
        @BindView(R.id.tv_demandtime)
        TextView tvDemandtime;
        @BindView(R.id.llyt_demandtime)
        LinearLayout llytDemandtime;

        public ThreeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);
            if (b.isSHowTime) {
                llytDemandtime.setVisibility(View.VISIBLE);
                tvDemandtime.setText(DateUtils.formatDate(b.PostTime, ""));

            } else {
                llytDemandtime.setVisibility(View.GONE);
            }

            if (hideUserInfo) {
                tvUserName.setVisibility(View.GONE);
                ivUserDaren.setVisibility(View.GONE);
            } else {
                tvUserName.setVisibility(View.VISIBLE);
                tvUserName.setText(b.UserName);
                if (StringUtils.isEmpty(b.TalentName)) {
                    ivUserDaren.setVisibility(View.GONE);
                } else {
                    ivUserDaren.setVisibility(View.VISIBLE);
                }
            }
            tvTime.setText(DateUtils.formatTime(b.PostTime));
            tvCommunityBroseNumber.setText(b.BrowseCount + "");
            tvCommunityCommentNumber.setText(b.ReplyCount + "");

            if (!StringUtils.isEmpty(b.Prefix)) {
                tvTopPrefix.setVisibility(View.VISIBLE);
                tvTopPrefix.setText(b.Prefix);

            } else {
                tvTopPrefix.setVisibility(View.GONE);
            }
            if (b.IsHot) {
                ivCommunityIshot.setVisibility(View.VISIBLE);
            } else {
                ivCommunityIshot.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(b.TagName)) {
                tvCommunityHouseStyle.setVisibility(View.VISIBLE);
                tvCommunityHouseStyle.setText("#" + b.TagName + "#");
            } else {
                tvCommunityHouseStyle.setVisibility(View.GONE);
            }
            // Prefix rules match the other post rows: the image marker with the choice marker
            // placed in front for SubjectType 0, and the question marker for 1 and 2.
            String detailTypeDescription = "";
            if (b.SubjectType == 0) {
                if (b.HasImage) {
                    detailTypeDescription += "[图] " + "";
                }
                if (b.IsChoice) {
                    detailTypeDescription = "[精] " + detailTypeDescription;

                }
            } else if (b.SubjectType == 1 || b.SubjectType == 2) {
                detailTypeDescription = "[问] ";
            }

            tvDetails.setText(buildDetailText(context, detailTypeDescription, b.Subject));
            iv_line.setVisibility(b.closeLine || b.IsLast ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Row for view type 4 (IconType 3): three photos side by side, each a third of the screen
     * wide.
     */
    class FourViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_top_prefix)
        TextView tvTopPrefix;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.iv_user_daren)
        ImageView ivUserDaren;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_details)
        TextView tvDetails;
        @BindView(R.id.iv_photo_one)
        ImageView ivPhotoOne;
        @BindView(R.id.iv_photo_two)
        ImageView ivPhotoTwo;
        @BindView(R.id.iv_photo_three)
        ImageView ivPhotoThree;
        @BindView(R.id.iv_community_ishot)
        ImageView ivCommunityIshot;//社区是热门
        @BindView(R.id.tv_community_brose_number)
        TextView tvCommunityBroseNumber;//社区浏览次数
        @BindView(R.id.tv_community_comment_number)
        TextView tvCommunityCommentNumber;//社区评论次数
        @BindView(R.id.tv_community_house_style)
        TextView tvCommunityHouseStyle;//社区户型风格
        @BindView(R.id.iv_line)
        View iv_line;//两帖子中间的分割线
        @BindView(R.id.tv_demandtime)
        TextView tvDemandtime;
        @BindView(R.id.llyt_demandtime)
        LinearLayout llytDemandtime;

        public FourViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);

            if (b.isSHowTime) {
                llytDemandtime.setVisibility(View.VISIBLE);
                tvDemandtime.setText(DateUtils.formatDate(b.PostTime, ""));

            } else {
                llytDemandtime.setVisibility(View.GONE);
            }
            // The cast needs ivPhotoOne's parent to be a LinearLayout. One LayoutParams object is
            // set on all three images, so they share it and any later change to it resizes all
            // three. On a 1080 px screen each image becomes 360 by 270.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivPhotoOne.getLayoutParams();
            lp.height = photoHeight;
            lp.width = photoWidth;
            ivPhotoOne.setLayoutParams(lp);
            ivPhotoTwo.setLayoutParams(lp);
            ivPhotoThree.setLayoutParams(lp);
            if (hideUserInfo) {
                tvUserName.setVisibility(View.GONE);
                ivUserDaren.setVisibility(View.GONE);
            } else {
                tvUserName.setVisibility(View.VISIBLE);
                tvUserName.setText(b.UserName);
                if (StringUtils.isEmpty(b.TalentName)) {
                    ivUserDaren.setVisibility(View.GONE);
                } else {
                    ivUserDaren.setVisibility(View.VISIBLE);
                }
            }
            tvTime.setText(DateUtils.formatTime(b.PostTime));
            tvCommunityBroseNumber.setText(b.BrowseCount + "");
            tvCommunityCommentNumber.setText(b.ReplyCount + "");

            // Requires at least three URLs in IconUrlList, and only the first three are shown.
            Glide.with(context).load(b.IconUrlList.get(0)).placeholder(R.drawable.ic_defalut_circle_post).error(R.drawable.ic_defalut_circle_post).into(ivPhotoOne);
            Glide.with(context).load(b.IconUrlList.get(1)).placeholder(R.drawable.ic_defalut_circle_post).error(R.drawable.ic_defalut_circle_post).into(ivPhotoTwo);
            Glide.with(context).load(b.IconUrlList.get(2)).placeholder(R.drawable.ic_defalut_circle_post).error(R.drawable.ic_defalut_circle_post).into(ivPhotoThree);
            if (!StringUtils.isEmpty(b.Prefix)) {
                tvTopPrefix.setVisibility(View.VISIBLE);
                tvTopPrefix.setText(b.Prefix);
            } else {
                tvTopPrefix.setVisibility(View.GONE);
            }


            if (b.IsHot) {
                ivCommunityIshot.setVisibility(View.VISIBLE);
            } else {
                ivCommunityIshot.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(b.TagName)) {
                tvCommunityHouseStyle.setVisibility(View.VISIBLE);
                tvCommunityHouseStyle.setText("#" + b.TagName + "#");
            } else {
                tvCommunityHouseStyle.setVisibility(View.GONE);
            }
            String detailTypeDescription = "";
            if (b.SubjectType == 0) {
                if (b.HasImage) {
                    detailTypeDescription += "[图] " + "";
                }
                if (b.IsChoice) {
                    detailTypeDescription = "[精] " + detailTypeDescription;

                }
            } else if (b.SubjectType == 1 || b.SubjectType == 2) {
                detailTypeDescription = "[问] ";
            }

            tvDetails.setText(buildDetailText(context, detailTypeDescription, b.Subject));
            iv_line.setVisibility(b.closeLine || b.IsLast ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Row for view type 1001, showing a user found by search. Clicking it opens that user's
     * profile through UserId.
     */
    class SearchUserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head)
        FilletImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_fans_count)
        TextView tvFansCount;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.view_userlable)
        UserLableView viewUserlable;

        public SearchUserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);
            Glide.with(context).load(b.UserFace).into(ivHead);
            tvName.setText(b.UserName);
            tvFansCount.setText(b.FansCount + " 粉丝");

            // Label flags come from the entity: dongka from IsTalent, broker when UserType is 2,
            // and vip from IsVip. setConfig applies them together.
            UserLableView.LabelInfo label = viewUserlable.createLabelInfo();
            label.dongka = b.IsTalent;
            label.broker = b.UserType == 2;
            label.vip = b.IsVip;
            viewUserlable.setConfig(label);

            tvDes.setText(b.UserDesc);

        }
    }

    /**
     * Section header row for view type 1002. Only its Title is shown, and clicking it opens
     * nothing.
     */
    class SearchTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public SearchTitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);
            tvTitle.setText(b.Title);
        }
    }

    /**
     * Row for view type 1003, showing a community found by search. Clicking it opens that
     * community's home through CommunityId.
     */
    class SearchTagCircleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_collect)
        ImageView ivCollect;
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.tv_topicandattention)
        TextView tvTopicandattention;

        public SearchTagCircleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(int position) {
            itemView.setTag(position);
            SubjectListEntity b = entities.get(position);

            Glide.with(context).load(b.ImageUrl)
                    .placeholder(R.drawable.bg_default_img)
                    .into(ivPic);
            tvTitle.setText(b.CommunityName);

            tvDescription.setText(b.Description);
            // Hidden when Description is null or empty, since TextUtils.isEmpty covers both.
            tvDescription.setVisibility(TextUtils.isEmpty(b.Description) ? View.GONE : View.VISIBLE);
            // Fills the circle_topic_and_attention string with TopicCount and then AttentionCount,
            // both passed as strings. The resource's placeholders must accept string arguments in
            // that order.
            tvTopicandattention.setText(String.format(context.getResources().getString(R.string.circle_topic_and_attention), String.valueOf(b.TopicCount), String.valueOf(b.AttentionCount)));
        }
    }

    /**
     * Row for IconType 1004. Only the position tag is bound to it.
     */
    class PublishLastViewHolder extends RecyclerView.ViewHolder {

        /**
         * No ButterKnife.bind call, since the holder has no bound fields.
         */
        public PublishLastViewHolder(View view) {
            super(view);
        }

        /**
         * The tag is still required: onClick reads it for every row, and for view type 1004 a
         * click only reaches itemClickListener.
         */
        public void bindData(int position) {
            itemView.setTag(position);
        }
    }

    /**
     * Appends prefix first, so each marker's index in prefix is also its index in the builder. It
     * then covers each marker with an ImageSpan and finally appends content. For "[精] [图] " the
     * choice icon spans 0 to 3 and the image icon 4 to 7, leaving the spaces as gaps. indexOf
     * finds only the first occurrence, which is enough because the holders add each marker at most
     * once.
     */
    private SpannableStringBuilder buildDetailText(Context context, String prefix, String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(prefix);
        if (prefix.contains("[精]")) {
            // The drawable is converted to a bitmap and aligned to the text baseline.
            // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended after a marker, such as content, out of
            // the span.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_perfect);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(span, prefix.indexOf("[精]")
                    , prefix.indexOf("[精]") + "[精]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (prefix.contains("[图]")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_has_image);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(span, prefix.indexOf("[图]")
                    , prefix.indexOf("[图]") + "[图]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (prefix.contains("[问]")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_community_wen_tag);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(span, prefix.indexOf("[问]")
                    , prefix.indexOf("[问]") + "[问]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(content);
        return spannableStringBuilder;
    }

    /**
     * Replaces the contents: clears first, then copies the given entities into the adapter's own
     * list, with null leaving it empty. It then rebinds every row so the view tags match the new
     * positions.
     */
    public void setEntities(ArrayList<SubjectListEntity> entities) {
        this.entities.clear();
        if (entities != null)
            this.entities.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * Adds to the end. Null adds nothing but still triggers a full notifyDataSetChanged, which
     * rebinds every visible row rather than only the new range.
     */
    public void appendEntities(ArrayList<SubjectListEntity> entities) {
        if (entities != null) {
            this.entities.addAll(entities);
        }

        notifyDataSetChanged();
    }

    /**
     * Affects only navigation on later clicks. No rebind is needed because rows do not display
     * sourceType.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
