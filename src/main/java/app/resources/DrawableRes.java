/*
 * Maps drawable names to int identifiers in public static, non-final fields, so the values can be
 * reassigned at run time and cannot appear as switch case labels. The class is abstract and has no
 * instance members, so it acts only as a namespace.
 */
package app.resources;

public abstract class DrawableRes {
	public static int background=0x7f0800df;
	public static int bluebackground=0x7f0800e0;
	public static int borders=0x7f0800e1;
	public static int cmt=0x7f0800ea;
	public static int done=0x7f0800fe;
	public static int download=0x7f0800ff;
	public static int face=0x7f080100;
	public static int facebook=0x7f080101;
	public static int fivestars=0x7f080102;
	public static int graynotification=0x7f080105;
	public static int grayringtone=0x7f080106;
	public static int ic_launcher=0x7f080107;
	public static int ic_launcher_background=0x7f080108;
	public static int icon=0x7f080109;
	public static int important=0x7f08010a;
	public static int lady=0x7f08010b;
	public static int mug=0x7f08010c;
	public static int next=0x7f08010d;
	public static int notification=0x7f08010e;
	public static int previous=0x7f08011b;
	public static int rat=0x7f08011c;
	public static int rating=0x7f08011d;
	public static int recommended=0x7f08011e;
	public static int refresh=0x7f08011f;
	public static int ringtone=0x7f080120;
	/**
	 * The santa_jump fields numbered 1 to 7 hold consecutive values in the same order as their
	 * suffixes. santajump, which has no number, is a separate field with its own value.
	 */
	public static int santa_jump_1=0x7f080121;
	public static int santa_jump_2=0x7f080122;
	public static int santa_jump_3=0x7f080123;
	public static int santa_jump_4=0x7f080124;
	public static int santa_jump_5=0x7f080125;
	public static int santa_jump_6=0x7f080126;
	public static int santa_jump_7=0x7f080127;
	public static int santajump=0x7f080128;
	public static int shar=0x7f080129;
	public static int share=0x7f08012a;
	public static int splash=0x7f08012b;
	public static int trivia=0x7f08012f;
}
