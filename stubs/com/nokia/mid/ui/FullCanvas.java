/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas (Nokia UI API), which no
 * registry serves: a Canvas that takes the whole screen. Only what MyCar's
 * splash needs; it is not Nokia's class.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand here does not throw IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
