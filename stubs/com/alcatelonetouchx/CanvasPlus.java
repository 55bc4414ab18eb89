// Stand-in for the phone maker's full-screen canvas, which is not available here: a plain MIDP
// Canvas that switches itself to full-screen mode.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {

    public CanvasPlus() {
        setFullScreenMode(true);
    }
}
