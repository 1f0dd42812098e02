/*
 * Runs the startup phase as static state shared by the canvas loop and the MIDlet. Each update
 * call adds elapsed wall time to loadingTime and then performs one load step: the settings, then
 * image 0, then image 2. paint hands the current step to ScreenPainter. Settings and images are
 * loaded lazily and cached, and an image's handle is simply its id, so getImage must run for an id
 * before drawImage or the size getters use it. Key events set and clear bits of
 * GameCanvas.keyMask, and soft key 1 stops the canvas and destroys the MIDlet.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class GameEngine
{
    public static GameCanvas canvas;
    public static MIDlet midlet;

    // Loading steps: the settings file, then images 0 and 2.
    public static final int loadStepCount = 3;
    /**
     * -1 means nothing is loaded yet; update raises it to 0, 1 and 2 in turn and then leaves it
     * there.
     */
    public static int loadStep = -1;
    public static long loadingTime;

    /**
     * Start of the interval not yet added to loadingTime; resume moves it forward so that paused
     * time is never counted.
     */
    private static long lastTime = System.currentTimeMillis();
    private static int[] settings;
    private static final Image[] images = new Image[3];

    public static final int getSetting(int n)
    {
        if (settings == null) {
            settings = new int[9];
            try {
                InputStream in = GameEngine.class.getResourceAsStream("/settings.txt");
                int i = 0;
                int c;
                // Each line holds one decimal number built digit by digit, so the bytes 1, 2,
                // newline, 7 give settings[0] = 12 and settings[1] = 7.
                while ((c = in.read()) != -1) {
                    if (c == '\n') {
                        i++;
                    } else {
                        settings[i] = settings[i]*10 + c - '0';
                    }
                }
                in.close();
            } catch (IOException ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        return settings[n];
    }

    public static final int getImage(int id)
    {
        if (images[id] == null) {
            try {
                images[id] = Image.createImage("/" + id + ".png");
            } catch (IOException ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        return id;
    }

    public static final void drawImage(int handle, Graphics g, int x, int y, int anchor)
    {
        g.drawImage(images[handle], x, y, anchor);
    }

    public static final int getImageWidth(int handle)
    {
        return images[handle].getWidth();
    }

    public static final int getImageHeight(int handle)
    {
        return images[handle].getHeight();
    }

    public static final void fillRect(Graphics g, int x, int y, int w, int h, int rgb)
    {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    public static final void drawProgressBar(Graphics g, int x, int y, int w, int h, int filled, int frameColor, int backColor, int fillColor, int lineColor)
    {
        g.setColor(frameColor);
        g.drawRect(x, y, w - 1, h - 1);
        fillRect(g, x + 1, y + 1, w - 2, h - 2, backColor);
        // Clips the fill to the interior width: with w = 148 the interior is 146 pixels, so filled
        // = 200 draws only 146.
        filled = Math.min(filled, w - 2);
        fillRect(g, x + 1, y + 1, filled, h - 2, fillColor);
        fillRect(g, x + 1, y + 1, filled, 1, lineColor);
    }

    public static final void update()
    {
        addTime();
        if (loadStep + 1 < loadStepCount) {
            loadStep++;
            if (loadStep == 0) {
                getSetting(0);
            } else {
                getImage(loadStep == 1 ? 0 : 2);
            }
        }
    }

    public static final void pause()
    {
        addTime();
    }

    private static void addTime()
    {
        long now = System.currentTimeMillis();
        loadingTime += now - lastTime;
        lastTime = now;
    }

    public static final void resume()
    {
        lastTime = System.currentTimeMillis();
    }

    public static final void paint(Graphics g)
    {
        ScreenPainter.paintProgress(loadStep, g);
    }

    public static final void keyPressed(int keyCode)
    {
        GameCanvas.keyMask |= GameCanvas.mapKeyCode(keyCode);
    }

    public static final void keyReleased(int keyCode)
    {
        GameCanvas.keyMask &= ~GameCanvas.mapKeyCode(keyCode);
    }

    public static final void softKeyPressed(int key)
    {
        if (key == 1) {
            canvas.stop();
            midlet.notifyDestroyed();
        }
    }
}
