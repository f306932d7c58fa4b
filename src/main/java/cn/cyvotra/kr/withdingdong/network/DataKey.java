/*
 * Holds the field names used on the wire between the app and its servers, so requests and response
 * lookups spell each field the same way. Request maps are filled under these keys and handed to
 * Utils.getRequestBody, and parsed replies are read by the same keys, so changing a value here
 * changes that field for every caller at once.
 */
package cn.cyvotra.kr.withdingdong.network;

public class DataKey
{
    /**
     * Names the nested header object in app-server replies; the listeners cast its value to a map
     * and read RT and RTMSG from it, so a reply without it ends in the listener's catch block.
     */
    public static final String HEADER                   = "header";

    public static final String VERSION                  = "version";             // App 버전     key
    public static final String PLATFORM                 = "platform";
    public static final String APPTY                    = "appTy";
    public static final String TP                       = "tp";

    /**
     * The push receiver compares the string under this key with ShareValue.SUCCESS_CODE to decide
     * whether its post succeeded.
     */
    public static final String RT                       = "rt";                  //응답코드     key
    public static final String RTMSG                    = "rtMsg";               //응답메시지   key

    public static final String PROFILE                  = "profile";             //프로파일     key

    public static final String STATE                    = "state";               //상태         key

    public static final String STAMPINFO                = "stampInfo";

    public static final String MESSAGE                  = "message";             //메시지       key

    /**
     * Filled from Utils.loadUno in both the push-token and the logging request bodies.
     */
    public static final String UNO                      = "uno";

    public static final String VERSIONINFO              = "versionInfo";

    public static final String FILEINFO                 = "fileInfo";

    public static final String MAX_CA                   = "maxCA";
    public static final String MAX_AB                   = "maxAB";
    public static final String MAX_BC                   = "maxBC";
    public static final String MIN_CA                   = "minCA";
    public static final String MIN_AB                   = "minAB";
    public static final String MIN_BC                   = "minBC";

    public static final String PID                      = "pid";

    //  MODEL 정보.
    public static final String MODEL                    = "model";

    //  제품코드
    public static final String PRODUCT                  = "product";

    //  IMAGE FILEPATH
    public static final String IMAGEFILE                = "imageFile";

    //  WEB URL
    public static final String URL                      = "url";

    public static final String IMAGEURL                 = "imageUrl";

    public static final String ID                       = "id";

    public static final String MCC                      = "mcc";                 //국가번호

    public static final String MNC                      = "mnc";                 //통신사 번호

    /**
     * Read from the top level of the IP lookup reply, not from an app-server header; the value
     * becomes the country code that IPCheckService compares and stores.
     */
    public static final String COUNTRYCODE              = "countryCode";

    public static final String TITLE                    = "title";

    public static final String LINKURL                  = "linkUrl";

    public static final String DETAIL                   = "detail";

    public static final String PNSID                    = "pnsId";

    /**
     * Carries the push channel id received in a successful bind.
     */
    public static final String PNSTOKEN                 = "pnsToken";

    public static final String PNSDETAIL                = "pnsDetail";

    //  지도 전용 키 정의
    public static final String LAT                      = "lat";

    public static final String LNG                      = "lng";

    public static final String SHOP                     = "shop";

    public static final String DEVICEID                 = "deviceId";           //Device ID

    public static final String ACCESSTOKEN              = "accessToken";        //Access Token

    public static final String MARKET                   = "market";             //Market 코드

    public static final String UPDATEURL                = "updateUrl";          //Market 업데이트 URL

    public static final String SVCTM                    = "svcTm";              //Time 값
}
