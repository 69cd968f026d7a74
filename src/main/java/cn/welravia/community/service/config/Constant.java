/*
 * Collects app-wide settings: build flags, the chosen region, status codes, timing values and
 * string keys. Nearly all are static final and fixed at build time; GPS_IS_OPEN and IS_LOCATE are
 * the exceptions, plain static booleans that act as state shared across the app.
 */
package cn.welravia.community.service.config;

/**
 * 常量
 */
public class Constant {

    /**
     * 是否是测试模式
     */
    public static final Boolean IS_TEST = false;
    /**
     * Boxed Boolean like IS_TEST, so == between two Boolean objects compares references; use
     * booleanValue or equals.
     */
    public static final Boolean OPEN_SMS_CHECK = false;
    public static final Boolean IS_DEFAULT_MENU = false;

    public static final Boolean IS_LEADER_LAYOUT = false;

    /**
     * Nine regions, of which APP_AREA selects one.
     */
    public enum Area {
        SUZHOU, LIXIN, BOZHOU, YULIN, GUANGXI, YANSHAN, YANSHI, XINJIANG, TIANE
    }

    /**
     * Fixed at SUZHOU, so serving another region means editing this constant and rebuilding.
     */
    public static final Area APP_AREA = Area.SUZHOU;

    /**
     * Not final, so any class may change these; they start false each time the class is loaded.
     */
    public static boolean GPS_IS_OPEN = false;
    public static boolean IS_LOCATE = false;

    /**
     * 网络类型
     */
    public static final String NET_WORK_TYPE = "NORMAL";
    /**
     * NET_WORK_TYPE currently equals this value, so an equals test between the two is true.
     */
    public static final String NET_WORK_NORMAL = "NORMAL";

    /**
     * 错误码
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * STATUS_SUCCESS, STAUTS_ERROR and STAUTS_TIME_OUT hold the distinct values 0, 1 and 2, so a
     * switch can tell them apart.
     */
    public static final int STAUTS_ERROR = 1;
    public static final int STAUTS_TIME_OUT = 2;
    
    /** passwordType */
    public static final String PATTERN_PASS_WORD = "PatternPassword";
    /**
     * Key names from here down to VERSION_NAME all have distinct string values, so one store can
     * hold them side by side.
     */
    public static final String PATTERN_PASS_WORD_COUNT = "PatternPasswordCount";
    public static final String USER_NAME = "userName";
    public static final String PASS_WORD = "passWord";

    public static final String PASS_WORD_OLD = "passWordOld";
    public static final String PASS_WORD_MD5 = "passWordMD5";
    public static final String USER_ISLEADER = "isLeader";
    public static final String USER_ORG_ID = "userOrgId";
    public static final String USER_ORG_NAME = "userOrgName";
    public static final String SAVE_PASS_WORD = "savePassWord";
    public static final String USER_ORG_CODE = "userOrgCode";
    public static final String USER_DUTY = "duty";
    public static final String USER_ID = "userId";
    public static final String USER_IDCARD = "idcard";
    public static final String VERICATION_TEL = "vecation_tel";
    public static final String VERICATION_CODE = "vecation_code";
    public static final String VERICATION_TIME_LIMIT = "vecation_time_limit";

    public static final String MOBILE_PHONE = "mobilePhone";

    public static final String POSITION_NAME = "positionName";
    public static final String PARTY_NAME = "partyName";
    public static final String FIRST_IN = "first_in";

    public static final String SMS_CODE = "sms_code";
    public static final String SMS_TIME = "sms_time";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_TYPE = "version_type";
    public static final String VERSION_NAME = "version_name";

    /**
     * Four distinct item-type tags, compared as strings.
     */
    public static final String ITEM_TYPE_NATIVE_APP = "native_app";
    public static final String ITEM_TYPE_NAVI_MENU = "navi_menu";
    public static final String ITEM_TYPE_WAP = "wap";
    public static final String ITEM_TYPE_EXTERNAL_APP = "external_app";


    /**
     * 推送
     */
    public static final String BPUSH_APP_ID = "bpushId";
    public static final String BPUSH_CHANNEL_ID = "bpushChannelId";
    public static final String BPUSH_USER_ID = "bpushUserId";
    public static final String BPUSH_REQUEST_ID = "bpushRequestId";

    /**
     * 请求地市参数
     */
    public final static String KEY_AREA = "key_area";
    public static final String KEY_FROM_MAIN = "key_from_main";

    /**
     * token
     */
    public static final String TOKEN_KEY = "tokenKey";

    /**
     * GPS使用方式
     */
    public final static String KEY_GPS_TYPE = "key_gps_type";

    public static final String TYPE_BASE_STATION_REALTIME = "base_station";

    public static final String TYPE_GPS_TRACE_REALTIME = "gps_trace_realtime";
    public static final String TYPE_GPS_TRACE_REQUIRE = "gps_trace_require";

    /**
     * 60 * 1000 gives 60000; the update rate below is 5 * 60 * 1000 = 300000, five times the
     * collect rate.
     */
    public static final Integer GPS_TRACK_COLLECT_RATE = 60 * 1000;
    public static final Integer GPS_TRACK_UPDATE_RATE = 5 * 60 * 1000;

    /**
     * 经纬度.
     */
    public static final String LATLNG_TIME = "latlng_time";
    public static final String KEY_COLLECT_CYCLE = "key_collect_cycle";
    public static final String KEY_GPS_TMIES = "key_gps_times";
    /**
     * 浏览器跳转地址
     */
    public static final String KEY_BROWSER_URL = "key_browser_url";

    public final static String FILE_PATH = "filePath";
    public final static String FILE_NAME = "fileName";
    public final static String FILE_LOCAL_PATH = "fileLocalPath";
    public final static String FILE_AUTO_OPEN = "autoOpen";

    public final static String APP_DOWNLOAD = "downloadUrl";

    public final static String APP_QRCODE = "qrCode";

    /**
     * A String "0", not an int, so it matches only through string equality.
     */
    public final static String IS_LEAF_0 = "0";

    /**
     * These hold numbers as strings, so code needing an int must parse them; Integer.parseInt on
     * VAD_BOS gives 4000.
     */
    public final static String ASR_PTT = "1";
    public final static String VAD_BOS = "4000";
    public final static String VAD_EOS = "2000";
    public final static String VOICE_APPID = "YOUR_VOICE_APPID";

    public final static String IMSI = "imsi";
    public final static String MODULE = "module";
}
