/*
 * Maps layout names to int identifiers through public static, non-final fields. Several names come
 * in full and reduced pairs, such as options with options_min and shareview with shareview_min.
 */
package app.resources;

public abstract class LayoutRes {
	public static int activity_main=0x7f0d001c;
	public static int activity_main_no_actionbar=0x7f0d001d;
	public static int activity_splash=0x7f0d001e;
	public static int imageview=0x7f0d0035;
	public static int imageview_pro=0x7f0d0036;
	public static int listrow=0x7f0d0037;
	public static int managerview=0x7f0d0038;
	public static int options=0x7f0d005a;
	public static int options_min=0x7f0d005b;
	public static int pageview=0x7f0d005c;
	public static int pop=0x7f0d005d;
	public static int shareview=0x7f0d0061;
	public static int shareview_min=0x7f0d0062;
	public static int trivia=0x7f0d0064;
}
