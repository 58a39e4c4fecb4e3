/*
 * Holds a single int identifier, actionbar, in a mutable public static field.
 */
package app.resources;

public abstract class MiscRes {
	public static int actionbar=0x7f0e0000;
}
