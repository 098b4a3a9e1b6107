/*
 * Collects fixed integer ids for the library's dialog and message strings and the patcher's
 * messages as public static final fields. The values are written out here rather than read from
 * generated resources, so they must stay equal to the app's actual resource ids or lookups will
 * resolve to the wrong string or fail.
 */
package kr.co.sysavan.ssiap;

/**
 * UI에 사용되는 리소스 ID 
 *
 */
public final class UiResourceIds {
	/**
	 * A blank final that is assigned in the static initializer below. A field like this is not a
	 * compile-time constant, so other classes read its value at run time instead of copying it
	 * into their own code.
	 */
	public final static int ssiap_already_purchased;
	/**
	 * Initialized in place, so this is a compile-time constant that other classes copy in when
	 * they compile; changing it means recompiling those classes.
	 */
	public final static int ssiap_btn_cancel = 2130968608;
	public final static int ssiap_btn_confirm;
	public final static int ssiap_btn_no;
	public final static int ssiap_btn_yes;
	public final static int ssiap_canceled_purchase;
	public final static int ssiap_check_bought_history;
	public final static int ssiap_complete_purchase;
	public final static int ssiap_confirm_purchase;
	public final static int ssiap_fail_etc;
	public final static int ssiap_fail_maintenance;
	public final static int ssiap_fail_network;
	public final static int ssiap_fail_restore;
	public final static int ssiap_popup_title_confirm;
	public final static int ssiap_processing_consume;
	public final static int ssiap_processing_purchase;
	public final static int ssiap_succ_restore;
	public final static int ssiap_alert_title_info = 2130968606;
	public final static int sspatcher_check_update = 2130968624;
	public final static int sspatcher_dlg_cancel = 2130968625;
	public final static int sspatcher_dlg_confirm = 2130968626;
	public final static int sspatcher_dlg_update = 2130968627;
	public final static int sspatcher_fatal_dlg_title = 2130968628;
	public final static int sspatcher_fatal_failed_to_connect_to_server = 2130968629;
	public final static int sspatcher_network_airplane = 2130968630;
	public final static int sspatcher_network_file_invalid = 2130968631;
	public final static int sspatcher_network_file_not_downloaded = 2130968632;
	public final static int sspatcher_network_not_available = 2130968633;
	public final static int sspatcher_network_timeout = 2130968634;
	public final static int sspatcher_notice_dlg_title = 2130968635;
	public final static int sspatcher_patcher_updating_now = 2130968636;
	
	static {
		// The static initializer must assign each blank final declared above exactly once, or the
		// class does not compile. It runs once, when the class is first initialized.
		ssiap_already_purchased = 2130968607;
		ssiap_btn_confirm = 2130968609;
		ssiap_btn_no = 2130968610;
		ssiap_btn_yes = 2130968611;
		ssiap_canceled_purchase = 2130968612;
		ssiap_check_bought_history = 2130968613;
		ssiap_complete_purchase = 2130968614;
		ssiap_confirm_purchase = 2130968615;
		ssiap_fail_etc = 2130968616;
		ssiap_fail_maintenance = 2130968617;
		ssiap_fail_network = 2130968618;
		ssiap_fail_restore = 2130968619;
		ssiap_popup_title_confirm = 2130968620;
		ssiap_processing_consume = 2130968621;
		ssiap_processing_purchase = 2130968622;
		ssiap_succ_restore = 2130968623;
	}
}
