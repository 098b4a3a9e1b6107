package kr.co.sysavan.ssgamelib;

public final class R$string {
    public static final int app_name = 0x7f04003d;
    public static final int ssboard_app_name = 0x7f040042;
    public static final int sscoupon_app_name = 0x7f040043;
    public static final int ssiap_alert_title_info = 0x7f04001e;
    public static final int ssiap_already_purchased = 0x7f04001f;
    public static final int ssiap_btn_cancel = 0x7f040020;
    public static final int ssiap_btn_confirm = 0x7f040021;
    public static final int ssiap_btn_no = 0x7f040022;
    public static final int ssiap_btn_yes = 0x7f040023;
    public static final int ssiap_canceled_purchase = 0x7f040024;
    public static final int ssiap_check_bought_history = 0x7f040025;
    public static final int ssiap_complete_purchase = 0x7f040026;
    public static final int ssiap_confirm_purchase = 0x7f040027;
    public static final int ssiap_fail_etc = 0x7f040028;
    public static final int ssiap_fail_maintenance = 0x7f040029;
    public static final int ssiap_fail_network = 0x7f04002a;
    public static final int ssiap_fail_restore = 0x7f04002b;
    public static final int ssiap_popup_title_confirm = 0x7f04002c;
    public static final int ssiap_processing_consume = 0x7f04002d;
    public static final int ssiap_processing_purchase = 0x7f04002e;
    public static final int ssiap_succ_restore = 0x7f04002f;
    public static final int sspatcher_check_update = 0x7f040030;
    public static final int sspatcher_dlg_cancel = 0x7f040031;
    public static final int sspatcher_dlg_confirm = 0x7f040032;
    public static final int sspatcher_dlg_update = 0x7f040033;
    public static final int sspatcher_fatal_dlg_title = 0x7f040034;
    public static final int sspatcher_fatal_failed_to_connect_to_server = 0x7f040035;
    public static final int sspatcher_network_airplane = 0x7f040036;
    public static final int sspatcher_network_file_invalid = 0x7f040037;
    public static final int sspatcher_network_file_not_downloaded = 0x7f040038;
    public static final int sspatcher_network_not_available = 0x7f040039;
    public static final int sspatcher_network_timeout = 0x7f04003a;
    public static final int sspatcher_notice_dlg_title = 0x7f04003b;
    public static final int sspatcher_patcher_updating_now = 0x7f04003c;
}
