/*
 * Holds the string constants one Android client uses to reach its servers: a package identifier,
 * an application name, two update locations on a separate download host, and the full request URL
 * of each server API action. Each API constant is built by appending a path to SERVER_API, so
 * changing that one base value moves all of them to another host together. Every field is static
 * final and set from constant expressions, so the compiler copies the values into each class that
 * reads them; after editing a value, recompile those classes or they keep the old string. No state
 * is kept and no call order applies.
 */
package cn.velnorex.mobile.chat.config;

public class ConfigApp {
	/**
	 * A plain string value that differs from this class's own Java package, so code that reads it
	 * gets this text and not the package this file is declared in.
	 */
	public final static String PACKAGE = "cn.velnorex.emma";

	// 版本 升级/////////////////////////////////////////////////////////////////////////////////
	public final static String HC_APPNAME = "EMMA";
	/**
	 * Written out as a full absolute URL with its own host and port rather than built from
	 * SERVER_API. Moving the API base therefore leaves the APK download where it is, and this
	 * value must be edited on its own.
	 */
	public final static String HC_DOWNLOAD_APK = "https://download.server.example:8787/oem/emma/EMMA.apk";
	/**
	 * Also a full URL on the download host, independent of SERVER_API, so the version check and
	 * the APK download can move while the API host stays put.
	 */
	public final static String HC_VERSION_CHECK = "https://download.server.example:8787/oem/emma/appversions.json";

	// 服务器地址/////////////////////////////////////////////////////////////////////////////////
	public final static String SERVER_API = "https://dp.server.example";

	// 请求短信验证////////////////////////////////////////////////////////////////////////////////////
	public final static String HC_SMSVALDATE = SERVER_API + "/smsValdate.do";

	// 自动登录/////////////////////////////////////////////////////////////////////////////////
	public final static String HC_LOGIN = SERVER_API + "/appLogin.do";

	// 用户注册/////////////////////////////////////////////////////////////////////////////////
	public final static String HC_REGISTER = SERVER_API + "/registerUser.do";

	// 车牌前缀////////////////////////////////////////////////////////////////////////////////////
	public final static String HC_CHEPAIPREFIX = SERVER_API + "/loadChePaiCodeList.do";

	// 电子围栏设置////////////////////////////////////////////////////////////////////////////////
	public final static String HC_ELEC_FENCE = SERVER_API + "/loadTeamLocation.do";

	// 车辆管理////////////////////////////////////////////////////////////////////////////////
	public final static String HC_CARMANAGER = SERVER_API + "/appGPSCarInfo.do";

	// 好友和附近///////////////////////////////////////////////////////////////////////////////////
	// 好友地图///////////////////////////////////////////////////////////////////////////////////
	public final static String HC_GOODFRIENDSMAP = SERVER_API + "/appFCLoadingFriendsLoaction.do";

	// 附近车友地图///////////////////////////////////////////////////////////////////////////////////
	public final static String HC_FRIENDSNEARBY = SERVER_API + "/appsNearPerson.do";

	// 摇一摇搜索///////////////////////////////////////////////////////////////////////////////////
	public final static String HC_WAVEDATING = SERVER_API + "/appsPerson.do";

	// 上传文件
	public final static String HC_UPLOAD_FILE = SERVER_API + "/appTakePhoto.do";

	// 上传多图片
	public final static String HC_BACTH_UPLOAD = SERVER_API + "/appBacthUpLoadPic.do";

	// 副厂牌/////////////////////////////////////////////////////////////////////////////////
	// 新用户获取厂牌/////////////////////////////////////////////////////////////////////////////////
	public final static String HC_NEW_USER_TIP = SERVER_API + "/appIsBookCount.do";

	// 获取品牌车系/////////////////////////////////////////////////////////////////////////////////
	public final static String HC_LOAD_CAR_TYPE = SERVER_API + "/carBSMList.do";

	// 朋友圈///////////////////////////////////////////////////////////////////////////////////
	// 显示列表/////////////////////////////////////////////////////////////
	public final static String HC_DISPLAYMOODLIST = SERVER_API + "/appFCMsgList.do";

	// 上传图片/////////////////////////////////////////////////////////////
	public final static String HC_MOODUPLOADIMAGE = SERVER_API + "/appFCUploadPic.do";

	// 发布心情/////////////////////////////////////////////////////////////
	public final static String HC_RELEASEMOOD = SERVER_API + "/appPalSendFriendsCircle.do";

	// 点赞///////////////////////////////////////////
	public final static String HC_FAVOUR = SERVER_API + "/appFCEvaluateInfo.do";

	// 删除心情/////////////////////////////////////////////////////////////
	public final static String HC_DELETE_MOOD = SERVER_API + "/appFCDelFriendCircle.do";

	// 自驾游开关///////////////////////////////////////////////////////////////////////////////////
	// 自驾游列表
	public final static String HC_TRAVEL_LIST = SERVER_API + "/travelList.do";

	// 查看车主信息
	public final static String HC_TRAVEL_JOINER = SERVER_API + "/clickJoiner.do";

	// 收藏开关
	public final static String HC_TRAVEL_STATUS = SERVER_API + "/clickByWacth.do";

	// 创建自驾游
	public final static String HC_CREATE_TRAVEL = SERVER_API + "/travel.do";

	// 获取车主自驾游
	public final static String HC_GET_OWNER_TRAVEL = SERVER_API + "/wacthActivity.do";

	// 自驾游参团
	public final static String HC_JOIN_TRAVEL = SERVER_API + "/joinActivity.do";

	// 更改状态
	public final static String HC_CHANGE_TRAVEL = SERVER_API + "/editStatus.do";

	// 电子围栏
	public final static String HC_TRAVEL_FENCE = SERVER_API + "/startWarn.do";

	// 聊天设置
	// 设置好友标识/////////////////////////////////////////////////////////////////////////////////////
	public final static String HC_SET_FRIEND_REMARK = SERVER_API + "/appSetFriendsFlag.do";

	// 通讯录//////////////////////////////////////////////////////////////////////////////////////
	// 加急好友////////////////////////////////////////////////////////////////////////////////////
	public final static String HC_DO_ATTENTION = SERVER_API + "/attention.do";

	// 添加好友
	public final static String HC_ADD_CUSTOMER = SERVER_API + "/appJoinFriends.do";

	// 删除好友
	public final static String HC_DELETE_FRIENDS = SERVER_API + "/delFriend.do";

	// 查询好友/////////////////////////////////////////////////////////////////////////////////////
	public final static String HC_QUERY_FRIENDS = SERVER_API + "/appQFriendLists.do";

	// 发送短信邀请
	public final static String HC_SEND_MESSAGE = SERVER_API + "/sendSms.do";

	// 备份手机通讯录
	public final static String HC_PHONE_CONTACT = SERVER_API + "/appAddrBook.do";

	// 根据手机号搜索好友
	public final static String HC_SEARCH_BY_PHONE = SERVER_API + "/appsFriendByPhone.do";

	// 根据验证码查找车友圈
	public final static String HC_SEARCH_GROUP = SERVER_API + "/appQGroupByCode.do";

	// 好友申请列表
	public final static String HC_APPLY_LIST = SERVER_API + "/appFriendApplyLists.do";

	// 好友申请处理
	public final static String HC_FRIENDS_APPLY_PROCESS = SERVER_API + "/applyFriendProcess.do";

	// 好友申请/////////////////////////////////////////////////////////////////////////////////////
	public final static String HC_FRIENDS_APPLY = SERVER_API + "/appApplyFriend.do";

	// 设置成员管理员
	public final static String HC_SET_ADMIN = SERVER_API + "/appsSetGroupMember.do";

	// 创建车友圈并添加好友
	public final static String HC_CREATE_GROUP = SERVER_API + "/appCreateGroupAndAddFriends.do";

	// 车友圈详情
	public final static String HC_GROUP_DETAIL = SERVER_API + "/appQGroupInfos.do";

	// 车友圈找朋友列表
	public final static String HC_GROUP_LIST = SERVER_API + "/appQGroupLists.do";

	// 邀请好友到车友圈
	public final static String HC_INVITE_GROUP = SERVER_API + "/appBatchInviteFriendAddGroup.do";

	// 申请加入车友圈
	public final static String HC_APPLY_GROUP = SERVER_API + "/appInviteAddGroup.do";

	// 删除车友圈成员
	public final static String HC_REMOVE_GROUP_MEMBER = SERVER_API + "/delUserFromGroup.do";

	// 车友圈成员
	public final static String HC_GROUP_MEMBER = SERVER_API + "/appQGroupOfFriends.do";

	// 删除车友圈
	public final static String HC_DELETE_GROUP = SERVER_API + "/delGroup.do";

	// 车友圈主题
	public final static String HC_GROUP_THEME = SERVER_API + "/appQGroupThemes.do";

	// 车友圈申请处理
	public final static String HC_APPLY_GROUP_PROCESS = SERVER_API + "/addUserToGroup.do";

	// 车友圈申请列表
	public final static String HC_APPLY_GROUP_LIST = SERVER_API + "/appQApplyGroupLists.do";

	// 修改车友圈资料
	public final static String HC_MODIFY_GROUP = SERVER_API + "/appEditGroupInfo.do";

	public final static String HC_FRIENDS_DETAILS = SERVER_API + "/appFriendInfos.do";

	public final static String HC_FRIENDS_MAP = SERVER_API + "/appFCLoadOnePersonLocation.do";

	/**
	 * Split over two lines, but it is still one constant expression, so its value is the base
	 * followed directly by the path with nothing in between.
	 */
	public final static String HC_ALLFRIENDSLISTINTIMACY = SERVER_API
			+ "/appFCLoadPersonLocationSetList.do";

	/**
	 * Has the same path as HC_SETTING_USER_INFO, so both fields point at one server action; a
	 * change to either field alone makes them differ.
	 */
	public final static String HC_FRIEND_INFO = SERVER_API + "/appFCLoadPersonInfo.do";

	public final static String HC_CURRENT_POISTION = SERVER_API + "/appGetFriendLonLat.do";

	public final static String HC_BUYLIST = SERVER_API + "/appLoadCustPurOrdersList.do";

	public final static String HC_LOAD_DRIVING_LIST = SERVER_API + "/appDrivingMsgList.do";

	public final static String HC_DRIVING_DETAILS = SERVER_API + "/appActiviteDetail.do";

	public final static String HC_JOIN_DRIVING_LIST = SERVER_API + "/appJoinActivtys.do";

	public final static String HC_DRIVING_OWNER_LIST = SERVER_API + "/appUsedApplyOfPerson.do";

	public final static String HC_JOIN_DRIVING = SERVER_API + "/appJoinDriving.do";

	public final static String HC_CUSTOMER_SERVICE = SERVER_API + "/appLoadCustomService.do";

	public final static String HC_LIFT_NEWS_SALE = SERVER_API + "/appQBusiness.do";

	/**
	 * Used by the purchase-request screen to post a record id and a new status id; that screen
	 * treats a response body result of "1" as success.
	 */
	public final static String HC_CHANGEPRUORDERSTATUS = SERVER_API
			+ "/appChangePruOrderStatus.do";

	public final static String HC_BUYLAUNCH = SERVER_API + "/appAddCustPurchaseOrders.do";

	/**
	 * Points to a static HTML page under the API host rather than a ".do" action, so it still
	 * moves along with SERVER_API.
	 */
	public final static String HC_DEVICEBUY = SERVER_API + "/pages/buy/buy.html";

	public final static String HC_SCENICLIST = SERVER_API + "/loadAttractionsList.do";

	public final static String HC_LOAD_BRANKSECRET = SERVER_API + "/appLoadBrankSecretStatus.do";

	public final static String HC_SET_BRANKSECRET = SERVER_API + "/appSetBrankSecret.do";

	/**
	 * Same URL as HC_FRIEND_INFO; the two names are interchangeable as long as both keep this
	 * path.
	 */
	public final static String HC_SETTING_USER_INFO = SERVER_API + "/appFCLoadPersonInfo.do";

	/**
	 * Same URL as HC_LOAD_CAR_TYPE; keep the two in step if the brand-series action ever moves.
	 */
	public final static String HC_BSMLIST = SERVER_API + "/carBSMList.do";
	
	public final static String HC_CARBRANDS = SERVER_API + "/appsByCarBSMPerson.do";

	public final static String HC_HOTELLIST = SERVER_API+"/loadHotelList.do";

	public final static String HC_HOTELROOMLIST = SERVER_API+"/loadHotelRoomList.do";

	public final static String HC_HOTELROOMDETAIL = SERVER_API+"/hotelDetail.do";
	/**
	 * Writing "static final" instead of "final static" makes no difference in Java, so these
	 * fields are constants just like the rest.
	 */
	public static final String HC_FCCHANGELOCATION = SERVER_API+"/appFCChangeLoactionContorl.do";
	public static final String HC_FCLOCATIONSTATUS = SERVER_API+"/appFCLoadLoactionContorlStatus.do";
	public static final String HC_FCLOADPERSONLOCATIONSTATUS = SERVER_API+"/appFCChangePersonLocationStatus.do";
	public static final String HC_GET_AREA_LIST =SERVER_API+"/areaList.do";
	
	public final static String HC_CLUB_LIST=SERVER_API + "/showFriendsClubList.do";
	
	public final static String HC_CLUB_DETAIL=SERVER_API + "/showClubDetailInfo.do";
	
	public final static String HC_CLUB_MEMBER_LIST=SERVER_API + "/showClubPersonList.do";
	
	public final static String HC_APPROVAL_JOINER=SERVER_API + "/approveJoiner.do";
	
	public final static String HC_CLUB_ACTIVITY_LIST=SERVER_API + "/showClubActivityList.do";

	public final static String HC_CLUB_ACTIVITY_DETAIL=SERVER_API + "/showActivityDetailInfo.do";

	public final static String HC_JOIN_CLUB_ACTIVITY=SERVER_API + "/joinClubActivity.do";
	public final static String HC_APPLY_JOIN_CLUB=SERVER_API + "/applyJoinClub.do";

}
