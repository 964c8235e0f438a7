/*
 * Maps the numeric request ids used by older screens to "Module/Action" path strings of the server
 * API. The map is filled once, in the static block, when the class is initialised, and after that
 * it is only read. Other classes in the same package resolve an id through get. Several ids
 * resolve to the same path string, and an id that was never put yields null.
 */
package com.dortavel.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧界面的接口编号与 Module/Action 的对应
 */
final class ApiPaths {

    /**
     * Keyed by request id, with "Module/Action" as the value. Every put is in the static
     * initializer, which the JVM completes before any thread can call get, so lookups see the
     * whole map without locking.
     */
    private static final Map<Integer, String> paths = new HashMap<>();

    static {
        // 账号
        paths.put(3, "User/Login");                                   // 注册后登录 Phone,Password
        // Each id appears as a key only once in this map. A second put with the same key would
        // silently replace the earlier path in the HashMap.
        paths.put(4, "User/Register");                                // 注册 Phone,Password,Nickname
        paths.put(305, "User/RegisterV2");                            // 注册 Phone,Password,Nickname,Validate,Sex
        paths.put(102, "System/SendValid");                           // 短信验证码 Phone,OperateType
        paths.put(107, "System/SendVoiceValid");                      // 语音验证码 Phone,OperateType
        // 304 resolves to the same path as 3. The map keeps one entry per id, not per path, so the
        // path alone never tells which id was used.
        paths.put(304, "User/Login");                                 // 登录 Phone,Password
        paths.put(307, "User/ForgetPasswordV2");                      // 重置密码 Phone,Password
        paths.put(301, "User/GetUserInfo");                           // 用户资料 UserId,UserType
        paths.put(302, "User/GetPersonalInfo");                       // 个人中心数据
        paths.put(303, "User/GetIndexInfo");                          // 首页信息
        paths.put(310, "User/FeedBack");                              // 意见反馈 Content
        paths.put(105, "System/UpdatePushToken");                     // 注册推送
        paths.put(1101, "OperateLog/InsertOperateLog");               // 操作记录 OperateType
        paths.put(203, "Ad/GetAD");                                   // 广告
        // 经纪人、通讯录
        paths.put(8, "Contact/OperateContact");                       // 添加/删除通讯录 BrokerId,OperateType
        paths.put(18, "Contact/GetContactList");                      // 通讯录
        paths.put(24, "Broker/GetBrokerDetail");                      // 经纪人详情 BrokerId
        paths.put(28, "Broker/BlackListOperate");                     // 经纪人黑名单 BrokerId,OperateType
        paths.put(403, "Broker/GetBranchDetail");                     // 门店详情 BranchId
        paths.put(405, "Broker/GetMapBrokerList");                    // 地图范围内的经纪人
        paths.put(19, "Tfg/GetTfgList");                              // 淘房哥列表
        paths.put(40, "Tfg/GetTfgDetail");                            // 淘房哥详情 TFGId
        // 聊天
        paths.put(10, "Chat/SendMessage");                            // 发消息给用户
        paths.put(38, "Chat/SendCustomerMessage");                    // 发消息给客服
        paths.put(36, "Chat/UploadImage");                            // 聊天图片 type,encodeData
        paths.put(47, "Chat/GetSystemMessage");                       // 系统消息
        // 508 repeats the path of 47 without a note; get(47) and get(508) both return
        // "Chat/GetSystemMessage".
        paths.put(508, "Chat/GetSystemMessage");
        paths.put(100, "Chat/GetOfflineMessage");                     // 离线消息
        // 100 and 502 share one path; only the note on 502 lists a Timestamps parameter.
        paths.put(502, "Chat/GetOfflineMessage");                     // 离线消息 Timestamps
        paths.put(101, "Chat/SetMessageRead");                        // 消息已读 MessageId
        paths.put(504, "Chat/GetVoice");                              // 语音 VoiceId
        paths.put(506, "Chat/UpdateChatSetting");                     // 聊天权限 ChatSetting
        paths.put(507, "Chat/IsCanChat");                             // 能否聊天 ReceiverUserId,ReceiverUserType
        paths.put(510, "Chat/SendProjectMessage");                    // 咨询项目
        paths.put(66, "Chat/ShareSource");                            // 分享房源给联系人 SourceId,Receive
        // 66 and 712 share "Chat/ShareSource"; their notes differ only in the extra SourceType
        // parameter listed for 712.
        paths.put(712, "Chat/ShareSource");                           // 分享房源给好友 SourceId,Receive,SourceType
        // 需求
        paths.put(14, "Demand/GetUserSaleHouseList");                 // 需求匹配的房源 Page,DemandId,Order
        paths.put(20, "HouseSource/HouseSourceOperateV2");            // 房源操作 HouseId,OperateType
        paths.put(21, "HouseSource/GetCollectHouseList");             // 收藏的房源 Page
        paths.put(34, "Demand/GetDemandVoice");                       // 需求语音 DemandId
        paths.put(35, "Demand/GetDemandInfoByIdV2");                  // 需求详情 DemandId
        // 603 repeats the path of 35. The rent variant on the next line has a path of its own
        // under RentDemand.
        paths.put(603, "Demand/GetDemandInfoByIdV2");
        paths.put(1604, "RentDemand/GetRentDemandInfoById");
        paths.put(37, "Demand/GetDemandBrokerList");                  // 需求的经纪人 Page,DemandId
        paths.put(52, "Demand/GetDemandKnockBrockerListV3");          // 敲门的经纪人 Page,DemandId
        // 52, 621 and 607 all map to "Demand/GetDemandKnockBrockerListV3". The notes list Page,
        // PageSize and PageIndex as the parameter names for these ids, but the map holds paths
        // only.
        paths.put(621, "Demand/GetDemandKnockBrockerListV3");         // Page,PageSize
        paths.put(607, "Demand/GetDemandKnockBrockerListV3");         // PageIndex,PageSize
        paths.put(1607, "RentDemand/GetRentDemandKnockBrockerListV2");
        paths.put(99, "Demand/UpdateDemandSourceStatusV5");           // 处理敲门 DemandId,BrokerId,RecordId,SourceId
        paths.put(610, "Demand/UpdateDemandSourceStatusV5");
        paths.put(55, "Demand/GetResponseBrokerList");                // 响应的经纪人 DemandID,PageIndex,PageSize
        // 55 and 608 share one path; the note on 608 lists a DemandType parameter as well.
        paths.put(608, "Demand/GetResponseBrokerList");               // DemandID,PageIndex,PageSize,DemandType
        paths.put(601, "Demand/RevocationDemand");                    // 撤销需求 DemandId,DemandType
        paths.put(615, "Demand/RevocationDemand");
        paths.put(1608, "RentDemand/RevocationRentDemand");
        paths.put(605, "Demand/GetDemandListV3");                     // 我的看房需求 PageIndex,PageSize
        paths.put(1602, "RentDemand/GetRentDemandListV2");
        paths.put(611, "Demand/ChooseBroker");                        // 选择经纪人 DemandID,BrokerID,DemandType
        paths.put(618, "Demand/UpdateDemandLocation");                // 补充位置 DemandID,Lng,Lat,Location,DemandType
        paths.put(620, "Demand/GetDemandTip");                        // 首页看房提示
        // 房源、楼盘
        paths.put(43, "HouseSource/GetMapHouseList");                 // 地图范围内的房源
        paths.put(46, "Bol/GetPreferentialBolList");                  // 新房优惠列表
        paths.put(705, "Bol/GetPreferentialBolList");                 // 新房优惠
        paths.put(703, "HouseSource/GetSourceByIdV3");                // 房源详情 SourceId,SourceType
        paths.put(901, "Bol/MyConcertBolList");                       // 关注的新房 PageIndex,PageSize
        paths.put(902, "Bol/HouseAutoComplete");                      // 新房名称补全 KeyWord,PageSize
        paths.put(903, "Bol/GetProjectInfoV3");                       // 项目详情 ProjectId
        paths.put(904, "Bol/SearchBolList");                          // 新房列表筛选
        paths.put(1201, "EsfProject/GetEsfProjectCollectList");       // 关注的二手房楼盘 PageIndex,PageSize
        paths.put(1202, "EsfProject/GetProjectSearchList");           // 二手房楼盘列表 AreaId,Price,ProjectName,PageIndex,PageSize
        paths.put(1203, "SecondHouseSource/HouseAutoComplete");       // 楼盘名称补全 KeyWord
        paths.put(1205, "SecondHouseSource/GetTopicList");            // 二手房话题 MaxTopicId
        // 咚咚圈
        paths.put(53, "Circle/DeleteCollectCircle");                  // 删除收藏 CircleId
        paths.put(75, "Circle/GetUserCircleInfo");                    // 用户咚圈信息 UserId,UserType
        paths.put(78, "Circle/CollectCircle");                        // 收藏 CircleId,IsAdd
        paths.put(811, "Circle/CollectCircle");
        paths.put(80, "Circle/CancelConcern");                        // 取消关注 ConcertUserString
        paths.put(813, "Circle/CancelConcern");
        paths.put(81, "Circle/AddConcern");                           // 添加关注 ConcertUserString
        paths.put(814, "Circle/AddConcern");
        paths.put(83, "Circle/GetUserCircleList");                    // 用户的咚圈 CircleType,PageIndex,PageSize,UserId,UserType
        paths.put(826, "Circle/GetUserCircleList");
        paths.put(87, "Circle/GetCollectCircleList");                 // 收藏的咚圈 PageIndex,PageSize
        paths.put(835, "Circle/GetCollectCircleList");
        paths.put(95, "Circle/UpdateHomeImage");                      // 主页背景 PhotoUrl
        paths.put(837, "Circle/UpdateHomeImage");
        paths.put(96, "Photo/UploadImage");                           // 上传图片 encodeData
        // 96 and 1401 share "Photo/UploadImage"; the notes spell the data parameter encodeData for
        // one and EncodeData with UploadType for the other.
        paths.put(1401, "Photo/UploadImage");                         // EncodeData,UploadType
        paths.put(801, "Circle/GetCircleDetail");                     // 咚圈详情 CircleId
        paths.put(802, "Circle/GetCircleReplyList");                  // 咚圈消息 PageIndex,PageSize,IsRead
        paths.put(803, "Circle/GetCircleCommentList");                // 评论 CircleId,PageIndex,PageSize
        paths.put(807, "Circle/GetRecommendUserList");                // 推荐的人 PageIndex
        paths.put(809, "Circle/AddComment");                          // 评论
        paths.put(815, "Circle/GetFansList");                         // 粉丝
        paths.put(816, "Circle/GetConcernList");                      // 关注的人
        paths.put(817, "Circle/GetSquareList");                       // 广场 CircleType,PageIndex,PageSize,UserId,UserType,OrderType
        // 817, 819, 821, 823 and 825 are five ids for the single path "Circle/GetSquareList"; any
        // of them returns the same string.
        paths.put(819, "Circle/GetSquareList");
        paths.put(821, "Circle/GetSquareList");
        paths.put(823, "Circle/GetSquareList");
        paths.put(825, "Circle/GetSquareList");
        paths.put(818, "Circle/GetSquareTopicList");                  // 广场话题 CircleType
        paths.put(827, "Circle/PraiseCircle");                        // 点赞 CircleId,AddType
        paths.put(830, "Circle/GetSearchDefaultUserList");            // 搜索页默认用户 UserCategory
        paths.put(831, "Circle/SearchCircleContent");                 // 搜索用户、话题、咚圈 KeyWord,PageIndex,PageSize,SearchType
        paths.put(832, "Circle/GetCircleListByIds");                  // 按编号取咚圈 CircleIdStr
        paths.put(838, "Circle/GetCircleUserTypeList");               // 分享权限
        paths.put(839, "Circle/PostCircle");                          // 发咚圈
        paths.put(841, "Circle/SearchCircle");                        // 搜索咚圈 KeyWord,PageIndex,PageSize
        paths.put(842, "Circle/DeleteComment");                       // 删除评论
        // Keys need not keep to three or four digits; any int works, and this five-digit id is
        // looked up like every other entry.
        paths.put(82800, "Circle/GetAttentionCircleList");            // 关注的咚圈 CategoryId,PageIndex,PageSize
        // 话题
        paths.put(1001, "Topic/GetTopicList");                        // 话题 PageIndex,PageSize,CategoryId
        // 840 sits among the circle ids by number yet maps to a Topic path. The group headings
        // only aid reading and play no part in lookup.
        paths.put(840, "Topic/GetTopicCircleList");                   // 话题下的咚圈 TopicId,PageIndex,PageSize
        paths.put(1002, "Topic/CollectionTopic");                     // 收藏话题 TopicId
        paths.put(1003, "Topic/CancelTopic");                         // 取消收藏 TopicId
        paths.put(1004, "Topic/SearchTopic");                         // 搜索话题 KeyWord,PageIndex,PageSize
        paths.put(1006, "Topic/SearchTopic");
        paths.put(1005, "Topic/GetCollectTopicList");                 // 收藏的话题 PageIndex,PageSize
        paths.put(1007, "Topic/AddTopic");                            // 新建话题 Topic,TopicDesc
        paths.put(1008, "Topic/GetTopicInfo");                        // 话题详情 TopicId
        // 好友
        paths.put(1501, "Friend/GetRemark");                          // 备注 RemarkUserId,RemarkUserType
        paths.put(1502, "Friend/AddRemark");                          // 修改备注
        paths.put(1504, "Friend/GetBlockedUserList");                 // 黑名单
        paths.put(1511, "Friend/BlockedUser");                        // 拉黑/取消 BlackUserId,BlackUserType,BlackType
        paths.put(1505, "Friend/GetFriendInfo");                      // 好友信息 FriendUserId,FriendUserType
        paths.put(1507, "Friend/AddFriend");                          // 加好友 InviteUserId,InviteUserType,Message
        paths.put(1508, "Friend/GetInviteList");                      // 好友邀请 PageIndex,PageSize
        paths.put(1510, "Chat/GetDongList");                          // 好友动态
        paths.put(1512, "Friend/GetFriendListV5");                    // 好友列表
    }

    /**
     * Returns the path for apiId, or null when no entry was put for it. A string built by
     * concatenating a null result would contain the text "null".
     */
    static String get(int apiId) {
        return paths.get(apiId);
    }
}
