/*
 * Drives the canvas through emulator key events, visibility changes and the MIDlet lifecycle. Name
 * order puts stopEndsTheLoop, which destroys the MIDlet, last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDletTest extends GameTest
{
    @Test
    public void gameKeysHoldTheirBits() throws Exception
    {
        // Each game action's key code must map to the bit at the same index.
        int[] actions = {Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE};
        int[] bits = {256, 512, 64, 128, 1024};
        for (int i = 0; i < 5; i++) {
            press(GameEngine.canvas.getKeyCode(actions[i]), bits[i]);
        }
    }

    @Test
    public void hideAndShowStopAndResumeTheLoop() throws Exception
    {
        host.keyPressed(GameEngine.canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> GameCanvas.keyMask == 1024);
        GameEngine.canvas.hideNotify();
        // Hiding the canvas must drop held keys and stop the loading clock until the canvas is
        // shown again.
        assertEquals(0, GameCanvas.keyMask);
        long time = GameEngine.loadingTime;
        Thread.sleep(300);
        assertEquals(time, GameEngine.loadingTime);
        GameEngine.canvas.showNotify();
        waitFor(() -> GameEngine.loadingTime > time);
    }

    @Test
    public void softKeysSetNoBit() throws Exception
    {
        // Key code -6 must neither set a key bit nor end the loop.
        host.keyPressed(-6);
        Thread.sleep(200);
        assertEquals(0, GameCanvas.keyMask);
        assertTrue(loop().isAlive());
    }

    @Test
    public void startOpensFullScreenAt12Fps() throws Exception
    {
        assertTrue(DeviceFactory.getDevice().getDeviceDisplay().isFullScreenMode());
        int updates = 0;
        long time = GameEngine.loadingTime;
        // Each update normally changes loadingTime, so counting the changes over one second
        // estimates the frame rate; more than 5 and at most 13 allows slack around 12.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            if (GameEngine.loadingTime != time) {
                time = GameEngine.loadingTime;
                updates++;
            }
        }
        assertTrue(updates > 5 && updates <= 13);
        // The startup screen's bar, painted once loadingTime reaches 2000.
        waitFor(() -> pixel(null, 15, 187) == 0x0781c0);
    }

    @Test
    public void stopEndsTheLoop() throws Exception
    {
        Thread loop = loop();
        // destroyApp stops the canvas, and the thread running GameCanvas.run must finish within
        // two seconds.
        app.destroyApp(true);
        loop.join(2000);
        assertFalse(loop.isAlive());
    }
}
