/*
 * Holds int identifiers for two fade animations as mutable public static fields.
 */
package app.resources;

public abstract class AnimRes {
	public static int mainfadein=0x7f010019;
	public static int splashfadeout=0x7f01001a;
}
