package com.dortavel.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.api.ChatApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LocalAccidListEntity;
import com.dortavel.im.attachment.ActivityCenterAttachment;
import com.dortavel.im.attachment.ArchiveResultAttachment;
import com.dortavel.im.attachment.BaseMessage;
import com.dortavel.im.attachment.BrokerServiceAttachment;
import com.dortavel.im.attachment.CircleDynamicMessage;
import com.dortavel.im.attachment.NewHouseDynamicMessage;
import com.dortavel.im.attachment.PrivateNoticeMessage;
import com.dortavel.im.attachment.ProjectInfoAttachment;
import com.dortavel.im.attachment.ShareMessage;
import com.dortavel.im.attachment.SupplyDemandMessage;
import com.dortavel.im.bootstrap.SystemAccountUtils;
import com.dortavel.im.chat.AttachmentDisplayHelper;
import com.dortavel.im.chat.LocalMessageSaver;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.common.util.TimeUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PushPreferenceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the message tab: type 0 the chats (people and groups), type 1 the notices (the
 * system accounts and the app's own message boxes, "dd_local_temp_N", whose latest entries come
 * from Chat/GetLocalAccidListV3). The list follows the IM recent contacts.
 */
public class MessageFragmentV3 extends BaseFragment {
    private static final String LOCAL_PREFIX = "dd_local_temp_";

    private int type = 0;
    private ListView listView;
    private TextView emptyView;
    private final List<RecentContact> contacts = new ArrayList<>();
    private final RecentAdapter adapter = new RecentAdapter();
    private final AttachmentDisplayHelper displayHelper = new AttachmentDisplayHelper();

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadRecentContacts();
        }
    };

    public static MessageFragmentV3 newInstance(int type) {
        MessageFragmentV3 fragment = new MessageFragmentV3();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_v3, container, false);
        listView = (ListView) root.findViewById(R.id.lv_recent);
        emptyView = (TextView) root.findViewById(R.id.tv_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openContact(contacts.get(position));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == 1) {
            loadLocalMessages();
        }
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    private boolean isNotice(String contactId) {
        return SystemAccountUtils.isSystemAccount(contactId) || contactId.startsWith(LOCAL_PREFIX);
    }

    /** Reads the IM recent contacts of this list again. */
    public void loadRecentContacts() {
        contacts.clear();
        List<RecentContact> all = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        if (all != null) {
            for (RecentContact contact : all) {
                if (isNotice(contact.getContactId()) == (type == 1)) {
                    contacts.add(contact);
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void updateEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The latest entry of each of the app's message boxes, saved as a local message of its box. */
    private void loadLocalMessages() {
        ChatApi.getLocalAccidList(new StringObserver() {
            @Override
            public void onNext(String response) {
                if (!isAdded()) {
                    return;
                }
                JsonResponse<List<LocalAccidListEntity>, Object> result = new Gson().fromJson(response,
                        new TypeToken<JsonResponse<List<LocalAccidListEntity>, Object>>() {
                        }.getType());
                if (result == null || result.StatsCode != 200 || result.Data == null) {
                    return;
                }
                for (LocalAccidListEntity entity : result.Data) {
                    BaseMessage attachment = localAttachment(entity.localAccid, entity.text);
                    if (attachment != null) {
                        LocalMessageSaver.saveLocalAccidMessage(getActivity(), attachment, entity, attachment.getMessageType());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /** The attachment the notice list shows for a message box (see AttachmentDisplayHelper). */
    private static BaseMessage localAttachment(String localAccid, String text) {
        if (localAccid == null || !localAccid.startsWith(LOCAL_PREFIX)) {
            return null;
        }
        switch (localAccid.substring(LOCAL_PREFIX.length())) {
            case "1":
                SupplyDemandMessage demand = new SupplyDemandMessage();
                demand.setText(text);
                return demand;
            case "4":
                NewHouseDynamicMessage newHouse = new NewHouseDynamicMessage();
                newHouse.setText(text);
                return newHouse;
            case "6":
                CircleDynamicMessage circle = new CircleDynamicMessage();
                circle.setText(text);
                return circle;
            case "7":
                ShareMessage share = new ShareMessage();
                share.setContent(text);
                return share;
            case "8":
                ArchiveResultAttachment archive = new ArchiveResultAttachment();
                archive.setText(text);
                return archive;
            case "10":
                PrivateNoticeMessage notice = new PrivateNoticeMessage();
                notice.setText(text);
                return notice;
            case "11":
                ActivityCenterAttachment activity = new ActivityCenterAttachment();
                activity.setText(text);
                return activity;
            case "15":
                BrokerServiceAttachment broker = new BrokerServiceAttachment();
                broker.setText(text);
                return broker;
            case "16":
            case "17":
                ProjectInfoAttachment project = new ProjectInfoAttachment();
                project.setText(text);
                return project;
            default:
                return null;
        }
    }

    private String displayName(RecentContact contact) {
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contact.getContactId());
            return team != null ? team.getName() : contact.getContactId();
        }
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : contact.getContactId();
    }

    private int unreadCount(Context context, RecentContact contact) {
        if (contact.getContactId().startsWith(LOCAL_PREFIX)) {
            Object count = PushPreferenceUtil.getUnReadCount(context, contact.getContactId());
            return count instanceof Integer ? (Integer) count : 0;
        }
        return contact.getUnreadCount();
    }

    private void openContact(RecentContact contact) {
        Context context = getActivity();
        String id = contact.getContactId();
        NIMClient.getService(MsgService.class).clearUnreadCount(id, contact.getSessionType());
        if (id.startsWith(LOCAL_PREFIX)) {
            PushPreferenceUtil.setUnReadCount(context, id, 0);
            PushPreferenceUtil.fetchLocalTempMessage(id);
            if (id.equals(LOCAL_PREFIX + "7")) {
                IntentNavigator.startDongMsg(context, 1);
            } else if (id.equals(LOCAL_PREFIX + "11")) {
                IntentNavigator.startDongMsg(context, 2);
            } else if (id.equals(LOCAL_PREFIX + "17")) {
                IntentNavigator.startDongMsg(context, 4);
            }
            loadRecentContacts();
        } else if ("jz_system".equals(id)) {
            IntentNavigator.startGroupSystemMsg(context);
        } else if ("jz_action".equals(id) || "jz_active".equals(id)) {
            IntentNavigator.startGroupActionDynamicNotice(context, id);
        } else if ("wenwen_notice".equals(id)) {
            IntentNavigator.startWenPush(context);
        } else if (contact.getSessionType() == SessionTypeEnum.Team) {
            int groupId = 0;
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            if (team != null) {
                try {
                    groupId = new JSONObject(team.getExtServer()).getInt("GroupId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            IntentNavigator.startGroupChat(context, id, displayName(contact), groupId);
        } else {
            IntentNavigator.startP2PChat(context, id, displayName(contact));
        }
    }

    private class RecentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recent_contact, parent, false);
            }
            Context context = parent.getContext();
            RecentContact contact = contacts.get(position);
            ImageView headView = (ImageView) convertView.findViewById(R.id.imgv_recent_head);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_recent_name);
            TextView contentView = (TextView) convertView.findViewById(R.id.tv_recent_content);
            TextView timeView = (TextView) convertView.findViewById(R.id.tv_recent_time);
            TextView unreadView = (TextView) convertView.findViewById(R.id.tv_recent_unread);

            if (isNotice(contact.getContactId())) {
                AttachmentDisplayHelper.DisplayInfo info = displayHelper.buildDisplayInfo(context, contact);
                nameView.setText(TextUtils.isEmpty(info.title) ? displayName(contact) : info.title);
                contentView.setText(info.summary);
                headView.setImageResource(info.iconRes != 0 ? info.iconRes : R.drawable.ic_user_man_head);
            } else {
                nameView.setText(displayName(contact));
                contentView.setText(AttachmentDisplayHelper.getRecentSummary(context, contact));
                NimUserInfo user = contact.getSessionType() == SessionTypeEnum.P2P
                        ? NIMClient.getService(UserService.class).getUserInfo(contact.getContactId()) : null;
                if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
                    com.bumptech.glide.Glide.with(context).load(user.getAvatar()).placeholder(R.drawable.ic_user_man_head).into(headView);
                } else {
                    headView.setImageResource(contact.getSessionType() == SessionTypeEnum.Team ? R.drawable.ic_header_group : R.drawable.ic_user_man_head);
                }
            }
            timeView.setText(TimeUtils.formatTime(contact.getTime(), true));
            int unread = unreadCount(context, contact);
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return convertView;
        }
    }
}
