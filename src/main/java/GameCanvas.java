/*
 * Runs the game loop on its own thread at about 12 frames per second: each frame calls
 * GameEngine.update, repaints, then waits out the rest of an 83 ms frame. start creates the thread
 * and stop clears the shared static thread field, which the loop checks to know when to exit.
 * pause and resume, also driven by hide and show notifications, flip a flag that parks the loop in
 * wait until it is notified. Key handlers and the update step lock the canvas, so input never runs
 * in the middle of an update.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

final class GameCanvas extends FullCanvas implements Runnable
{
    private static volatile Thread thread;
    private static volatile boolean paused;
    public static int keyMask;

    public GameCanvas()
    {
        setFullScreenMode(true);
    }

    public final synchronized void start()
    {
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void stop()
    {
        thread = null;
        notify();
    }

    public final synchronized void pause()
    {
        paused = true;
        GameEngine.pause();
        // Clearing the mask means keys held when the canvas was hidden are not left set.
        keyMask = 0;
    }

    public final synchronized void resume()
    {
        paused = false;
        notify();
        GameEngine.resume();
    }

    public final synchronized void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        GameEngine.paint(g);
    }

    public final void run()
    {
        Thread t = Thread.currentThread();

        // The loop ends once stop or a later start replaces the thread field, so an old thread
        // exits when a new one is started.
        while (t == thread) {

            while (paused && t == thread) {
                try {
                    synchronized(this) {
                        // Checking again under the lock avoids waiting after a resume or stop that
                        // notified before this thread held the monitor.
                        if (paused && t == thread) {
                            wait();
                        }
                    }
                } catch (Exception ex) {
                    continue;
                }
            }

            if (paused) {
                continue;
            }

            long start = System.currentTimeMillis();

            // calling the game loop in a synchronized block,
            // so that key event handlers (keyPressed, keyReleased)
            // will never execute while doing the game loop
            synchronized(this) {
                GameEngine.update();
            }

            // stop may run during an update, so this skips painting after the loop has been told
            // to end.
            if (t != thread) {
                break;
            }

            this.repaint();
            this.serviceRepaints();

            long time = System.currentTimeMillis() - start;

            // 1000/83 = 12 fps
            if (time < 83) {
                // wait long enough that we only poll 12 times/sec
                try {
                    synchronized(this) {
                        // For example, a frame taking 30 ms waits 53 ms, and a notify from stop or
                        // resume cuts the wait short.
                        wait(83 - time);
                    }
                } catch (Exception ex) {
                    // No way to handle
                }
            } else {
                Thread.yield();
            }
        }
    }

    /**
     * Each game action maps to its own bit, from 64 to 1024, and any other action gives 0.
     */
    public final static int mapGameAction(int keyCode)
    {
        int gameAction = GameEngine.canvas.getGameAction(keyCode);
        if (gameAction == LEFT) {
            return 256;
        } else if (gameAction == RIGHT) {
            return 512;
        } else if (gameAction == UP) {
            return 64;
        } else if (gameAction == DOWN) {
            return 128;
        } else if (gameAction == FIRE) {
            return 1024;
        }
        return 0;
    }

    public final static int mapKeyCode(int keyCode)
    {
        if (keyCode == KEY_NUM4) {
            return 8;
        }
        if (keyCode == KEY_NUM6) {
            return 16;
        }
        if (keyCode == KEY_NUM5) {
            return 32;
        }
        if (keyCode == KEY_NUM1) {
            return 2;
        }
        if (keyCode == KEY_NUM3) {
            return 4;
        }
        if (keyCode == KEY_NUM2) {
            return 1;
        }
        return 0;
    }

    public final synchronized void keyPressed(int keyCode)
    {
        // Soft keys go straight to the engine and are never added to keyMask.
        if (keyCode == -6) { // left soft key
            GameEngine.softKeyPressed(0);
            return;
        }
        if (keyCode == -7) { // right soft key
            GameEngine.softKeyPressed(1);
            return;
        }
        keyMask |= mapGameAction(keyCode);
        GameEngine.keyPressed(keyCode);
    }

    public final synchronized void keyReleased(int keyCode)
    {
        // Only this key's bit is cleared, so other held keys stay set, and an unmapped key clears
        // nothing.
        keyMask &= ~mapGameAction(keyCode);
        GameEngine.keyReleased(keyCode);
    }

    public final synchronized void hideNotify()
    {
        pause();
    }

    public final synchronized void showNotify()
    {
        resume();
    }
}
