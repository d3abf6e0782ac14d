/*
 * Holds the program's shared constants in one interface: error codes, numeric subject identifiers
 * and subject types, base and share URLs, user-facing Chinese text, bit flags, folder paths,
 * packed colors, small int codes for reading modes, animations, gestures, logins, shares and file
 * formats, and many string keys. There are no methods and no mutable state, since every field is
 * final. Most groups are short runs of ints whose values only mean something inside their own
 * group, so equal numbers in different groups are unrelated. Only one field, the share download
 * URL, reads another class, MyApplication, when this interface is initialized.
 */
package com.fenneLin.config;

import com.fenneLin.application.MyApplication;

/**
 * Every field of an interface is implicitly public static final, so implementing classes see these
 * names unqualified. Int and String fields set from literals are compile-time constants and get
 * inlined into the class files that read them, so changing one here needs those callers
 * recompiled.
 */
public interface ConstantValues {
	/**
	 * The error codes count down from this base, giving General -1001 and Syntax -1002.
	 */
	int KErrCodeBase = -1000;
	int KErrCodeGeneral = KErrCodeBase-1;
	int KErrCodeSyntax = KErrCodeGeneral-1;
	/**
	 * Derived from General rather than Syntax: -1001 - 2 = -1003, one below Syntax, so the three
	 * derived codes stay distinct.
	 */
	int KErrCodeNotFound = KErrCodeGeneral-2;
	/**
	 * Cancel is -999, just above the base, so it never collides with the codes derived downward
	 * from -1000.
	 */
	int KErrCodeCancel = -999;
	/**
	 * Zero sits apart from every error code above, all of which are negative, so a sign test
	 * separates it from each of them.
	 */
	int KErrNone = 0;
	
	/**
	 * These sentinel ids count down from Long.MAX_VALUE. The seven fields use offsets 1 to 7, each
	 * once, so they are distinct and far above the small ids 10 to 51 below.
	 */
	long KSUBJECT_ID_SPLASH = Long.MAX_VALUE - 5;
	
	long KSUBJECT_ID_MONTHPAY_LIST = Long.MAX_VALUE - 4;
	long KSUBJECT_ID_WEB = Long.MAX_VALUE - 3;
	long KSUBJECT_ID_AD = Long.MAX_VALUE - 2;
	
	long KSUBJECT_ID_GL = 11;
	long KSUBJECT_ID_YC = 51;
	int KSUBJECT_ID_HB_BANNER = 10;
	int KSUBJECT_ID_SHELF_BANNER = 12;
	int KSUBJECT_ID_TREASURE = 13;
	int KSUBJECT_ID_WIN = 14;
	long KSUBJECT_ID_SHUBA_HOME = Long.MAX_VALUE - 6;
	long KSUBJECT_ID_BOOKSTORE_NAVI = Long.MAX_VALUE - 1;
	long KSUBJECT_ID_BOOKSHELF_NAVI = Long.MAX_VALUE - 7;
	/**
	 * Concatenating constants stays a compile-time constant. For example, HB_BANNER 10 gives
	 * "subjectid_10_json" and GL 11 gives "subjectid_11_json".
	 */
	String KSUBJECT_JSON_HB_BANNER = "subjectid_"+KSUBJECT_ID_HB_BANNER+"_json";
	String KSUBJECT_JSON_SHELF_BANNER = "subjectid_"+KSUBJECT_ID_SHELF_BANNER+"_json";
	String KSUBJECT_JSON_TREASURE = "subjectid_"+KSUBJECT_ID_TREASURE+"_json";
	String KSUBJECT_JSON_WIN = "subjectid_"+KSUBJECT_ID_WIN+"_json";
	String KSUBJECT_JSON_GL = "subjectid_"+KSUBJECT_ID_GL+"_json";
	String KSUBJECT_JSON_YC = "subjectid_"+KSUBJECT_ID_YC+"_json";
	
	/**
	 * The types run from 1 to 15 with no gaps. They form their own numbering, so type 11 has
	 * nothing to do with subject id 11 above.
	 */
	int KSUBJECT_TYPE_SUBJECT = 1;
	int KSUBJECT_TYPE_QZSUBJECT = 2;
	int KSUBJECT_TYPE_SHUBA = 3;
	int KSUBJECT_TYPE_TOPIC = 4;
	int KSUBJECT_TYPE_AD = 5;
	int KSUBJECT_TYPE_PUSHMSG = 6;
	int KSUBJECT_TYPE_WEB = 7;
	int KSUBJECT_TYPE_SPLASH = 8;
	int KSUBJECT_TYPE_EXITMSG = 9;
	int KSUBJECT_TYPE_RECHARGEMSG = 10;
	int KSUBJECT_TYPE_BOOKDETAIL_RECOMMEND = 11;
	int KSUBJECT_TYPE_READER_RECOMMEND = 12;
	int KSUBJECT_TYPE_ORDER_BANNER = 13;
	int KSUBJECT_TYPE_READOVERMSG = 14;
	int KSUBJECT_TYPE_COMMPUSHMSG = 15;
	
	boolean KUseTestServer = false;
	
	/**
	 * There is no trailing slash, so any path appended to it must begin with one.
	 */
	String KBaseUrl = 
			"http://api.bookservice.example";
	
	String KPAY_URL = "pay_url";
	
	/**
	 * These are shown to users as tip text and button labels, so they are display strings, not
	 * keys.
	 */
	String KSHUBA_SHARE_TIP = "本功能只为VIP用户开放，提供书吧书友分享的免费小说快捷索引，新版上线5星好评即可免费获取本VIP特权";
	String KSHUBA_SHARE_BTN = "我要VIP特权";
	
	String KREAD_BATCHDOWN_TIP = "本功能使用需VIP高级特权，您可通过评论方式获取";
	String KREAD_BATCHDOWN_BTN = "5星好评换VIP批量下载特权";
	
	String KRemote_GetDataFail = "获取数据失败，请重试";
	String KRemote_NoMoreData = "~没有更多数据~";
	
	//system ui
	int SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
	/**
	 * Each of these six flags is a single distinct bit (2, 4, 256, 512, 1024, 4096), so they can
	 * be combined with bitwise OR. For example, 256 | 512 | 1024 = 1792.
	 */
	int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
	int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
	int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
	int SYSTEM_UI_FLAG_FULLSCREEN = 4;
	int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;
	//path
	String KDOWNLOADPATH = "/iBook/downbooks/";
	/**
	 * Each path starts and ends with a slash, so a root directory can be prefixed and a file name
	 * appended without adding separators.
	 */
	String KWIFIPATH = "/iBook/wifi/";
	String KFONTPATH = "/iBook/fonts/";
	//for reader 
	String KDEBUGTITLE = "<iBook_debug>";
	String KTxtContentsKey = "contents";
	
	String KUmdCartoonFile = "umdcartoon.jpg";
	
	int KDefaultReadSize = 8192;
	/**
	 * This is evaluated at compile time to 16384, which is twice KDefaultReadSize.
	 */
	int KUmdSectionCharSize = 65536/4;
	int KMinBookFileSize = 50;
	int KMinCharSize = 800;
	
	/**
	 * The two percentages sum to 100 and sit symmetrically at 5 from either end.
	 */
	int KPrevFileSecPercent = 5;
	int KNextFileSecPercent = 95;
		
	/**
	 * The codes are not in declaration order: RollHori is 0 and Roll is 4. The values 0 to 5 each
	 * appear once.
	 */
	int KPageAninRollHori = 0;
	int KPageAninRoll = 4;
	int KPageAninAngle = 1;
	int KPageAninTranslation = 2;
	int KPageAninFadeIn = 3;
	int KPageAninOff = 5;
	/**
	 * End is 6, one past the largest animation code, so a check such as code < KPageAninEnd admits
	 * all six.
	 */
	int KPageAninEnd = 6;
	
	int KReadmodeFlipPage = 0;
	int KReadmodeSmoothScroll = 1;
	int KReadmodeClickPage = 2;
	int KReadmodePushPage = 3;
	/**
	 * End equals the number of modes, 0 to 3, which makes it usable as an upper bound or a count.
	 */
	int KReadmodeEnd = 4;
	
	int KReadVersion = 2;
		
	int KNOVELSOURCE_REQUEST_CODE = 97;
	
	
	String KParamKey_BookInfo = "bookinfo";
	
	
	/**
	 * The colors in this interface read as 0xAARRGGBB, and a leading FF means fully opaque.
	 */
	int KReaderDlgTextColor = 0xFF535353;
	
	String KMY_CHANNEL_ID = "my_channel_id";
	
	String KPUSH_TYPE = "USER_ID";
	
	String NotificationChannelId = "readerlekan";
	
	
	int KHeadEmphasisBgColor = 0xFF63B8F4;

	
	int KOnline_NONE = 0;
	int KOnline_CMCC = 1;
	int KOnline_NetDisk = 2;
	int KOnline_OPEN = 3;
	/**
	 * Integer.MIN_VALUE + 1 is -2147483647, far from any ordinary positive id.
	 */
	int BOOKSHELF_CMCC_ID = Integer.MIN_VALUE+1;
	/**
	 * This -3 continues the negative file-format values -1 and -2 declared further down, which
	 * stay clear of the real formats 0 to 11.
	 */
	int FILE_FORMAT_CmccStore = -3;
	String BOOKSHELF_CMCC = "咪咕书城";
	String BOOKSHELF_HISTORY = "历史阅读";
	String LOCAL_SHELFT_NAME_OLD = "我的书架";
	
	int KLocalType_Import = 0;
	int KLocalType_Yun = 1;
	int KLocalType_Shuba = 2;
	
	int KBOOK_COMMENT_SIGN = -99;
	
	String KINVITE_EXTRA_REWARD = "invite_extra_reward";
	String KEXTRA_REWARD_COUNT = "extra_reward_count";
	String KEXTRA_REWARD_TIPS = "extra_reward_tips";
	String KEXTRA_REWARD_TIME = "extra_reward_time";
	String KISNOADVIEW = "isNoAdView";//关闭所有广告
	String KBOOKCIRCLE_TIPS = "bookcircle_tips";
	String KTRY_APP_READ_COUNT = "try_app_read_count";
	String KTRY_APP_READ_TIME = "try_app_read_time";
	String KNEWUSER_TRY_DAY_TIME = "newuser_try_day_time";
	String KNEWUSER_TRY_DAY_COUNT = "newuser_try_day_count";
	String KDAY_TRY_READ_COUNT = "day_try_read_count";
	String KAPP_READ_TIMES = "app_read_times";
	
	String KISFORCELOGIN = "isForceLogin";//强制登陆
	String KHIDEADINDETAIL = "hideAdInDetail";//详情页隐藏广告
	
	String KTASK_STATUS = "task_status";
	String KTASK_STATUS_TIME = "task_status_time";
	String KTASK_STATUS_TIME_v3 = "task_status_time_v3";
	String KTASK_LEVEL_NUM = "task_level_num";
	String KTASK_ON_DLG_WITH_CONTINUEREAD = "taskondlgwithcontinueread";
	int KSCRIPTTYPE_AD = 0;
	int KSCRIPTTYPE_LABEL = 1;
	int KSCRIPTTYPE_BANNER = 2;
	
	//userinfo
	String KHASCOIN = "hascoin";
	
	/**
	 * The alpha byte is 0x08, nearly transparent, while the night variant uses 0x2F.
	 */
	int KColorClientSegMask = 0x08000000;
	int KColorClientSegMask_Night = 0x2F4F5156;
	
    int KReserveVisibleWidht = 4;
    
    int KShubaSubColorAlpha = 80;
    
    int KGridItemColorSelected = 0xFFD66921;
    
    /**
     * The day and night values are equal, so the bookmark color does not change between modes.
     */
    int KBookmarkColor = 0xFF7C7C7C;
    int KBookmarkColorNight = 0xFF7C7C7C;
    
    int KDefBtnTextColor = 0xFFFFFFFF;
    int KDefBtnTextColorNight = 0xFFC0C0C0;
    int KDefDlgBoldTextColor = 0xFF000000;
    int KDefDlgBoldTextColorNight = 0xFF6C6C6C;
    int KDefDlgBtnTextColor = 0xFF000000;
    int KDefDlgBtnTextColorNight = 0xFF4C4C4C;
    int KDefTagTextColor = 0xFFFFFFFF;
    int KDefTagTextColorNight = 0xFFDCDCDC;
    int KDefTitleBookBar = 0xFFFFFFFF;
    int KDefTitleBookBarNight = 0xFFC0C0C0;
    int KDefTitleBookList = 0xFF5F4D53;
    int KDefTitleBookListNight = 0xFF6F4D7A;
    
    int KBottomDlgBtnEmpBgColor = 0xFFEE423A;
    int KBottomDlgBtnNormalBgColor = 0xFFFFFFFF;
    int KBottomDlgBtnNormalBgColorNight = 0xFF414141;
    /**
     * Black with alpha 0x20, about 13 percent opacity, so it darkens whatever lies beneath instead
     * of replacing it.
     */
    int KBottomDlgBtnPressBgColor = 0x20000000;
    int KBottomDlgBtnTextColor = 0xFF4C4C4C;
    /**
     * Alpha 0x7F, about half opacity, dims the normal text color 0x4C4C4C.
     */
    int KBottomDlgBtnTextColorDisable = 0x7F4C4C4C;
    int KBottomDlgBtnTextColorDisableNight = 0x7F888888;
    int KBottomDlgBtnTextColorEmp = 0xFFFFFFFF;
    int KBottomDlgBtnTextColorEmpNight = 0xFFDCDCDC;
    int KBottomDlgBtnTextColorNight = 0xFF888888;
   
    //config
    String KConfig_Key_SaveTraffic = "savetraffic";
    /**
     * Version suffixes such as "_v3" are part of the key string, so a suffixed key never matches
     * the unsuffixed or older form.
     */
    String KConfig_Key_ReadGestureTip = "read_gesture_tip_v3";
    String KConfig_Key_GestureUseTip = "first_gesture_tip_v2";
    String KConfig_Key_TtsTip = "tts_guidance_tip";
    String KConfig_Key_ReaderGuidanceTip = "reader_guidance_tip";
    String KConfig_Key_AvaterBgPath = "avater_bg_path";
    String KConfig_Key_SplashTime = "splashtime";
    String KConfig_Key_SplashPath = "splash_path";
    String KConfig_TransferSearchKey = "transfersearchkey";

    
    //book list arrange sequence
    String KMyBook_Arrange_Sequence = "my_book_arrange_sequence";
    
    
    //for coin
    int KPRODUCTCODE = 109;

    String KAdChannalCodeKP = "lkyd20190515kp";//开屏
    String KAdChannalCodeCP = "lkyd20190515cp";//插屏
    String KAdChannalCodeBR = "lkyd20190515ab";//浏览器
    String KAdChannalCodeBP = "lkyd20190515bp";//banner 展示广告
    String KAdChannalCodeFD = "lkyd20190515fd";//浮动
    String KAdChannalCodeXQY = "lkyd20190515xqy";
    String KAdChannalCodeDGY = "lkyd20190515dgy";
    String KAdChannalCodePUSHVIDEO = "lkyd20190515pushvideo";//push video
    
    String KAdChannalCodeICONXXLH5 = "lkyd20190515iconxxlh5";//icon或者插屏点击后的h5广告
    
    String KAdBrushBaseUrl = "http://speed.adbrush.example";
    
    /**
     * If MyApplication.secondaryPort is not itself a compile-time constant, this URL is built
     * once, when the interface is first initialized, and later changes to that field are not seen
     * here.
     */
    String KShareDownloadUrl = "http://dl.appdownload.example/app_download/"+MyApplication.secondaryPort;


    String KEXIT_BANNER = "exit_banner";
    String KHORN_BANNER_ID = "horn_banner_id";
    String KHORN_BANNER = "horn_banner";
    String KRANK_BANNER = "rank_banner";
    String KINFO_BUSINESS_BANNER = "info_business_banner";
    String KNEWPERSON_BANNER = "newperson_banner";
    String KEXIT_TIPS = "exit_tips";
    String KHORN_TIPS = "horn_tips";
    String KRANK_TIPS = "rank_tips";
    String KINFO_BUSINESS_TIPS = "info_business_tips";
    String KNEWPERSON_TIPS = "newperson_tips";
    String KNEWPERSON_WORDS = "newperson_words";

    String KRANK_URL = "rank_url";
    String KTAKECOIN_BANNER = "takecoin_banner";
    String KTAKECOIN_TIPS = "takecoin_tips";
    String KREWARD_URL="reward_url";
    String KREWARD_URL_TIME="reward_url_time";
    String KREWARD_TITLE="reward_title";
    String KREWARD_DESC="reward_desc";
    String KREWARD_OPEND_COUNT="reward_opend_count";

    String KFREE_SVIP_BANNER = "free_svip_banner";
    String KFREE_GVIP_BANNER = "free_gvip_banner";
    String KFREE_SVIP_CONTINUE_BANNER = "free_svip_continue_banner";

    String KFREE_SVIP_TIPS = "free_svip_tips";
    String KFREE_GVIP_TIPS = "free_gvip_tips";
    String KFREE_NONE_TIPS = "free_none_tips";
    String KFREE_CONTINUE_SVIP_TIPS = "free_continue_svip_tips";

    String KOPEN_SVIP_TIPS_PIC = "open_svip_tips_pic";
    String KOPEN_SVIP_TIPS_DES = "open_svip_tips_des";
    String KOPEN_SVIP_TIPS_CONFIRM = "open_svip_tips_confirm";

    String KHEAD_STYLE = "head_style";

    String KLOGIN_PROMPT = "login_prompt";

    String KCOMMENT_CHECKING = "评论后3-12小时生效，请稍后再试。若没有正确完成评论，请重新评论";

    String KCOIN_MODE = "coin_mode";//哪种领金币方式
    /**
     * These login codes 0 to 2 overlap numerically with the KSHARE and KWEIBO codes, so they must
     * only be compared within their own group.
     */
    int KAUTHORIZATION_LOGIN_WEIXIN = 0;//微信登录
    int KAUTHORIZATION_LOGIN_WEIBO = 1;//微博登录
    int KAUTHORIZATION_LOGIN_QQ = 2;//QQ登录

    String KAUTH_WEIXIN = "weixinx";//微信
    String KAUTH_WEIBO = "weibox";//微博
    String KAUTH_QQ = "qq";//qq
    String KAUTH_BAIDU = "baidu";//baidu

    String KAUTH_ALL = "all";//微信与微博与qq

    /**
     * These values, 0 and 1, coincide with KSHARE_WEIBO and KSHARE_WEIXIN but belong to a separate
     * group.
     */
    int KWEIBO_SHARE = 0;
    int KWEIBO_AUTH = 1;

    int KSHARE_WEIBO = 0;
    int KSHARE_WEIXIN = 1;
    int KSHARE_WEIXINTIMELINE = 2;
    int KSHARE_QQ = 3;
    int KSHARE_QZone = 4;
    int KSHARE_SHUBA = 5;
    /**
     * The six targets use 0 to 5, and NONE takes the next value, 6.
     */
    int KSHARE_NONE = 6;

    String KMONITOR_MODE = "monitor_mode";
    String KHAS_SHARE_BOOKCIRCLE = "has_share_bookcircle";
    String KTIME_SHARE_BOOKCIRCLE = "time_share_bookcircle";
    String KMULTI_VALUE = "multi_value";
    String KMULTI_VALUE_TIME = "multi_value_time";
    String KSVIP_TRY_SHARE_SUCCESS = "svip_try_share_success";

    String KINFO_BUSINESS_VERSION = "info_business_version";
    String KREWARD_FAIL_TITLE = "reward_fail_title";
    String KREWARD_FAIL_DESC = "reward_fail_desc";

    String KTTS_OVER_TIP = "想要更多好听有意思的读书声优吗？告诉我们，我们给您及时补上";
    String KTTS_OVER_BTN = "我要新声优";
    String KMONITOR_MODE_TIPS_COUNT = "monitor_mode_tips_count";

    String KREAD_H5_TV = "read_h5_tv";
    String KREAD_H5_DES = "read_h5_des";
    String KREAD_H5_COMFRIM = "read_h5_confirm";
    String KREAD_H5_TIPS = "read_h5_tips";

    String KINH5_URL = "inh5_url";
    String KINH5_LOCAL_URL = "inh5_local_url";

    String KWEB_HISTORY = "web_history";
    String KUPDATE_MENU = "update_menu_time";

    int KRoundConorRadius = 4;
    int KTextPressColor = 0xFFFFFFFF;
    int KTextPressColorNight = 0xFFD4CA94;

    /**
     * These three (3 to 5) and the three below (0 to 2) together cover 0 to 5 with no value
     * reused.
     */
    int KReadInfoNone = 5;
    int KReadInfoPercent = 4;
    int KReadInfoTime = 3;

    int KReadinfoBookName = 0;
    int KReadinfoChapterName = 1;
    int KReadinfoBattery = 2;

    String KDLG_TIPS_PIC = "dlg_tips_pic";

    int KGesturePushH = 0;
    int KGestureFlipBook = 1;
    int KGestureSlideH = 2;
    int KGestureStop = 3;
    /**
     * End is 4, one past the gestures 0 to 3.
     */
    int KGestureEnd = 4;

    String AUTO_SWITCH_DAYNIGHT_KEY = "syspref_autoswitchdaynightskin";
    /**
     * These are 24-hour "HH:mm" strings that mark the ends of a time window within one day.
     */
    String START_TIME_DEFAULT = "07:00";
    String END_TIME_DEFAULT = "21:00";

    /**
     * The ladder doubles or rises by half at each step (120, 160, 240, 320, 480, 640), and 213
     * sits between MEDIUM and HIGH.
     */
    int DENSITY_XXXHIGH = 640;
    int DENSITY_XXHIGH = 480;
    int DENSITY_XHIGH = 320;
    int DENSITY_HIGH = 240;
    int DENSITY_MEDIUM = 160;
    int DENSITY_TV = 213;
    int DENSITY_LOW = 120;

    String KPrefKey_UserPinCode = "syspref_pincode";
    String KPrefKey_Usertoken = "syspref_usertoken_v4";
    String KPrefKey_UsertokenType = "syspref_usertoken_type";

    String KSKIN_VERSION_TOOLOW = "syspref_skinversion_toolow";

    String KSHUYOUQUAN_TITLE = "shuyouquan_title";
    String KSHUYOUQUAN_DES = "shuyouquan_des";
    String KSHUYOUQUAN_URL = "shuyouquan_url";

    String KFREE_NONE_URL = "free_none_url";
    String KFREE_SVIP_URL = "free_svip_url";
    String KFREE_GVIP_URL = "free_gvip_url";
    String KFREE_CONTINUE_SVIP_URL = "free_continue_svip_url";

    int KDefDlgTextColor = 0xFF4C4C4C;
    int KDefDlgTextColorNight = 0xFF4C4C4C;

    /**
     * Both strings carry one %s, so String.format fills it with a single argument. For example,
     * formatting the button text with "字体" gives "我要新字体".
     */
    String KREAD_RES_TIP = "想要更独特绚丽的%s吗？告诉我们，我们全力满足你";
    String KREAD_RES_BTN = "我要新%s";

    String KREAD_REST_TIP = "读书伤眼，注意休息。好的阅读主题大大降低眼睛疲劳，告诉我们你想要的主题，我们及时给您补上";
    String KREAD_REST_BTN = "我要新主题";

    String KCONTINUE_READ = "continue_read";
    String KEY_CURRENT_BOOK_COVER_URL = "current_book_cover_url";
    String KREAD_NAVI_TIP = "本功能为阅读进度自定义精确跳转，好评一下，您就可以拥有此特殊神功";

    //签到
    String USER_SIGN_COVER = "user_sign_cover";
    String USER_SIGN_ID = "user_sign_id";
    String USER_SIGN_NAME = "user_sign_name";

    String KBOOK_RED_URL = "book_red_url";

    String KIS_SHOW_NEWPERSON = "is_show_newperson";

    String KBOOK_OVER_TIP = "恭喜您阅读完了一本巨作，我们非常贴心的将书籍给您归类到历史书架中，以备您后续查阅。对于我们的贴心服务，能换您的一个好评吗？";
    String KBOOK_OVER_BTN = "马上去评论";

    String KIS_SET_FULL_SCREEN = "is_set_full_screen";

    String DEFAULT_INTENT_KEY = "default_intent_key";
    String DEFAULT_INTENT_KEY2 = "default_intent_key2";
    String DEFAULT_INTENT_KEY3 = "default_intent_key3";
    String DEFAULT_INTENT_KEY4 = "default_intent_key4";
    String DEFAULT_INTENT_KEY5 = "default_intent_key5";
    String DEFAULT_INTENT_KEY6 = "default_intent_key6";

    //书籍类型 文件格式
    int FILE_FORMAT_UMDT = 0;
    /**
     * Together with UMDT at 0, the formats run consecutively from 0 to 11.
     */
    int FILE_FORMAT_UMDC = 1;
    int FILE_FORMAT_TXT = 2;
    int FILE_FORMAT_EPUB = 3;
    int FILE_FORMAT_IBE = 4;
    int FILE_FORMAT_IBE_C = 5;
    int FILE_FORMAT_DOC = 6;
    int FILE_FORMAT_XLS = 7;
    int FILE_FORMAT_PPT = 8;
    int FILE_FORMAT_PDF = 9;
    int FILE_FORMAT_MOBI = 10;
    int FILE_FORMAT_AZW = 11;

    /**
     * Negative values mark entries that are not real file formats, so a test such as format >= 0
     * keeps them apart from 0 to 11.
     */
    int FILE_FORMAT_FakeBook = -1;
    int FILE_FORMAT_ImportBook = -2;

    // tts
    String KEY_TTS_SELECTEDVOICE = "tts_selectedvoice";
    String KEY_BAIDUTTSVOICENAME = "baiduttsvoicename";

    String KEY_SHARE_REFRESH_TIME = "share_refresh_time";


}
