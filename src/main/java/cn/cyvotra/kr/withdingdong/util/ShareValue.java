/*
 * Holds constants shared by other classes: string keys and action names, broadcast action strings,
 * request and result codes, a country code and two response codes, with no state or behavior. Each
 * field is a static final String or int set from a literal, so Java inlines its value into every
 * class that reads it, and changing a value means recompiling those classes.
 */
package cn.cyvotra.kr.withdingdong.util;

public class ShareValue {
    /**
     * Every WEB_ value is lowercase, and String equality is case-sensitive, so incoming names must
     * match that case exactly.
     */
    public static final String WEB_ACTION = "action";
    public static final String WEB_UNO = "uno";
    public static final String WEB_ID = "id";

    public static final String WEB_URL = "url";
    public static final String WEB_TTS = "tts";

    public static final String WEB_CAMERA = "callcamera";
    public static final String WEB_GALLERY = "callgallery";
    public static final String WEB_POPUP = "popup";
    public static final String WEB_CALLLOCATIONINFO = "calllocationinfo";
    public static final String WEB_STAMPSTART = "stampstart";
    public static final String WEB_STAMPSTOP = "stampstop";
    public static final String WEB_LOCAL_INFO = "calllocalinfo";
    public static final String WEB_MAINACTION = "mainaction";

    public static final String WEB_STLNG = "stlng";
    public static final String WEB_STLAT = "stlat";
    public static final String WEB_DTLNG = "dtlng";
    public static final String WEB_DTLAT = "dtlat";
    public static final String WEB_CURLNG = "curlng";
    public static final String WEB_CURLAT = "curlat";

    public static final String WEB_ACCESSTOKEN = "accesstoken";

    public static final String WEB_CLOSEYN = "closeyn";

    public static final String WEB_CALLMAPAPP = "callmapapp";
    public static final String WEB_LNG = "lng";
    public static final String WEB_TEXT = "text";
    public static final String WEB_POPUPCLOSE = "popupclose";
    public static final String WEB_LOGOUT = "logout";

    public static final String WEB_CALLPHONE = "callphone";
    public static final String WEB_PHONENUM = "phonenum";

    public static final String WEB_CALLPNSPOPUP = "callpnspopup";
    public static final String WEB_TYPE = "type";

    public static final String WEB_OFFMESSAGE = "offmessage";
    public static final String WEB_LOGIN = "login";

    public static final String BR_ACTION_GPS_SEND = "br_action_gps";
    public static final String BR_ACTION_GPS_EMPTY = "br_action_gps_empty";
    public static final String BR_ACTION_NOTI_SEND = "br_action_noti_send";
    public static final String BR_ACTION_EXIT = "br_action_exit";

    public static final String ANDROID = "A";

    public static final String ACTION_NOTIFICATION = "action_notification";
    public static final String ACTION_URL = "action_url";
    public static final String ACTION_OUTLINK = "action_outlink";
    public static final String ACTION_JAVA_SCRIPT = "action_java_script";

    /**
     * Unlike the other action names, this value is uppercase and equals the field name.
     */
    public static final String ACTION_REQUEST_PERMISSION = "ACTION_REQUEST_PERMISSION";


    /**
     * 102 differs from Activity.RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1), so
     * a caller can tell it apart from the standard results.
     */
    public static final int RESULT_LOGOUT = 102;

    /**
     * The request codes 0, 1, 3, 4, 5, 692 and 4747 are distinct, so each activity result maps to
     * one of them; a new code must avoid these values.
     */
    public static final int REQUEST_IMAGE_ALBUM = 0;
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_IMAGE_CROP = 3;
    public static final int REQUEST_SUB_POPUP = 4;
    public static final int REQUEST_STAMP = 5;
    public static final int REQUEST_GPS_SETTING = 692;
    public static final int REQUEST_NETWORK_SETTING = 4747;

    public static final String KOREA_COUNTRY_CODE = "KR";

    /**
     * Compare response codes with equals rather than ==, because strings built at runtime are not
     * the same objects as these literals.
     */
    public static final String ERROR_CODE = "BZ01";
    public static final String SUCCESS_CODE = "0000";

    public static final String TTS_KEY = "YOUR_TTS_KEY";

    public static final String WEB_SCHEME = "native";
}
