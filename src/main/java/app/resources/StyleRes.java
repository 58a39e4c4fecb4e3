/*
 * Holds style identifiers in mutable public static fields. LoadingDialog passes newDialog to the
 * Dialog constructor as its theme, so reassigning that field changes the theme of loading dialogs
 * built afterwards.
 */
package app.resources;

public abstract class StyleRes {
	public static int AppBaseTheme=0x7f130005;
	public static int AppTheme=0x7f130027;
	public static int FullscreenActionBarStyle=0x7f1300c4;
	public static int FullscreenTheme=0x7f1300c5;
	public static int bigPhoto=0x7f13018c;
	public static int myButton=0x7f1301a9;
	public static int myDialog=0x7f1301aa;
	public static int myTextAppearance=0x7f1301ab;
	public static int newDialog=0x7f1301ac;
	public static int oldDialog=0x7f1301ad;
	public static int poptext=0x7f1301ae;
	public static int poptextbold=0x7f1301af;
	public static int poptexter=0x7f1301b0;
	public static int textButton=0x7f1301b1;
}
