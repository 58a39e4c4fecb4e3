/*
 * Maps string names to int identifiers in public static, non-final fields. Because they are not
 * compile-time constants, they cannot be switch case labels, and a reassignment is seen by every
 * later reader. The abstract class holds no instance state and only groups these values.
 */
package app.resources;

public abstract class StringRes {
	/**
	 * activate and activated are separate fields with separate values, so code that shows a before
	 * state and an after state must pick each one explicitly.
	 */
	public static int activate=0x7f12001b;
	public static int activated=0x7f12001c;
	public static int app_name=0x7f120054;
	public static int audio_stop=0x7f120076;
	public static int check_connection=0x7f120077;
	public static int christmasgame=0x7f120078;
	public static int close=0x7f120079;
	/**
	 * The dialog_ fields hold consecutive values from dialog_delete to dialog_yes. The info_,
	 * menu_ and title_ prefixes below also hold consecutive values within each prefix.
	 */
	public static int dialog_delete=0x7f12008d;
	public static int dialog_help=0x7f12008e;
	public static int dialog_install=0x7f12008f;
	public static int dialog_no=0x7f120090;
	public static int dialog_rate=0x7f120091;
	public static int dialog_yes=0x7f120092;
	public static int discount=0x7f120093;
	public static int download=0x7f120094;
	public static int dummy_button=0x7f120095;
	public static int dummy_content=0x7f120096;
	public static int error_resources=0x7f120097;
	public static int error_ringtone_manager=0x7f120098;
	public static int facebook=0x7f120099;
	public static int friends=0x7f12009d;
	public static int image_des=0x7f12009e;
	public static int info_activate=0x7f12009f;
	public static int info_deleted=0x7f1200a0;
	public static int info_installed=0x7f1200a1;
	public static int info_promo_play=0x7f1200a2;
	public static int lady=0x7f1200a3;
	public static int manager_notif=0x7f1200a4;
	public static int manager_ring=0x7f1200a5;
	public static int menu_apps=0x7f1200a6;
	public static int menu_download=0x7f1200a7;
	public static int menu_help=0x7f1200a8;
	public static int menu_home=0x7f1200a9;
	public static int menu_installed=0x7f1200aa;
	public static int menu_manager=0x7f1200ab;
	public static int menu_rate=0x7f1200ac;
	public static int needperm=0x7f1200b0;
	public static int newgame=0x7f1200b1;
	public static int no_connection=0x7f1200b2;
	public static int notifications=0x7f1200b3;
	public static int options=0x7f1200be;
	public static int playnow=0x7f1200bf;
	public static int share=0x7f1200c8;
	public static int shop=0x7f1200c9;
	public static int shopname=0x7f1200ca;
	public static int splash_des=0x7f1200cb;
	public static int title_activity_manager=0x7f1200cd;
	public static int title_activity_splash=0x7f1200ce;
	/**
	 * title_download and title_installed pair with menu_download and menu_installed by name, but
	 * they hold different values.
	 */
	public static int title_download=0x7f1200cf;
	public static int title_installed=0x7f1200d0;
	public static int title_main=0x7f1200d1;
	public static int title_promo=0x7f1200d2;
	public static int title_promo_play=0x7f1200d3;
	public static int trivia=0x7f1200d4;
	public static int trivia_intro=0x7f1200d5;
	public static int version=0x7f1200d6;
	public static int writeperm=0x7f1200d8;
}
