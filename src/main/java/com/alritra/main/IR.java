/*
 * Groups int identifiers for layouts, drawables and strings into nested static classes, so callers
 * can write names such as IR.string.app_name. Every field is a public static final int set from a
 * literal. The compiler therefore copies each value into the code that reads it, and a changed
 * number only takes effect in callers once they are recompiled. The values are literals rather
 * than references to generated ids, so they stay as written when resources are rebuilt. attr, anim
 * and style declare no fields.
 */
package com.alritra.main;

/** 资源ID
 * 
 */
public final class IR {
    /**
     * Only one layout id is declared here; any other layout needs its own field with its matching
     * number.
     */
    public static final class layout {
        /**
         * The trailing semicolons after these nested class bodies are empty member declarations
         * and have no effect.
         */
        public static final int activity_enteractivity = 2131427378;
    };

    public static final class drawable {
        public static final int icon = 2131165444;
        /**
         * The two splash ids are consecutive numbers, 2131165607 and 2131165608, in the same order
         * as their names.
         */
        public static final int splash_alritra = 2131165607;
        public static final int splash_alritra1 = 2131165608;

    };

    /**
     * Declared empty, so a reference such as IR.attr.x fails to compile until a field is added.
     */
    public static final class attr {
    };

    public static final class anim {
    };

    public static final class style {
    };

    /**
     * Each field here holds only an int id; the text a name refers to is not stored in this class.
     * The ids are not kept in numeric order. For example, adTrace_namespace (2131624005) is listed
     * before adTrace_aid (2131624004), so find an entry by its name, never by position.
     */
    public static final class string {
        /*ADTrace*/
        public static final int adTrace_namespace = 2131624005;
        public static final int adTrace_aid = 2131624004;

        /*Alritra*/
        public static final int alritra_channelName = 2131624389;
        /**
         * The alritra_ prefix is split across two groups; a second run starts at alritra_appId
         * further down, so search both when adding or checking a name.
         */
        public static final int alritra_all_sdk = 2131624385;
        public static final int alritra_main_channel = 2131624405;
        public static final int alritra_login_sdk = 2131624403;
        public static final int alritra_pay_sdk = 2131624409;
        public static final int alritra_sub_channel = 2131624412;
        public static final int alritra_passwd_login = 2131624407;
        public static final int alritra_thirdLogin = 2131624413;
        public static final int alritra_login_tips = 2131624404;
        public static final int alritra_login_lotteries = 2131624402;
        public static final int alritra_pay_properties = 2131624408;
        public static final int alritra_third_properties = 2131624415;
        public static final int alritra_third_exit = 2131624414;
        /**
         * These chinaMobile_ ids are separate from the chinaMobile_tuyou_ ids declared later in
         * this class.
         */
        public static final int chinaMobile_appID = 2131624059;
        public static final int chinaMobile_appKey = 2131624060;
        public static final int chinaMobile_secretKey = 2131624061;
        public static final int wannew_appID = 2131624433;
        public static final int wannew_secretKey = 2131624434;
        public static final int huaWei_appId = 2131624204;
        public static final int huaWei_appKey = 2131624205;
        public static final int huaWei_payId = 2131624206;
        public static final int nearme_appId = 2131624269;
        public static final int nearme_appKey = 2131624270;
        public static final int nearme_appSecret = 2131624271;
        public static final int uc_cpId = 2131624429;
        public static final int uc_appId = 2131624428;
        public static final int vivo_appId = 2131624432;
        public static final int pps_appId = 2131624287;
        public static final int pps_appKey = 2131624288;
        public static final int lenovo_appID = 2131624212;
        public static final int lenovo_appKey = 2131624213;
        public static final int newYinHe_appID = 2131624275;
        public static final int newYinHe_clientID = 2131624276;
        public static final int duoku_gameID = 2131624084;
        public static final int duoku_secret = 2131624085;
        public static final int duoku_ProductKey = 2131624083;
        public static final int ty_server_url = 2131624427;

        /**
         * version and localversion are two separate ids, 2131624431 and 2131624216.
         */
        public static final int version = 2131624431;
        public static final int localversion = 2131624216;
        public static final int app_name = 2131624052;
        public static final int hello_world = 2131624201;
        public static final int menu_settings = 2131624229;
        public static final int slogen1 = 2131624371;
        public static final int slogen2 = 2131624372;
        public static final int slogen3 = 2131624373;
        public static final int slogen4 = 2131624374;
        public static final int starting_email = 2131624380;
        public static final int startup = 2131624381;
        public static final int net_error_tip = 2131624272;
        public static final int noservice = 2131624279;
        public static final int close = 2131624074;
        public static final int clear_state = 2131624072;
        public static final int crashed = 2131624077;
        public static final int crashtitle = 2131624078;
        public static final int report = 2131624292;
        public static final int get_log_failed = 2131624197;
        public static final int getting_log = 2131624198;
        public static final int create_user = 2131624079;
        public static final int forceExit = 2131624134;
        public static final int screen_orientation = 2131624293;
        //pay
        public static final int YiSdkPay_appID = 2131623957;
        /**
         * Within this group, merID (2131623959) comes before channel (2131623958), so the listing
         * order does not follow the numbers.
         */
        public static final int YiSdkPay_merID = 2131623959;
        public static final int YiSdkPay_channel = 2131623958;

        public static final int proj_project_id = 2131624289;
        public static final int laohu_URL = 2131624210;
        public static final int laohu_secretKey = 2131624211;
        public static final int protocol_url = 2131624290;
        public static final int common_protocol_content_2 = 2131624076;
        public static final int common_protocol_content_1 = 2131624075;
        public static final int aipay_appID = 2131624049;
        public static final int aipay_appKey = 2131624050;
        public static final int title_activity_qqstart = 2131624384;
        public static final int mz_appId = 2131624267;
        public static final int mz_appKey = 2131624268;
        public static final int uninstall_url = 2131624430;
        public static final int alritra_appId = 2131624386;
        public static final int alritra_appKey = 2131624387;
        public static final int alritra_gameId = 2131624392;
        public static final int alritra_clientId = 2131624390;
        public static final int alritra_product = 2131624410;
        public static final int alritra_packageName = 2131624406;
        public static final int alritra_versionName = 2131624416;
        public static final int alritra_gameName = 2131624393;
        public static final int alritra_subGameName = 2131624411;
        public static final int alritra_cloudId = 2131624391;
        public static final int jd_appKey = 2131624209;
        /**
         * TYMLD_secretKey and TY_secretKey are adjacent numbers, 2131623949 and 2131623950,
         * although they are declared apart.
         */
        public static final int TYMLD_secretKey = 2131623949;
        public static final int alritra_version_number = 2131624417;
        public static final int chinaUnicom_appID = 2131624065;
        public static final int alritra_build_number = 2131624388;
        public static final int chinaMobile_tuyou_appKey = 2131624063;
        public static final int chinaMobile_tuyou_secretKey = 2131624064;
        public static final int chinaMobile_tuyou_appID = 2131624062;
        public static final int TY_secretKey = 2131623950;
        public static final int weakChinaMobile_appKey = 2131624436;
        public static final int weakChinaMobile_appID = 2131624435;
        public static final int youku_appId = 2131624448;
        public static final int youku_appKey = 2131624449;
        public static final int youku_payKey = 2131624450;
        public static final int xiaomidanji_appKey = 2131624447;
        public static final int xiaomidanji_appID = 2131624446;
        public static final int xiaomi_appKey = 2131624445;
        public static final int xiaomi_appID = 2131624444;
        /**
         * The JRTT, WX, WB and TXWB fields keep their upper-case names; callers must spell them
         * exactly as written.
         */
        public static final int JRTT_clientSecret = 2131623942;
        public static final int JRTT_clientId = 2131623941;
        public static final int WXAPPKEY = 2131623956;
        public static final int WXAPPID = 2131623955;
        public static final int WBAPPKEY = 2131623952;
        public static final int WBAPPSecret = 2131623953;
        public static final int WBAPPURL = 2131623954;
        public static final int TXWBAPPKEY = 2131623946;
        public static final int TXWBAPPSecret = 2131623947;
        public static final int TXWBAPPURL = 2131623948;
        public static final int zhangyue_privateKey = 2131624457;
        public static final int zhangyue_merId = 2131624456;
        public static final int zhangyue_appId = 2131624455;
        public static final int chinaUnicom_prmCode = 2131624069;
        public static final int chinaUnicom_telephone = 2131624070;
        public static final int chinaUnicom_gameName = 2131624068;
        public static final int chinaUnicom_company = 2131624066;
        public static final int chinaUnicom_cpid = 2131624067;
        public static final int woStore_appID = 2131624437;
        public static final int woStore_channelId = 2131624438;
        public static final int woStore_company = 2131624439;
        public static final int woStore_cpCode = 2131624440;
        public static final int woStore_cpId = 2131624441;
        public static final int woStore_gameName = 2131624442;
        public static final int woStore_telephone = 2131624443;
        public static final int third_with_single = 2131624383;
        public static final int datacache = 2131624082;
        public static final int feixin_appId = 2131624128;
        public static final int feixin_appKey = 2131624129;
        public static final int hideLocalAccount = 2131624202;
        public static final int momo_appKey = 2131624230;
        public static final int momo_appSecriet = 2131624231;
        public static final int lenovodanji_appID = 2131624214;
        public static final int yy_appKey = 2131624452;
        public static final int yy_appId = 2131624451;
        public static final int yyh_chnid = 2131624454;
        public static final int yyh_appID = 2131624453;

        /**
         * The five sm ids cover 2131624375 to 2131624379. They are listed from highest to lowest,
         * except that smfillincode (…376) follows smbusinesscode (…375).
         */
        public static final int smtop2 = 2131624379;
        public static final int smphonenumber = 2131624378;
        public static final int smgamecode = 2131624377;
        public static final int smbusinesscode = 2131624375;
        public static final int smfillincode = 2131624376;
        /**
         * single_login is the lowest id in this final run, at 2131624370.
         */
        public static final int single_login = 2131624370;

    };

}
