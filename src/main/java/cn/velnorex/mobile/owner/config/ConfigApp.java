/*
 * Holds the app's name, its package string, its update locations and the HTTP endpoints of its
 * backend as public static final String constants, which callers read without creating an
 * instance. Most endpoints are SERVER_API followed by a path ending in .do or .html. A few pages
 * use another host instead: the driver page carries four %s placeholders for String.format, and
 * the store address ends in "username=" so a value is appended to it. SERVER_API and each appended
 * path are literals, so every concatenation is a compile-time constant that javac copies into each
 * class that reads it. Changing a value therefore means recompiling those callers, not only this
 * class.
 */
package cn.velnorex.mobile.owner.config;

/**
 * Declares only static constants and no constructor, so the compiler supplies a public no-argument
 * one. Any instance holds no state, and reads go through the class name.
 */
public class ConfigApp {

    /**
     * App display name as a plain literal. Like the endpoints, it is a compile-time constant that
     * is inlined wherever it is used.
     */
    public static final String HC_APPNAME = "EMMA";

    /**
     * Package name kept as a string. It is not the Java package this class is declared in, so code
     * that needs this value must read the constant rather than this class's own package.
     */
    public static final String PACKAGE = "cn.velnorex.emma";

    //检测更新地址
    public static final String HC_VERSION_CHECK = "https://download.carservice.example:8787/oem/emma/appversions.json";

    //下载新版本地址
    public static final String HC_DOWNLOAD_APK = "https://download.carservice.example:8787/oem/emma/EMMA.apk";


    //EMMA主版本号
    public static final String HC_MESSAGE_PUSH_VERSION = "2";


    //服务器地址
    public static final String SERVER_API = "https://api.carservice.example";

    /*******************************登录模块begin*******************************/
    //注册
    public static final String HC_REGISTER = SERVER_API + "/registerUser.do";
    //登陆
    public static final String HC_LOGIN = SERVER_API + "/appLogin.do";
    //重置密码
    public static final String HC_RESET_PWD = SERVER_API + "/appResetPwd.do";
    //忘记密码
    public static final String HC_FORGOT_PWD = SERVER_API + "/appForgetPwd.do";
    //验证用户名
    public static final String HC_VERITYTELEPHONE = SERVER_API + "/checkUser.do";
    //获取短信验证码
    public static final String HC_SMSVALDATE = SERVER_API + "/smsValdate.do";
    //是否绑定安装OBD
    public static final String HC_ISBAND_DEVICE = SERVER_API + "/deviceValdate.do";
    //验证是否属于活动账号
    public static final String HC_ACTIVIT_ACCOUNT = SERVER_API + "/appIsValdate.do";
    //绑定安装obd
    public static final String HC_INSTALL_BIND_OBD = SERVER_API + "/bindOBD.do";
    //是否已绑定手机
    public static final String HC_IS_BIND_PHONE = SERVER_API + "/appIsBandPhone.do";
    //绑定手机
    public static final String HC_BIND_PHONE = SERVER_API + "/appBindPhone.do";
    /*******************************登录模块end*******************************/

    /*******************************首页计数********************************/
    //当日行为数量
    public static final String HC_BEHAVIOR_DAY = SERVER_API + "/appDayData.do";
    //当月行为数量
    public static final String HC_BEHAVIOR_MONTH = SERVER_API + "/appMonthData.do";
    //当趟行程行为数量
    public static final String HC_BEHAVIOR_DAY_EACH = SERVER_API + "/appCurrentData.do";
    //当前里程
    public static final String HC_CURRENT_MILEAGE = SERVER_API + "/appQCurentMile.do";
    /********************************首页计数*******************************/

    /********************************提醒模块begin*************************************/
    //消息账单
    public static final String HC_BILL_LIST = SERVER_API + "/appFindPhoto.do";
    //上传账单凭证
    public static final String HC_UPLOAD_BILL = SERVER_API + "/appSavePhoto.do";
    //上传拍照图片
    public static final String HC_UPLOAD_FILE = SERVER_API + "/appTakePhoto.do";
    //保养到期信息
    public static final String HC_MAINTAIN_NOTICE = SERVER_API + "/appMaintenWarnList.do";
    //故障信息
    public static final String HC_WARN_INFO = SERVER_API + "/appCarWarn.do";
    //消息通知
    public static final String HC_MESSAGE_NOTICE = SERVER_API + "/appMsgSend.do";
    //消息推送设置url
    public static final String HC_PULL_SETTING = SERVER_API + "/appSetWarnTxMsg.do";
    //消息推送初始url
    public static final String HC_PULL_SETTING_INFO = SERVER_API + "/appLoadSetWarnMsg.do";
    //删除消息
    public static final String HC_MESSAGE_NOTICE_DELETE = SERVER_API + "/appDeleteMsg.do";
    //删除所有消息
    public static final String HC_MESSAGE_NOTICE_DELETE_ALL = SERVER_API + "/appDeleteAllMsg.do";
    /********************************提醒模块end*************************************/
    /********************************设置模块begin*********************************/
    //用户信息预览
    public static final String HC_SETTING_USER_INFO = SERVER_API + "/appFCLoadPersonInfo.do";
    //修改用户信息
    public static final String HC_SETTING_EDIT_USER = SERVER_API + "/appFCChangePersonInfo.do";
    //车辆信息
    public static final String HC_SETTING_CAR_INFO = SERVER_API + "/appLoadCarInfo.do";
    //编辑车辆信息
    public static final String HC_SETTING_EDIT_CAR = SERVER_API + "/appEditCarInfo.do";
    //设置报警
    public static final String HC_SETTING_ALARM = SERVER_API + "/appSetWarn.do";
    //报警类型加载
    public static final String HC_SETTING_ALARM_TYPE = SERVER_API + "/appLoadWarn.do";
    //其他设置
    public static final String HC_SETTING_OTHER = SERVER_API + "/appOtherSet.do";
    //初始化隐私设置
    public static final String HC_SETTING_PRIVACYINIT = SERVER_API + "/appGetPersonPrivacyDetail.do";
    //修改密码
    public static final String HC_SETTING_PASSWORD = SERVER_API + "/appEditPwd.do";
    //虚拟定位
    public static final String HC_SETTING_CAR_POSITION = SERVER_API + "/appVirtualGPS.do";
    //设置关闭GPS
    public static final String HC_SETTING_CLOSE_GPS = SERVER_API + "/appColseGPS.do";
    //清空行车信息
    public static final String HC_SETTING_CLEARWAY = SERVER_API + "/appClearWay.do";
    //账户信息上传头像
    public static final String HC_UPLOAD_USER_AVATAR = SERVER_API + "/appFCUploadPersonImg.do";
    /********************************设置模块end************************************/

    /********************************更多begin****************************/
    /*********搜索-车商*************/
    //搜索-车商
    public static final String HC_SHOPLIST = SERVER_API + "/appSearchBusi.do";

    /*********意见反馈-账户*************/
    //意见反馈-账户
    public static final String HC_FEED_BACK = SERVER_API + "/appFeedBack.do";
    /*********一键报修*************/
    //一键报修
    public static final String HC_NOTICE_SERVICE = SERVER_API + "/appQService.do";
    //一键报修记录
    public static final String HC_REPAIR_QUERY = SERVER_API + "/appQOrders.do";
    /********************************更多end*******************************/

    /********************************首页模块begin*****************************/
    /*********车辆列表*************/
    public static final String HC_LIST_CAR = SERVER_API + "/appCarListS.do";
    /*********增加车辆*************/
    public static final String HC_ADD_CAR = SERVER_API + "/appAddCarS.do";
    /*********编辑车辆信息*************/
    public static final String HC_EDIT_CAR = SERVER_API + "/appEditCarS.do";
    /*********删除车辆*************/
    public static final String HC_DEL_CAR = SERVER_API + "/appDelCar.do";
    /********选择车辆***********/
    public static final String HC_CHOOSE_CAR = SERVER_API + "/appChooseCar.do";

    /*********车辆管理列表*************/
    public static final String HC_CARMANAGER = SERVER_API + "/appGPSCarInfo.do";
    /*********车辆管理轨迹*************/
    public static final String HC_CARMANAGERGUIJI = SERVER_API + "/appLonAndLat.do";
    /*********车辆管理发送指令*************/
    public static final String HC_CARMANAGERLISTEN = SERVER_API + "/appSendCommand.do";
    /*********车辆列表*************/
    public static final String HC_ALLCARMANAGER = SERVER_API + "/appGPSCar.do";
    /********车辆回溯***********/
    public static final String HC_CARRETRACE = SERVER_API + "/appDriverRecord.do";
    /********品牌车系************/
    public static final String HC_BSMLIST = SERVER_API + "/carBSMList.do";
    /********业务联系-车辆************/
    public static final String HC_NET_CALL = SERVER_API + "/appCallBack.do";
    /**********退出*************/
    public static final String HC_EXIT = SERVER_API + "/appGPSCarInfo.do";
    /********OBD指令***********/
    public static final String HC_SEND_COMMAND = SERVER_API + "/appSendCommand.do";
    /********获取OBD当前状态***********/
    public static final String HC_GETACCSTATUS = SERVER_API + "/getObdStatus.do";
    /********首页消息推送***********/
    public static final String HC_DISPLAYMOODLIST = SERVER_API + "/appFCMsgList.do";
    //车况显示-剩余电量
    public static final String HC_GET_DIAN = SERVER_API + "/getDumpEnergy.do";
    /********车牌前缀***********/
    public static final String HC_CHEPAIPREFIX = SERVER_API + "/loadChePaiCodeList.do";
    //加油信息-加载
    public static final String HC_LOAD_REFUEL = SERVER_API + "/appLoadOilData.do";
    //加油信息-管理
    public static final String HC_MANAGE_REFUEL = SERVER_API + "/appOilManage.do";
    //加油信息-跟新
    public static final String HC_UPDATE_OIL = SERVER_API + "/appEditOil.do";
    //违章查询:根据车辆id查询违章及车辆信息
    public static final String HC_GET_VIOLATION_CARS_AND_VOILTION = SERVER_API + "/getViolationCarsAndVoiltion.do";
    //违章查询：删除违章
    public static final String HC_DELETE_VIOLATION_CAR = SERVER_API + "/deleteViolation.do";
    //违章查询：添加车辆
    public static final String HC_ADD_VIOLATION_CAR = SERVER_API + "/addViolationCar.do";
    //违章查询：更新车辆
    public static final String HC_UPDATE_VIOLATION_CAR = SERVER_API + "/updateViolation.do";
    /***********查询违章信息****************/
    public static final String HC_VIOLATION = SERVER_API + "/ViolationQuery.do";
    //获取查询违章条件
    public static final String HC_VIOLATION_QUERYCONDITION = SERVER_API + "/getViolationQueryCondition.do";
    //获取支持查询违章的城市
    public static final String HC_VIOLATIONCITY = SERVER_API + "/getViolationCity.do";
    //获取城市违章查询属性参数
    public static final String HC_VIOLATIONCAPTCHAATTACH = SERVER_API + "/getCaptchaAttach.do";
    //获取违章查询验证码
    public static final String HC_VIOLATIONCAPTCHA = SERVER_API + "/getViolationCaptcha.do";
    //爱车违章
    public static final String HC_VIOLATIONCARILLEGAL = SERVER_API + "/appGetIllegal.do";
    //实时诊断H5页面
    public static final String HC_REALTIMESCAN = SERVER_API + "/sendCommand.do";
    //首页中的广告
    public static final String HC_ADVERTISEM = SERVER_API + "/appQAd.do";
    //首页中的广告详情
    public static final String HC_ADVERTISEM_DETAIL = SERVER_API + "/appReadAd.do";
    //保养到期提醒
    public static final String HC_ALARM_MAINTEN = SERVER_API + "/appMaintenWarn.do";
    //发送提醒
    public static final String HC_ALARM_NOTICE = SERVER_API + "/appSendWarnTx.do";
    //保养提醒界面加载目前已设置好的项目
    public static final String HC_ALARM_NOTICE_LOAD = SERVER_API + "/appLoadSetWarn.do";
    //保养提醒界面项目设置的保存
    public static final String HC_ALARM_NOTICE_SETTING = SERVER_API + "/appSetWarnTx.do";
    //查询新闻
    public static final String HC_LIFT_NEWS_SALE = SERVER_API + "/appQBusiness.do";
    /**
     * Sits next to HC_LIFT_NEWS_SALE under the same news comment. Both are SERVER_API plus a path
     * and differ only in the final segment, so a caller picks the listing by choosing the
     * constant.
     */
    public static final String HC_LIFT_NEWS_MARKET = SERVER_API + "/appQBandMarket.do";
    //引导和启动图片
    public static final String HC_LOAD_SERVER_IMG = SERVER_API + "/loadAppGuideOrStartImgs.do";
    //加载客户及其用户的全部车辆信息
    public static final String HC_LIFT_CAR_INFO = SERVER_API + "/loadCustCarInfo.do";
    //生成订单号
    public static final String HC_LIFT_ORDER_CODE = SERVER_API + "/getOrderCode.do";
    //加载活动产品列表
    public static final String HC_LIFT_PRODUCT_LIST = SERVER_API + "/laodAppProductList.do";
    //加载活动产品信息
    public static final String HC_LIFT_PRODUCT_DETAIL = SERVER_API + "/loadAppProductInfo.do";
    //保存车易保活动订单
    public static final String HC_LIFT_ADD_ORDER = SERVER_API + "/addCustProductOrder.do";
    //加载订单详情
    public static final String HC_LIFT_ORDER_DETAIL = SERVER_API + "/laodCustOrderDetail.do";
    //加载用户所有订单
    public static final String HC_LIFT_ORDER_LIST = SERVER_API + "/loadCustOrderList.do";
    //加载订单信息
    public static final String HC_APPLOADORDERINFO = SERVER_API + "/appLoadOrderInfo.do";
    //根据手机号获取客户
    public static final String HC_GET_CLIENT = SERVER_API + "/getClientsByMobile.do";
    /**
     * 更多
     * 测试诊断
     */
    //遥控锁车闭车状态
    public static final String HC_CAR_LOCK_STATUS = SERVER_API + "/appQDstatus.do";
    /**
     * 加速度
     */
    public static final String HC_INSTALL_TEST_SENSOR = SERVER_API + "/appQGsensor.do";
    /**
     * History counterpart of HC_INSTALL_TEST_SENSOR. The two paths differ only by the List suffix,
     * and both are plain String values, so using one in place of the other compiles but requests a
     * different endpoint.
     */
    public static final String HC_INSTALL_TEST_SENSOR_HISTORY = SERVER_API + "/appQGsensorList.do";
    //OBD数据
    public static final String HC_INSTALL_TEST_OBD = SERVER_API + "/appQObd.do";
    //GPS卫星数量
    public static final String HC_INSTALL_TEST_GPS = SERVER_API + "/appQGps.do";
    //GSM信号强度
    public static final String HC_INSTALL_TEST_GSM = SERVER_API + "/appQGsm.do";
    //测试清除瞬时故障码
    public static final String HC_INSTALL_TEST_CLEAR = SERVER_API + "/appEditDeviceTest.do";
    /**
     * Logout endpoint. Its path differs from the one held by HC_EXIT, so the two constants reach
     * different server paths.
     */
    public static final String HC_LOGOUT = SERVER_API + "/appLogout.do";   //退出
    /**
     * Path for the list of online test devices, kept in the same test group as the sensor, OBD,
     * GPS and GSM checks above.
     */
    public static final String HC_INSTALL_TEST_DEVICES = SERVER_API + "/appOnlineOBDList.do";   //测试设备在线列表
    /**
     * Has its own path, distinct from the appSendCommand.do path shared by HC_SEND_COMMAND and
     * HC_CARMANAGERLISTEN and from sendCommand.do in HC_REALTIMESCAN. Each of these therefore
     * names a separate endpoint.
     */
    public static final String HC_INSTALL_OBD_COMMAND = SERVER_API + "/obdSendCommand.do";
    /**
     * Binding path separate from the one in HC_INSTALL_BIND_OBD. A flow that picks one of these
     * constants reaches a different server path than the other.
     */
    public static final String HC_TOURISTSBINDOBD = SERVER_API + "/touristsBindObd.do";
    /**
     * Path for loading car types, distinct from the carBSMList.do path used by the next constant.
     */
    public static final String HC_INSTALL_STANDARD_MODEL = SERVER_API + "/loadCarType.do";
    /**
     * Appends the same path to SERVER_API as HC_BSMLIST, so the two hold equal strings. As
     * compile-time constants they are interned, so even a == comparison between them is true.
     */
    public static final String HC_INSTALL_LOAD_CAR_TYPE = SERVER_API + "/carBSMList.do";
    /**
     * Car binding path, separate from both OBD binding paths above; choosing among them selects
     * the server endpoint.
     */
    public static final String HC_INSTALL_BIND_CAR = SERVER_API + "/appCarBind.do";
    /**
     * First of three device-list paths (online, offline, all) that differ only in their final
     * segment.
     */
    public static final String HC_INSTALL_ONLINE_OBD = SERVER_API + "/onlineOBD.do";
    /**
     * Offline counterpart of HC_INSTALL_ONLINE_OBD. The path is unOnlineOBD.do, not a name built
     * from offline.
     */
    public static final String HC_INSTALL_OFFLINE_OBD = SERVER_API + "/unOnlineOBD.do";
    /**
     * Third list path, queryAllOBD.do. It is separate from the online and offline lists, so a
     * caller needing every device requests this one rather than merging the other two.
     */
    public static final String HC_INSTALL_ALL_OBD = SERVER_API + "/queryAllOBD.do";
    /**
     * Unbind path. It is not derived from any bind constant, so changing a bind path does not
     * change this one.
     */
    public static final String HC_UNBIND_DEVICE = SERVER_API + "/appUnBindObdCar.do";
    /**
     * Call path appValdateCall.do, distinct from appCallBack.do in HC_NET_CALL. These two
     * constants point at different endpoints even though both sit under call-related comments.
     */
    public static final String HC_NET_CALL_YZX = SERVER_API + "/appValdateCall.do";
    /**
     * Second path of the pair that starts with HC_NET_CALL_YZX; the two share a name prefix but
     * not a path.
     */
    public static final String HC_NET_CALL_YZX_BACK = SERVER_API + "/callsBack.do";
    /********************************更多end*******************************/

    /***********************商圈*************************/
    public static final String HC_NOTICE = SERVER_API + "/appLoadNewMaintain.do";
    /**
     * Setting path that shares the section markers with HC_NOTICE. Like every endpoint here, it is
     * just SERVER_API plus a literal, so moving the server means editing only SERVER_API and
     * recompiling.
     */
    public static final String HC_NOTICE_SETTING = SERVER_API + "/appSetMaintain.do";
    /**
     * Change path in the same group; appChange.do is a bare segment with no qualifier, so a string
     * search for it finds only this constant here.
     */
    public static final String HC_NOTICE_CHANGE = SERVER_API + "/appChange.do";


    /***********************商圈*************************/

    /****************************商圈begin********************************/
    /********************上传图片*************/
    public static final String HC_UPLOAD_IMAGE = SERVER_API + "/importCarInfo.do";
    /********************上传心情图片*************/
    public static final String HC_MOODUPLOADIMAGE = SERVER_API + "/appFCUploadPic.do";
    /********************保存订单*************/
    public static final String HC_SAVESHOPORDERS = SERVER_API + "/appSaveOrders.do";
    /********************发布气泡信息*************/
    public static final String HC_RELEASEMOOD = SERVER_API + "/appPalSendFriendsCircle.do";
    /********************上传路况图片*************/
    public static final String HC_UPLOADROADIMG = SERVER_API + "/appUploadRoadImg.do";
    /********************请求实时路况*************/
    public static final String HC_REQUESTBROADCAST = SERVER_API + "/appOutInRoad.do";
    /********************************商圈end*********************************/


    //e代驾页面
    public static final String HC_ESUBSTITUTING = "http://h5.edaijia.cn/newapp/index.html?os=android&lng=%s&lat=%s&from=%s&phone=%s";

    //商城url地址
    public static final String HC_STORE = "http://www.shop10039.com/mobile/mob.php?act=authLogin&username=";


    //设备购买
    public static final String HC_DEVICEBUY = SERVER_API + "/pages/buy/buy.html";

    //app下载页面
    public static final String HC_DOWNLOAD_APP = SERVER_API + "/downapp.html";
    //违章查询
    public static final String HC_GET_REGULATION = "http://wap.cx580.com/illegal";
    //我的电话卡
    public static final String HC_MY_TELEPHONE_CARD = "http://m.10039.cc/html/index.html";


    //积分相关
    public static final String HC_GET_SCORE = SERVER_API + "/getScore.do";
    /**
     * List path that follows HC_GET_SCORE. The two differ in their final segment only, so the
     * score value and its history come from separate requests.
     */
    public static final String HC_GET_SCORE_HISTORY = SERVER_API + "/getScoreHistory.do";//积分历史列表
    /**
     * Detail path for one history entry, the third in the score group. It uses SERVER_API like the
     * other two, so all three move together when the server changes.
     */
    public static final String HC_GET_SCORE_HISTORY_DETAIL = SERVER_API + "/getScoreHistoryDetail.do";//积分历史列表详情
    /**
     * Diagnosis path. It is separate from HC_REALTIMESCAN, which points at sendCommand.do.
     */
    public static final String HC_KEY_SCAN = SERVER_API + "/appKeyScan.do";   //一键诊断
    /**
     * Fault-code path that pairs with HC_KEY_SCAN. It has its own segment,
     * loadAppCarObdDtcData.do, so codes are read through a separate request from the scan itself.
     */
    public static final String HC_KEY_SCAN_FAULT_CODES = SERVER_API + "/loadAppCarObdDtcData.do";   //一键诊断故障码

}
