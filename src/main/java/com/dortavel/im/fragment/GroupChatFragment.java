/*
 * Group chat screen built on ChatFragment: it reads the team account, session type and a separate
 * group id from the arguments set by newInstance. onCreate asynchronously asks the messaging SDK
 * for the user's own team membership and sets isManager for owners and managers. For other
 * members, canResend deletes custom type 1 messages from local history and onMessagesReceived
 * strips them from each incoming batch. After a text message with @ mentions it uploads the
 * mentioned ids for groupId, and profile opening reads user-type values to decide whether to
 * navigate.
 */
package com.dortavel.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.api.MessageApi;
import com.dortavel.util.ToastUtils;
import com.dortavel.im.attachment.CustomAttachment;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 群聊界面
 */
public class GroupChatFragment extends ChatFragment {

    /**
     * The server group id, separate from the team account in accountId; used for the @ upload and
     * the @ list screen.
     */
    private int groupId;
    /**
     * 消息发送者账号 => 其用户信息列表中的第三项
     */
    public HashMap<String, String> accountValues = new HashMap<>();
    /**
     * 保存是否是群管理
     */
    private boolean isManager = false;

    /**
     * Scratch list for one received batch, cleared at the end of onMessagesReceived.
     */
    private ArrayList<IMMessage> blockedMessages = new ArrayList<>();
    /**
     * Reused as the one-account list passed to fetchUserInfo.
     */
    private List<String> accountList = new ArrayList<>();

    public static GroupChatFragment newInstance(String account, int groupId, SessionTypeEnum sessionType) {
        GroupChatFragment ret = new GroupChatFragment();
        Bundle bundle = new Bundle();
        // These keys are read back in onCreate.
        bundle.putString(IntentKeys.ACCOUNT, account);
        bundle.putSerializable(IntentKeys.SESSION_TYPE, sessionType);
        bundle.putInt("GroupId", groupId);
        ret.setArguments(bundle);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            ToastUtils.show(getActivity(), "");
            // Without arguments it returns before setting accountId, sessionType or groupId.
            return;
        }
        accountId = getArguments().getString(IntentKeys.ACCOUNT);
        sessionType = (SessionTypeEnum) getArguments().getSerializable(IntentKeys.SESSION_TYPE);
        groupId = getArguments().getInt("GroupId");

        // Looks up the signed-in account's member record in this team; the result arrives through
        // the callback.
        NIMClient.getService(TeamService.class).queryTeamMember(accountId, ImSessionManager.getInstance().getAccount()).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                applyMember((TeamMember) obj);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }

            public void applyMember(TeamMember member) {
                if (member == null) {
                    isManager = false;
                } else {
                    // Owners and managers both count as managers; a missing record counts as an
                    // ordinary member.
                    if (member.getType() == TeamMemberType.Manager || member.getType() == TeamMemberType.Owner) {
                        isManager = true;
                    } else {
                        isManager = false;
                    }
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void openUserProfile(final String account, final NimUserInfo data) {
        try {
            String extension = data.getExtension();
            if (extension == null) {
                return;
            }
            //通过用户类型判断是否跳转（5、6、9不跳转）
            JSONObject jsonObject = new JSONObject(extension);
            // optInt returns 0 for missing keys. With SourceType 2 or 3, UserType 5, 6 or 9 blocks
            // navigation; other source types always navigate. E.g. SourceType 3, UserType 6 stays
            // put; SourceType 1, UserType 6 opens the profile.
            int uid = jsonObject.optInt("UserId");
            int userType = jsonObject.optInt("UserType");
            boolean needJump = true;
            int sourceType = jsonObject.optInt("SourceType");
            switch (sourceType) {
                case 2:
                case 3:
                    if (userType == 5 || userType == 6 || userType == 9) {
                        needJump = false;
                    }
                    break;
                default:
                    String teamNick = NIMClient.getService(TeamService.class).queryTeamMemberBlock(accountId, account).getTeamNick();
                    if(TextUtils.isEmpty(teamNick)){
                        String name = data.getName();
                    }
                    break;
            }
            if (needJump)
                IntentNavigator.startUserInfo(getActivity(), uid);
        } catch (Exception ex) {
            // A JSON parse error or any failed call ends here without navigating.
            ex.printStackTrace();
        }
    }

    @Override
    public void onInputTextChanged(boolean open, String account) {
        // The local cache is tried first; if it has no entry or no extension, the info is fetched
        // from the server and the profile opened in the callback.
        final NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info == null || info.getExtension() == null) {
            accountList.clear();
            accountList.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(accountList).setCallback(new RequestCallback() {

                @Override
                public void onSuccess(Object obj) {
                    applyUserInfo((List<NimUserInfo>) obj);
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }

                public void applyUserInfo(List<NimUserInfo> list) {
                    // An empty or null fetch result leaves the screen unchanged.
                    if (list == null || list.isEmpty() || list.get(0) == null) {
                        return;
                    }
                    openUserProfile(account, list.get(0));
                }

            });
        } else {
            openUserProfile(account, info);
        }
    }

    @Override
    public void onInputStateChanged(boolean isSession) {
        super.onInputStateChanged(isSession);

        List<Integer> userTypeInfoList = new ArrayList<>();
        if (isSession) {
            // isSession chooses the chat peer's account, otherwise the user's own account. The
            // list is read as [userId, userType, sourceType], and fewer than three items means
            // nothing happens.
            userTypeInfoList = ImSessionManager.getInstance().getUserTypeInfo(accountId);
        } else {
            userTypeInfoList = ImSessionManager.getInstance().getUserTypeInfo(ImSessionManager.getInstance().getAccount());
        }
        ImSessionManager.getInstance();
        if(userTypeInfoList.size()<3){
            return;
        }
        int userId = userTypeInfoList.get(0);
        int userType = userTypeInfoList.get(1);
        int sourceType = userTypeInfoList.get(2);

        boolean needJump = true;

        // Unlike openUserProfile, user types 5, 6 and 9 block navigation here whatever the source
        // type.
        if (userType == 5 || userType == 6 || userType == 9) {
             needJump = false;
        }
        if (needJump)
            IntentNavigator.startUserInfo(getActivity(), userId);
    }

    @Override
    protected void onMessageSent(IMMessage message) {
        super.onMessageSent(message);
        // 上传at
        int size = inputPanel.atUsers.size();
        // Only text messages with at least one @ are reported; ids are joined with commas and the
        // trailing one cut, so [12, 34] becomes "12,34".
        if (message != null && message.getMsgType() == MsgTypeEnum.text && size > 0) {
            String atUserId = "";
            for (int i = 0; i < size; i++) {
                atUserId += inputPanel.atUsers.get(i) + ",";
            }
            atUserId = atUserId.substring(0, atUserId.length() - 1);
            MessageApi.uploadAtUsers(groupId, atUserId, new StringObserver() {
                @Override
                public void onNext(String obj) {
                    handleAtResult(obj);
                }

                @Override
                public void onError(Throwable throwable) {

                }

                public void handleAtResult(String result) {

                }
            });
        }
    }

    @Override
    public boolean canResend(IMMessage message) {
        // 管理员不做拦截
        if (isManager)
            return super.canResend(message);

        CustomAttachment customAttachment = null;
        if (message.getAttachment() instanceof CustomAttachment) {
            customAttachment = (CustomAttachment) message.getAttachment();
            // For other members custom type 1 messages are deleted from local history and refused.
            if (customAttachment.getCustomType() == 1) {
                // 普通用户删除该类型的自定义消息
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                return false;
            }
        }

        return super.canResend(message);
    }

    @Override
    public void onMessagesReceived(List<IMMessage> messages) {
        super.onMessagesReceived(messages);
        if (isManager) return;
        // Blocked messages are collected first and removed in a second loop, because removing from
        // a list while iterating it with for-each throws ConcurrentModificationException. The
        // passed list is changed in place after the parent has handled it.
        for (IMMessage msg : messages) {
            if (!canResend(msg)) {
                blockedMessages.add(msg);
            }
        }

        for (IMMessage msg : blockedMessages) {
            messages.remove(msg);
        }

        blockedMessages.clear();
    }

    @Override
    public void onChatStop() {
        super.onChatStop();
        // Opens the @ list screen for this group with 1001 as its second argument when the chat
        // stops.
        IntentNavigator.startChatAtList(getActivity(), groupId, 1001);
    }


    /**
     * 记录消息发送者的用户信息后交给父类处理
     *
     * @param myMessage 消息
     * @return 父类的处理结果
     */
    @Override
    public boolean sendPersonalizedMessage(final IMMessage myMessage, final String fromType) {
        List<Integer> userTypeInfoList = new ArrayList<>();
        userTypeInfoList = ImSessionManager.getInstance().getUserTypeInfo(myMessage.getFromAccount());
        // With more than two items, the third (the source type) is stored as a string; e.g. [101,
        // 5, 2] stores "2" under the sender's account.
        if (null != userTypeInfoList && userTypeInfoList.size() > 2) {
            //以发送者账号为key保存
            accountValues.put(myMessage.getFromAccount(), String.valueOf(userTypeInfoList.get(2)));
        }
        return super.sendPersonalizedMessage(myMessage, fromType);
    }

}
