/*
 * A MIDlet that shows one GameClock canvas and runs a background thread repainting it at a steady
 * pace; shutdown closes the sounds and ends the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    public Thread gameThread;
    public GameClock canvas;
    public static GameMIDlet instance;
    public long frameTime;
    public static short baseDelay = 100;

    public GameMIDlet() {
        canvas = new GameClock();
        GameMIDlet.instance = this;
        gameThread = new Thread(this);
        gameThread.start();
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        gameThread = null;
    }

    public static void shutdown() {
        SoundManager.closeAll();
        GameMIDlet.instance.destroyApp(true);
        GameMIDlet.instance.notifyDestroyed();
        GameMIDlet.instance = null;
    }

    public void run() {
        // The loop ends when destroyApp clears gameThread; exceptions are swallowed so a failed
        // frame does not stop it.
        while (gameThread != null) {
            try {

                frameTime = System.currentTimeMillis();
                canvas.repaint();
                frameTime = System.currentTimeMillis() - frameTime;

                // A fast frame sleeps out the rest of baseDelay, so 30 ms of work sleeps 70 ms; 80
                // ms or more sleeps only 20 ms.
                if (frameTime < 80) {
                    Thread.sleep(baseDelay - frameTime);
                } else {
                    Thread.sleep(20);
                }
            } catch (Exception e) {
            }
        }
    }
}
