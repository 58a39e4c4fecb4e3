/*
 * Maps names to int identifiers in 39 public static, non-final fields, each with a distinct value.
 * Since the fields are not final they are not compile-time constants, so they cannot be switch
 * case labels, and reassigning one changes what all later readers get.
 */
package app.resources;

public abstract class RawRes {
	/**
	 * Name endings differ (_12, 12, 3 or none), so any code that looks fields up by name string
	 * must match each name exactly rather than build it from a pattern.
	 */
	public static int angelic_herald_trumpet_12=0x7f110000;
	public static int baby_christmas12=0x7f110004;
	public static int bethlehem_12=0x7f110005;
	public static int boney_m_feliz_navidad=0x7f110006;
	public static int boy_santa_lap_12=0x7f110007;
	public static int carol_of_bells_12=0x7f110008;
	public static int christmas_bells12=0x7f110009;
	public static int christmas_chimes12=0x7f11000a;
	public static int christmas_cool12=0x7f11000b;
	public static int christmas_dogs12=0x7f11000c;
	public static int christmas_flute12=0x7f11000d;
	public static int church_bell_chimes_12=0x7f11000e;
	public static int drummer_boy_12=0x7f11000f;
	public static int frosty_12=0x7f110010;
	public static int girl_santa_lap_12=0x7f110011;
	public static int happy_new_year12=0x7f110012;
	public static int ho_ho_ho12=0x7f110013;
	public static int hohoho3=0x7f110014;
	public static int jazz_jingle12=0x7f110015;
	public static int joy_to_the_world_12=0x7f110016;
	public static int look_like_christmas_12=0x7f110017;
	public static int natal_coracao_de_papelao=0x7f110018;
	public static int navidad_a_la_huella=0x7f110019;
	public static int noel_bonhomme_de_neige=0x7f11001a;
	public static int o_christmas_tree_12=0x7f11001b;
	public static int o_holy_night_12=0x7f11001c;
	public static int piano_merry12=0x7f11001e;
	public static int realms_of_glory_12=0x7f11001f;
	public static int rudolph_12=0x7f110020;
	public static int santa_santa_baby=0x7f110021;
	public static int saxophone12=0x7f110022;
	public static int silent_night_box_12=0x7f110023;
	public static int sleighbells_12=0x7f110024;
	public static int sugar_plum_12=0x7f110025;
	public static int weihnacht_ohtannenbaum=0x7f110026;
	public static int weihnacht_weisse_weihnachten=0x7f110027;
	public static int what_child_12=0x7f110028;
	public static int wish_you_a_merry_12=0x7f110029;
	public static int xmas_techno12=0x7f11002a;
}
