// Stand-in for the NetEase NIM SDK: the service behind NIMClient.getService (AuthService, AuthServiceObserver,
// MsgService, MsgServiceObserve, SystemMessageObserver, TeamService, UserService), written from the app's callers.
// The login and users live in this object, with each account's messages, recent contacts and team mute settings;
// the IM server stand-in (NimServer) holds the teams and carries messages between accounts; every callback and
// observer runs on the main looper.
package com.netease.nimlib.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimserver.NimServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class NimStore implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        SystemMessageObserver, TeamService, UserService {
    static final NimStore INSTANCE = new NimStore();

    /** Error codes handed to RequestCallback.onFailed. */
    private static final int LOGIN_REFUSED = 302;
    private static final int NOT_FOUND = 404;
    private static final int NOT_LOGGED_IN = 415;
    private static final int NOT_IN_TEAM = 804;

    private StatusCode status = StatusCode.UNLOGIN;
    /** The account logged in (or whose local cache is open); outgoing messages are from it. */
    private String account;
    /** The local data of the account open (messages, recent contacts, teams with their mute settings), one per account. */
    private Map<String, IMMessage> messages;
    private Map<String, Contact> contacts;
    private Map<String, TeamRecord> teams;
    private final Map<String, Local> locals = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType;
    /** Registered by the app; messages are kept as objects here, so their attachments never need parsing. */
    private MsgAttachmentParser attachmentParser;

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<LoginSyncStatus>> syncObservers = new ArrayList<>();
    private final List<Observer<List<OnlineClient>>> clientObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new ArrayList<>();
    private final List<Observer<SystemMessage>> systemObservers = new ArrayList<>();

    /** The app whose process this client runs in. */
    private Object app;

    private NimStore() {
        open(null);
    }

    /**
     * The SDK of a newly started app (a new process): nothing logged in, observed or kept yet, as nothing
     * is kept on disk; the accounts that the app's server registered (putUser) and its teams (NimServer) stay.
     */
    synchronized void start(Object app) {
        if (this.app == app) {
            return;
        }
        this.app = app;
        status = StatusCode.UNLOGIN;
        locals.clear();
        open(null);
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = null;
        attachmentParser = null;
        for (List<?> observers : Arrays.asList(statusObservers, syncObservers, clientObservers, receiveObservers,
                recentObservers, msgStatusObservers, systemObservers)) {
            observers.clear();
        }
    }

    /** A new outgoing message (MessageBuilder). */
    public static IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                       String content, MsgAttachment attachment, long time) {
        Message message = new Message();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = msgType;
        message.content = content;
        message.attachment = attachment;
        message.time = time;
        synchronized (INSTANCE) {
            message.fromAccount = INSTANCE.account;
        }
        return message;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        synchronized (INSTANCE) {
            observers.remove(observer);
            if (register) {
                observers.add(observer);
            }
        }
    }

    private static <T> void notify(List<Observer<T>> observers, final T event) {
        final List<Observer<T>> targets = new ArrayList<>(observers);
        post(() -> {
            for (Observer<T> observer : targets) {
                observer.onEvent(event);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // ---- login ----

    synchronized StatusCode getStatus() {
        return status;
    }

    private void setStatus(StatusCode code) {
        if (status != code) {
            status = code;
            notify(statusObservers, code);
        }
    }

    /** Any account with a token logs in; the sync that follows has nothing to fetch. */
    @Override
    public synchronized InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final Future<LoginInfo> future = new Future<>();
        setStatus(StatusCode.LOGINING);
        post(() -> {
            synchronized (this) {
                if (isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                    setStatus(StatusCode.PWD_ERROR);
                    future.fail(LOGIN_REFUSED);
                    return;
                }
                open(info.getAccount());
                if (!users.containsKey(account)) {
                    users.put(account, new User(account));
                }
                setStatus(StatusCode.LOGINED);
                NimServer.online(account, () -> post(this::fetch));
                fetch();
                notify(syncObservers, LoginSyncStatus.BEGIN_SYNC);
                notify(syncObservers, LoginSyncStatus.SYNC_COMPLETED);
                future.succeed(info);
            }
        });
        return future;
    }

    /**
     * What the NIM server does when the logged-in account signs in on another device: this client
     * is dropped and its observers get KICKOUT.
     */
    public static void kickOut() {
        synchronized (INSTANCE) {
            INSTANCE.account = null;
            INSTANCE.setStatus(StatusCode.KICKOUT);
        }
    }

    /**
     * What the app's server does through NIM's server API for each of its users: registers the account
     * with its name, avatar and extension (the JSON the app reads: UserId, UserType, SourceType).
     */
    public static void putUser(String account, String name, String avatar, String extension) {
        synchronized (INSTANCE) {
            User user = new User(account);
            user.name = name;
            user.avatar = avatar;
            user.extension = extension;
            INSTANCE.users.put(account, user);
        }
    }

    @Override
    public synchronized void logout() {
        NimServer.online(account, null);
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public synchronized boolean openLocalCache(String account) {
        if (isEmpty(account)) {
            return false;
        }
        open(account);
        return true;
    }

    /** Opens the account's local data. */
    private void open(String account) {
        this.account = account;
        Local local = locals.computeIfAbsent(account, a -> new Local());
        messages = local.messages;
        contacts = local.contacts;
        teams = local.teams;
    }

    /** Takes in the messages that the IM server holds for the account logged in. */
    private synchronized void fetch() {
        if (status == StatusCode.LOGINED) {
            for (NimServer.Carried carried : NimServer.take(account)) {
                Message message = carried.message instanceof Message ? ((Message) carried.message).copy()
                        : (Message) newMessage(null, null, MsgTypeEnum.custom, "", attachmentParser.parse((String) carried.message), carried.time);
                message.sessionId = carried.team ? carried.to : carried.from;
                message.sessionType = carried.team ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
                message.fromAccount = carried.from;
                message.direct = carried.from.equals(account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
                message.status = MsgStatusEnum.success;
                keep(message, true);
            }
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        register(syncObservers, observer, register);
    }

    /** No other client can be online, so these observers are never called. */
    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        register(clientObservers, observer, register);
    }

    /** Nothing sends system messages, so these observers are never called. */
    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        register(systemObservers, observer, register);
    }

    // ---- messages ----

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(msgStatusObservers, observer, register);
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /**
     * Sends from the logged-in account: the message is kept as sending (unless its config turns history
     * off), then the IM server carries it to the other account or the team's other members; it fails when
     * not logged in or when the team refuses it (the sender is no longer in it).
     */
    @Override
    public synchronized InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        // The resend flag is ignored here, so a resend goes through the same path as a first send;
        // the NIM SDK uses the flag to mark that a message which failed is being sent again.
        final Future<Void> future = new Future<>();
        message.setStatus(MsgStatusEnum.sending);
        final boolean history = message.getConfig() == null || message.getConfig().enableHistory;
        if (history) {
            keep(message, false);
        }
        post(() -> {
            synchronized (this) {
                if (status != StatusCode.LOGINED || !NimServer.send(account, message.getSessionId(),
                        message.getSessionType() == SessionTypeEnum.Team, ((Message) message).copy())) {
                    message.setStatus(MsgStatusEnum.fail);
                    notify(msgStatusObservers, message);
                    future.fail(status != StatusCode.LOGINED ? NOT_LOGGED_IN : NOT_IN_TEAM);
                    return;
                }
                message.setStatus(MsgStatusEnum.success);
                if (message.getAttachment() instanceof FileAttachment) {
                    FileAttachment file = (FileAttachment) message.getAttachment();
                    // The URL is set to a file URI of the sender's own local path. In the NIM SDK,
                    // a file attachment is uploaded, and its URL then points to the copy held on
                    // the server.
                    file.setUrl(Uri.fromFile(new File(file.getPath())).toString());
                    ((Message) message).attachStatus = AttachStatusEnum.transferred;
                }
                notify(msgStatusObservers, message);
                future.succeed(null);
            }
        });
        return future;
    }

    /** Keeps the message without sending it; notify hands it to the receive observers. */
    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        keep(message, notify);
        Future<Void> future = new Future<>();
        future.succeed(null);
        return future;
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        ((Message) message).time = time;
        return saveMessageToLocal(message, notify);
    }

    private void keep(IMMessage message, boolean notify) {
        messages.put(message.getUuid(), message);
        String sessionId = message.getSessionId();
        SessionTypeEnum sessionType = message.getSessionType();
        String key = key(sessionId, sessionType);
        Contact contact = contacts.get(key);
        if (contact == null) {
            contact = new Contact(sessionId, sessionType);
            contacts.put(key, contact);
        }
        if (contact.last == null || message.getTime() >= contact.last.getTime()) {
            contact.last = message;
        }
        CustomMessageConfig config = message.getConfig();
        if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read
                && (config == null || config.enableUnreadCount) && !isChatting(sessionId, sessionType)) {
            contact.unread++;
        }
        notify(recentObservers, Collections.<RecentContact>singletonList(contact));
        if (notify) {
            notify(receiveObservers, Collections.singletonList(message));
        }
    }

    /** There is no server to fetch from: an attachment is there when its file is on this device. */
    @Override
    public synchronized InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // The thumb argument is ignored, and nothing is fetched. The NIM SDK downloads the
        // attachment, or its thumbnail when thumb is true, from the attachment's URL. This stub
        // only looks for the file at the attachment's path.
        Future<Void> future = new Future<>();
        boolean present = message.getAttachment() instanceof FileAttachment
                && ((FileAttachment) message.getAttachment()).getPath() != null
                && new File(((FileAttachment) message.getAttachment()).getPath()).exists();
        ((Message) message).attachStatus = present ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        notify(msgStatusObservers, message);
        if (present) {
            future.succeed(null);
        } else {
            future.fail(NOT_FOUND);
        }
        return future;
    }

    @Override
    public synchronized void updateIMMessage(IMMessage message) {
        if (messages.containsKey(message.getUuid())) {
            messages.put(message.getUuid(), message);
        }
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        updateIMMessage(message);
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message) {
        messages.remove(message.getUuid());
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        for (IMMessage message : new ArrayList<>(messages.values())) {
            if (inSession(message, account, sessionType)) {
                messages.remove(message.getUuid());
            }
        }
    }

    @Override
    public synchronized void clearMsgDatabase(boolean clearRecent) {
        messages.clear();
        if (clearRecent) {
            contacts.clear();
        }
    }

    private static boolean inSession(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        return message.getSessionType() == sessionType && message.getSessionId() != null
                && message.getSessionId().equals(sessionId);
    }

    /**
     * Kept messages of the anchor's session on the given side of it (of one type when type is set, down
     * or up to bound when it is not 0), nearest first, at most limit. An anchor at time 0 stands for now.
     */
    private List<IMMessage> select(IMMessage anchor, QueryDirectionEnum direction, long bound, MsgTypeEnum type, int limit) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long time = anchor.getTime() == 0 && old ? Long.MAX_VALUE : anchor.getTime();
        // A kept anchor is itself a message: those at its very time do not count as older or newer.
        boolean strict = messages.containsKey(anchor.getUuid());
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage message : messages.values()) {
            if (!inSession(message, anchor.getSessionId(), anchor.getSessionType())
                    || message.getUuid().equals(anchor.getUuid())
                    || (type != null && message.getMsgType() != type)) {
                continue;
            }
            long t = message.getTime();
            boolean side = old ? (strict ? t < time : t <= time) : (strict ? t > time : t >= time);
            boolean inBound = bound == 0 || (old ? t >= bound : t <= bound);
            if (side && inBound) {
                found.add(message);
            }
        }
        Comparator<IMMessage> byTime = Comparator.comparingLong(IMMessage::getTime);
        found.sort(old ? byTime.reversed() : byTime);
        return new ArrayList<>(found.subList(0, Math.min(limit, found.size())));
    }

    private static <T> InvocationFuture<T> done(T result) {
        Future<T> future = new Future<>();
        future.succeed(result);
        return future;
    }

    /** asc orders the result by time upwards, otherwise newest first. */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> found = select(anchor, direction, 0, null, limit);
        if (asc == (direction == QueryDirectionEnum.QUERY_OLD)) {
            Collections.reverse(found);
        }
        return done(found);
    }

    /** Older messages of one type, newest first. */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return done(select(anchor, QueryDirectionEnum.QUERY_OLD, 0, type, limit));
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return done(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessage message = messages.get(uuid);
            if (message != null) {
                found.add(message);
            }
        }
        return found;
    }

    /** The history is the kept messages: older than the anchor, newest first. */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // The persist argument is ignored, and no server is asked. The NIM SDK pulls history from
        // the cloud and keeps the pulled messages locally when persist is true. This stub only
        // reads messages already kept for the account.
        return done(select(anchor, QueryDirectionEnum.QUERY_OLD, 0, null, limit));
    }

    /** As pullMessageHistory, in the given direction and no further than toTime (0: no limit). */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        // As in pullMessageHistory, persist has no effect here, and the result comes only from the
        // messages kept locally.
        return done(select(anchor, direction, toTime, null, limit));
    }

    // ---- recent contacts ----

    private static String key(String contactId, SessionTypeEnum sessionType) {
        return sessionType + "/" + contactId;
    }

    private boolean isChatting(String sessionId, SessionTypeEnum sessionType) {
        return chattingType == sessionType && chattingAccount.equals(sessionId);
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return done(queryRecentContactsBlock());
    }

    /** Newest conversation first. */
    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<RecentContact>(contacts.values());
        list.sort(Comparator.comparingLong(RecentContact::getTime).reversed());
        return list;
    }

    @Override
    public synchronized void updateRecent(RecentContact recent) {
        contacts.put(key(recent.getContactId(), recent.getSessionType()), (Contact) recent);
        notify(recentObservers, Collections.singletonList(recent));
    }

    @Override
    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        contacts.remove(key(account, sessionType));
    }

    @Override
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Contact contact = contacts.get(key(account, sessionType));
        if (contact != null && contact.unread > 0) {
            contact.unread = 0;
            notify(recentObservers, Collections.<RecentContact>singletonList(contact));
        }
    }

    /** The chat on screen gets no unread count; opening it clears its count. */
    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
        chattingType = sessionType;
        if (!MSG_CHATTING_ACCOUNT_NONE.equals(chattingAccount)) {
            clearUnreadCount(chattingAccount, sessionType);
        }
    }

    // ---- teams ----

    /** The team as the IM server holds it (NimServer), with this client's mute setting; null when it holds none. */
    private TeamRecord team(String teamId) {
        NimServer.Team held = NimServer.team(teamId);
        if (held == null) {
            return null;
        }
        TeamRecord team = teams.computeIfAbsent(teamId, TeamRecord::new);
        team.held = held;
        return team;
    }

    @Override
    public synchronized InvocationFuture<Team> queryTeam(String teamId) {
        Future<Team> future = new Future<>();
        TeamRecord team = team(teamId);
        if (team == null) {
            future.fail(NOT_FOUND);
        } else {
            future.succeed(team);
        }
        return future;
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return team(teamId);
    }

    @Override
    public synchronized InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        Future<TeamMember> future = new Future<>();
        TeamMember member = queryTeamMemberBlock(teamId, account);
        if (member == null) {
            future.fail(NOT_FOUND);
        } else {
            future.succeed(member);
        }
        return future;
    }

    @Override
    public synchronized TeamMember queryTeamMemberBlock(String teamId, String account) {
        TeamRecord team = team(teamId);
        Integer role = team == null ? null : team.held.members.get(account);
        return role == null ? null : new Member(role, team.held.nicks.get(account));
    }

    @Override
    public synchronized InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        Future<Void> future = new Future<>();
        TeamRecord team = team(teamId);
        if (team == null) {
            future.fail(NOT_FOUND);
        } else {
            team.notifyType = notifyType;
            future.succeed(null);
        }
        return future;
    }

    // ---- users ----

    /** The accounts the app's server registered (putUser) and those logged in here. */
    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    @Override
    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            User user = users.get(account);
            if (user != null) {
                found.add(user);
            }
        }
        return found;
    }

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        // The NIM SDK asks the server for these accounts. This stub answers at once from what it
        // already holds: accounts registered through putUser or logged in here. Any other account
        // is left out of the list rather than fetched.
        return done(getUserInfoList(accounts));
    }

    // ---- model ----

    /** Result of a call, handed to the callback on the main looper once both are there. */
    private static final class Future<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private T result;
        private int code;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        synchronized void succeed(T result) {
            this.result = result;
            done = true;
            deliver();
        }

        synchronized void fail(int code) {
            this.code = code;
            done = true;
            deliver();
        }

        private void deliver() {
            if (!done || callback == null) {
                return;
            }
            final RequestCallback<T> target = callback;
            final T value = result;
            final int error = code;
            post(() -> {
                if (error == 0) {
                    target.onSuccess(value);
                } else {
                    target.onFailed(error);
                }
            });
        }
    }

    /** One account's local data. */
    private static final class Local {
        final Map<String, IMMessage> messages = new LinkedHashMap<>();
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        final Map<String, TeamRecord> teams = new HashMap<>();
    }

    private static final class Message implements IMMessage, Cloneable {
        String uuid;
        String sessionId;
        SessionTypeEnum sessionType;
        MsgTypeEnum msgType;
        String fromAccount;
        MsgDirectionEnum direct = MsgDirectionEnum.Out;
        MsgStatusEnum status = MsgStatusEnum.sending;
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        String content;
        long time;
        MsgAttachment attachment;
        CustomMessageConfig config;
        Map<String, Object> remoteExtension;
        Map<String, Object> localExtension;
        /**
         * The push content and payload are stored, and copy carries them along. This class offers
         * no getter for either, and nothing is pushed. In the NIM SDK they make up the
         * notification that a receiver who is offline gets.
         */
        String pushContent;
        Map<String, Object> pushPayload;

        /** The message as carried to another account: without this device's attachment state and local extension. */
        Message copy() {
            try {
                Message copy = (Message) clone();
                copy.attachStatus = AttachStatusEnum.def;
                copy.localExtension = null;
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public void setFromAccount(String account) {
            fromAccount = account;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public void setDirect(MsgDirectionEnum direct) {
            this.direct = direct;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public AttachStatusEnum getAttachStatus() {
            return attachStatus;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public void setAttachment(MsgAttachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public CustomMessageConfig getConfig() {
            return config;
        }

        @Override
        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public void setRemoteExtension(Map<String, Object> extension) {
            remoteExtension = extension;
        }

        @Override
        public Map<String, Object> getLocalExtension() {
            return localExtension;
        }

        @Override
        public void setLocalExtension(Map<String, Object> extension) {
            localExtension = extension;
        }

        @Override
        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        @Override
        public void setPushPayload(Map<String, Object> payload) {
            pushPayload = payload;
        }
    }

    private static final class Contact implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        IMMessage last;
        int unread;
        Map<String, Object> extension;

        Contact(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return last.getUuid();
        }

        @Override
        public String getFromAccount() {
            return last.getFromAccount();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.getMsgType();
        }

        @Override
        public String getContent() {
            return last.getContent();
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.getAttachment();
        }

        @Override
        public long getTime() {
            return last.getTime();
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }
    }

    private static final class TeamRecord implements Team {
        final String id;
        TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;
        /** Name, server extension and members, as the app's server set them on the IM server. */
        NimServer.Team held;

        TeamRecord(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return held.name;
        }

        @Override
        public String getExtServer() {
            return held.extension;
        }

        @Override
        public int getMemberCount() {
            return held.members.size();
        }

        @Override
        public boolean isMyTeam() {
            // The account is read from INSTANCE without holding its lock, and membership is
            // checked against the server's live member map, not a local copy.
            return INSTANCE.account != null && held.members.containsKey(INSTANCE.account);
        }

        @Override
        public boolean mute() {
            return notifyType == TeamMessageNotifyTypeEnum.Mute;
        }
    }

    private static final class Member implements TeamMember {
        final TeamMemberType type;
        final String nick;

        /** role as the server gave it: 2 owner, 1 manager, else a plain member; nick: the team nickname. */
        Member(int role, String nick) {
            type = role == 2 ? TeamMemberType.Owner : role == 1 ? TeamMemberType.Manager : TeamMemberType.Normal;
            this.nick = nick;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public String getTeamNick() {
            return nick;
        }
    }

    private static final class User implements NimUserInfo {
        final String account;
        String name;
        String avatar;
        String extension;

        User(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }

        /** Name, avatar and extension are set on the server (putUser). */
        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getExtension() {
            return extension;
        }
    }
}
