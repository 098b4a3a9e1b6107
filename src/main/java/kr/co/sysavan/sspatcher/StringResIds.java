/*
 * Holds int constants, some set at declaration and the rest set in a static initializer.
 */
package kr.co.sysavan.sspatcher;

public final class StringResIds {
    /**
     * These five are initialised with constant expressions, so Java treats them as compile-time
     * constants and copies their values into any class that uses them.
     */
    public static final int sspatcher_network_airplane = 2130968630;
    public static final int sspatcher_network_file_invalid = 2130968631;
    public static final int sspatcher_network_file_not_downloaded = 2130968632;
    public static final int sspatcher_network_not_available = 2130968633;
    public static final int sspatcher_network_timeout = 2130968634;
    /**
     * These are blank finals assigned in the static block below, so they are not compile-time
     * constants; readers load them from this class when it is initialised.
     */
    public static final int sspatcher_check_update;
    public static final int sspatcher_dlg_cancel;
    public static final int sspatcher_dlg_confirm;
    public static final int sspatcher_dlg_update;
    public static final int sspatcher_fatal_dlg_title;
    public static final int sspatcher_fatal_failed_to_connect_to_server;
    public static final int sspatcher_notice_dlg_title;
    public static final int sspatcher_patcher_updating_now;

    static {
        sspatcher_check_update = 2130968624;
        sspatcher_dlg_cancel = 2130968625;
        sspatcher_dlg_confirm = 2130968626;
        sspatcher_dlg_update = 2130968627;
        sspatcher_fatal_dlg_title = 2130968628;
        sspatcher_fatal_failed_to_connect_to_server = 2130968629;
        sspatcher_notice_dlg_title = 2130968635;
        sspatcher_patcher_updating_now = 2130968636;
    }
}
