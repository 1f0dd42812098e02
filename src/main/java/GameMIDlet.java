/*
 * Lifecycle callbacks for the platform. The first startApp creates, shows and starts the shared
 * canvas and records the MIDlet for GameEngine. Later startApp calls resume the canvas after
 * pauseApp has paused it, and destroyApp stops it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    public void startApp()
    {
        if (GameEngine.canvas == null) {
            GameEngine.midlet = this;
            GameEngine.canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(GameEngine.canvas);
            GameEngine.canvas.start();
        } else {
            GameEngine.canvas.resume();
        }
    }

    public void pauseApp()
    {
        GameEngine.canvas.pause();
    }

    public void destroyApp(boolean unconditional)
    {
        GameEngine.canvas.stop();
    }
}
