package com.pelverio.utils;

/**
 * State shared between the screens.
 */
public class CutPasteUtils {
	/**
	 * True once the cut-out screen has saved a cut-out for the editor; the start screen resets it.
	 */
	public static boolean isPathSelected = false;
}
