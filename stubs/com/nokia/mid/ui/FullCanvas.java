// Stand-in for the Nokia UI API class, which no registry serves: a plain Canvas.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
}
