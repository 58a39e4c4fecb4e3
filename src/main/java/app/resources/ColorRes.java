/*
 * Maps colour names to int identifiers through public static fields. The fields are not final, so
 * they are not compile-time constants. None of them can serve as a switch case label, and any code
 * can reassign one, which changes the value every later reader sees.
 */
package app.resources;

public abstract class ColorRes {
	public static int black_overlay=0x7f060041;
	public static int color_app_bg=0x7f06004e;
	/**
	 * Names ending in _translucent pair with a base name where one exists, as color_app_bg does
	 * here.
	 */
	public static int color_app_bg_translucent=0x7f06004f;
	public static int color_app_splash_translucent=0x7f060050;
	public static int color_button_bg=0x7f060051;
	public static int color_button_text=0x7f060052;
	public static int color_dark=0x7f060053;
	public static int color_dark_blue=0x7f060054;
	public static int color_dark_translucent=0x7f060055;
	public static int color_darker_blue=0x7f060056;
	public static int color_dialog=0x7f060057;
	public static int color_dialog_button=0x7f060058;
	public static int color_dimming=0x7f060059;
	public static int color_hi=0x7f06005a;
	public static int color_light_gray=0x7f06005b;
	public static int color_list_translucent=0x7f06005c;
	public static int color_textview_bg=0x7f06005d;
	public static int color_textview_text=0x7f06005e;
	public static int color_title_translucent=0x7f06005f;
	public static int color_toast=0x7f060060;
	public static int color_trans=0x7f060061;
	public static int color_white=0x7f060062;
	public static int color_window_bar=0x7f060063;
	public static int color_yellow=0x7f060064;
}
