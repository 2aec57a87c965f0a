/*
 * Holds only constants, so every form and table shares the same Font and Color objects.
 */
package com.soltevo.gui;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours shared by the applets' forms and tables.
 */
public
class StyleMgr
{
	public static final Font	FONT_NORMAL = new Font("SansSerif", Font.PLAIN, 12);
	
	public static final Font	TABLE_NULL_FONT = new Font("SansSerif", Font.ITALIC, 12);
	public static final Font	TABLE_HEAD_FONT = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font	TABLE_CELL_FONT = new Font("SansSerif", Font.PLAIN, 11);
	
	public static final Color	TABLE_NULL_COLOR = Color.gray;
	/**
	 * Besides the table header, TabFormMgr uses this as the selected tab's background.
	 */
	public static final Color	TABLE_HEAD_BGCOLOR = new Color(0x33, 0x66, 0x99);
	public static final Color	TABLE_HEAD_COLOR = Color.white;
	public static final Color	TABLE_CELL_BGCOLOR1 = Color.white;
	public static final Color	TABLE_CELL_BGCOLOR2 = new Color(0xEE, 0xEE, 0xEE);
	public static final Color	TABLE_CELL_COLOR = Color.black;
}
