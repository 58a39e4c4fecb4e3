/*
 * Maps view names to int identifiers held in public static, non-final fields. Because they are not
 * compile-time constants, code that dispatches on them must use if/else comparisons rather than
 * switch case labels, and any reassignment is seen by every later reader. The abstract class has
 * no instance members and serves only as a namespace.
 */
package app.resources;

public abstract class IdRes {
	public static int checked=0x7f0a00be;
	public static int download_button=0x7f0a00df;
	public static int goBack=0x7f0a0103;
	public static int goRight=0x7f0a0104;
	public static int install_button=0x7f0a011c;
	public static int managerList=0x7f0a012f;
	public static int managerTitle=0x7f0a0130;
	public static int menu_apps=0x7f0a0135;
	public static int menu_facebook=0x7f0a0136;
	public static int menu_help=0x7f0a0137;
	public static int menu_notifmanager=0x7f0a0138;
	public static int menu_options=0x7f0a0139;
	public static int menu_rate=0x7f0a013a;
	public static int menu_ringmanager=0x7f0a013b;
	public static int menu_share=0x7f0a013c;
	/**
	 * Left, Right and Title fields recur under several prefixes (myPage, options, promo,
	 * promomore, share, trivia). Each prefix has its own distinct values, so code that handles one
	 * prefix cannot reuse another prefix's fields.
	 */
	public static int myPageLeft=0x7f0a0145;
	public static int myPageList=0x7f0a0146;
	public static int myPageRight=0x7f0a0147;
	public static int myPageTitle=0x7f0a0148;
	public static int newgame=0x7f0a014f;
	/**
	 * Three numbered series follow: oprow runs from 1 to 6, while optrow and orow each run from 1
	 * to 7. A loop over one series by number must use that series' own upper bound.
	 */
	public static int oprow1=0x7f0a015b;
	public static int oprow2=0x7f0a015c;
	public static int oprow3=0x7f0a015d;
	public static int oprow4=0x7f0a015e;
	public static int oprow5=0x7f0a015f;
	public static int oprow6=0x7f0a0160;
	public static int optionsLeft=0x7f0a0161;
	public static int optionsRight=0x7f0a0162;
	public static int optionsTitle=0x7f0a0163;
	public static int optionscroller=0x7f0a0164;
	public static int optrow1=0x7f0a0165;
	public static int optrow2=0x7f0a0166;
	public static int optrow3=0x7f0a0167;
	public static int optrow4=0x7f0a0168;
	public static int optrow5=0x7f0a0169;
	public static int optrow6=0x7f0a016a;
	public static int optrow7=0x7f0a016b;
	public static int orow1=0x7f0a016c;
	public static int orow2=0x7f0a016d;
	public static int orow3=0x7f0a016e;
	public static int orow4=0x7f0a016f;
	public static int orow5=0x7f0a0170;
	public static int orow6=0x7f0a0171;
	public static int orow7=0x7f0a0172;
	/**
	 * The pop-prefixed fields name the cancel, head, img, submit and title parts of one group, and
	 * each has its own value.
	 */
	public static int popcancel=0x7f0a017f;
	public static int pophead=0x7f0a0180;
	public static int popimg=0x7f0a0181;
	public static int popsubmit=0x7f0a0182;
	public static int poptitle=0x7f0a0183;
	public static int promoDownload=0x7f0a018a;
	public static int promoImage=0x7f0a018b;
	public static int promoLeft=0x7f0a018c;
	public static int promoRight=0x7f0a018d;
	public static int promoTitle=0x7f0a018e;
	public static int promomoreImage=0x7f0a018f;
	public static int promomoreLeft=0x7f0a0190;
	public static int promomoreRight=0x7f0a0191;
	public static int promomoreTitle=0x7f0a0192;
	public static int rowdata=0x7f0a019f;
	public static int shareFriend=0x7f0a01b1;
	public static int shareHead=0x7f0a01b2;
	public static int shareImage=0x7f0a01b3;
	public static int shareLeft=0x7f0a01b4;
	public static int shareRight=0x7f0a01b5;
	public static int shareText=0x7f0a01b6;
	public static int shareTitle=0x7f0a01b7;
	public static int triviaImage=0x7f0a01fa;
	public static int triviaLayout=0x7f0a01fb;
	public static int triviaLeft=0x7f0a01fc;
	public static int triviaPromo=0x7f0a01fd;
	public static int triviaRight=0x7f0a01fe;
	public static int triviaText=0x7f0a01ff;
	public static int triviaTitle=0x7f0a0200;
	public static int viewPager=0x7f0a0209;
}
