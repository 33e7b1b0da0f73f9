/*
 * Holds only public static final values and no behaviour. The values are a fetch interval and a
 * send timeout, endpoint and topic strings, error codes, key names, status field names and event
 * identifiers. Most are compile-time constants, which are copied into the classes that use them.
 * Changing one therefore needs every user recompiled. The exception is the timeout, which is
 * computed by a method call.
 */
package com.alritra.survey;

import java.util.concurrent.TimeUnit;

public class Constant {
    /**
     * 12 * 60 * 60 is int arithmetic giving 43200 seconds, which is twelve hours. That is far
     * below int overflow, and it is then widened to long.
     */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECOUNDS = 12 * 60 * 60;
    /**
     * TimeUnit turns 60 seconds into 60000 milliseconds when the class is initialised. Because
     * this is a method call and not a constant expression, users read the field at run time
     * instead of inlining it.
     */
    public static final long ZEUS_SEND_TIMEOUT = TimeUnit.SECONDS.toMillis(60);
    /**
     * The HTTP base ends with a slash. The TCP host string carries its scheme and port 3563
     * together.
     */
    public static final String HTTP_BASE_URL = "https://fcmapi.service.example/";
    public static final String SERVER_HOST = "tcp://fcmtcp.service.example:3563";
    /**
     * Topics are URI-shaped strings with custom schemes. The two anti-addiction topics differ only
     * in their last path segment, refresh versus push.
     */
    public static final String TOPIC_SURVEY_INFO = "anti-addiction://modulus/refresh";
    public static final String TOPIC_SURVEY_INFO_PUSH = "anti-addiction://modulus/push";
    public static final String TOPIC_PUSH = "remoteconfig://modulus/push";

    public static final String SDK_VERSION = "1.1.2_0811_release";

    /**
     * Error codes are numeric strings, not ints. They are not listed in numeric order: 6005 comes
     * after 6008, 6006 and 6007.
     */
    public static final String INIT_FAIL = "6000";
    public static final String SURVEY_FAIL = "6002";
    public static final String SURVEY_CALLBACK_FAIL = "6003";
    public static final String GET_SURVEY_INFO_CALLBACK_FAIL = "6008";
    public static final String RE_SURVEY_FAIL = "6006";
    public static final String RE_SURVEY_CALLBACK_FAIL = "6007";
    public static final String SURVEY_INFO_NOTIFY_FAIL = "6005";

    /**
     * The two key names have values equal to their own identifiers minus the _SP suffix.
     */
    public static final String SURVEY_USER_INFO_SP = "SURVEY_USER_INFO";
    public static final String CONFIG_LAST_FETCH_TIME_SP = "CONFIG_LAST_FETCH_TIME";

    /**
     * Nine of the sixteen SDK_ strings further down are one of these names with an sdk_ prefix,
     * such as sdk_online_time. Others, such as sdk_is_limited_pay and sdk_remaining_amount, have
     * no plain twin in this group.
     */
    public static final String VERIFIED = "verified";
    public static final String IS_ADULT = "is_adult";
    public static final String IS_LIMITED = "is_limited";
    public static final String IS_HOLIDAY = "is_holiday";
    public static final String ONLINE_TIME = "online_time";
    public static final String REMAINING_TIME = "remaining_time";
    public static final String LIMIT_TIME = "limit_time";
    public static final String ALLOW_CHARGE = "allow_charge";
    public static final String REMAINING_CHARGE = "remaining_charge";
    public static final String CHANNEL_LIMIT = "channel_limit";
    public static final String PAY_LIMIT = "pay_limit";
    public static final String MONTH_PAY_LIMIT = "month_pay_limit";
    public static final String DAY_AMOUNT = "day_amount";
    public static final String MONTH_AMOUNT = "month_amount";
    public static final String LOGIN_LIMITED_CODE = "login_limited_code";
    public static final String CHARGE_LIMITED_CODE = "charge_limited_code";

    /**
     * Unlike its neighbours this ID is an int, as is SDK_VERFIY_FROM_GAMECLIENT_START_ID. Neither
     * can go where a String event ID is expected without conversion.
     */
    public static final int SDK_INIT_FAIL_ID = 6002;
    /**
     * String event IDs mostly come in sdk_c_<step>_start, _fail and _succ triples, with the same
     * prefix shared by all three.
     */
    public static final String SDK_INIT_START_ID = "sdk_c_init_start";
    public static final String SDK_INIT_SUCC_ID = "sdk_c_init_succ";

    public static final String SDK_ONLINE_TIME = "sdk_online_time";
    public static final String SDK_REMAINING_TIME = "sdk_remaining_time";
    public static final String SDK_IS_HOLIDAY = "sdk_is_holiday";
    public static final String SDK_IS_LIMITED_LOGIN = "sdk_is_limited_login";
    public static final String SDK_LIMIT_TIME = "sdk_limit_time";
    public static final String SDK_IS_LIMITED_PAY = "sdk_is_limited_pay";
    public static final String SDK_DAY_CUMULATIVE_AMOUNT = "sdk_day_cumulative_amount";
    public static final String SDK_MONTH_CUMULATIVE_AMOUNT = "sdk_month_cumulative_amount";
    public static final String SDK_REMAINING_AMOUNT = "sdk_remaining_amount";
    public static final String SDK_LIMIT_AMOUNT  = "sdk_limit_amount";
    public static final String SDK_MONTH_LIMIT_AMOUNT  = "sdk_month_limit_amount";
    public static final String SDK_VERIFIED  = "sdk_verified";
    public static final String SDK_IS_ADULT  = "sdk_is_adult";
    public static final String SDK_CHANNEL_LIMIT  = "sdk_channel_limit";
    public static final String SDK_LOGIN_LIMITED_CODE  = "sdk_login_limited_code";
    public static final String SDK_CHARGE_LIMITED_CODE  = "sdk_charge_limited_code";

    /**
     * Key names for an error code and its message, separate from the event IDs.
     */
    public static final String SDK_ERR_CODE = "sdk_err_code";
    public static final String SDK_ERR_MSG = "sdk_err_msg";

    public static final String SDK_VERFIY_START_ID = "sdk_c_verify_start";
    public static final String SDK_VERFIY_FAIL_ID = "sdk_c_verify_fail";
    public static final String SDK_VERFIY_SUCC_ID = "sdk_c_verify_succ";

    public static final String SDK_VERFIY_CHANGED_START_ID = "sdk_c_verify_changed_start";
    public static final String SDK_VERFIY_CHANGED_FAIL_ID = "sdk_c_verify_changed_fail";
    public static final String SDK_VERFIY_CHANGED_SUCC_ID = "sdk_c_verify_changed_succ";

    public static final String SDK_CONNECT_TCP_START_ID = "sdk_c_connect_tcp_start";
    /**
     * This failure ID alone ends in _and_retry, so it does not fit the plain _fail suffix of the
     * other triples.
     */
    public static final String SDK_CONNECT_TCP_FAIL_ID = "sdk_c_connect_tcp_fail_and_retry";
    public static final String SDK_CONNECT_TCP_SUCC_ID = "sdk_c_connect_tcp_succ";

    public static final String SDK_C_INTERFLOW_AUTHENTICATION_START = "sdk_c_interflow_authentication_start";
    public static final String SDK_C_INTERFLOW_AUTHENTICATION_FAIL = "sdk_c_interflow_authentication_fail";
    public static final String SDK_C_INTERFLOW_AUTHENTICATION_SUCC = "sdk_c_interflow_authentication_succ";

    /**
     * The two receive IDs stand alone with no start, fail or succ partners. The
     * notice-to-gameclient IDs form a normal triple.
     */
    public static final String SDK_RECEIVE_USER_STATUS_CHANGE_ID = "sdk_c_receive_user_status_change";
    public static final String SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_START_ID = "sdk_c_notice_user_status_change_to_gameclient_start";
    public static final String SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID = "sdk_c_notice_user_status_change_to_gameclient_fail";
    public static final String SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_SUCC_ID = "sdk_c_notice_user_status_change_to_gameclient_succ";
    public static final String SDK_RECEIVE_USER_LOGIN_STATUS_CHANGE_ID = "sdk_c_receive_user_login_status_change";

    /**
     * The start of the verify-from-gameclient triple is the int here, while its fail and succ
     * partners are strings.
     */
    public static final int SDK_VERFIY_FROM_GAMECLIENT_START_ID = 6109;
    public static final String SDK_VERFIY_FROM_GAMECLIENT_FAIL_ID = "sdk_c_verify_from_gameclient_fail";
    public static final String SDK_VERFIY_FROM_GAMECLIENT_SUCC_ID = "sdk_c_verify_from_gameclient_succ";

    public static final String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_START_ID = "sdk_c_verify_changed_from_gameclient_start";
    public static final String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_FAIL_ID = "sdk_c_verify_changed_from_gameclient_fail";
    public static final String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_SUCC_ID = "sdk_c_verify_changed_from_gameclient_succ";

    /**
     * The last triple follows the same start, fail and succ naming as the others.
     */
    public static final String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID = "sdk_c_check_verified_status_from_gameclient_start";
    public static final String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_FAIL_ID = "sdk_c_check_verified_status_from_gameclient_fail";
    public static final String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID = "sdk_c_check_verified_status_from_gameclient_succ";
}
