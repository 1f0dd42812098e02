/*
 * Checks the engine's painting, loading clock, key bits and exit inside the headless emulator that
 * GameTest starts. Methods run in name order, so rightSoftKeyEndsTheGame, which ends the MIDlet,
 * comes last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameEngineTest extends GameTest
{
    @Test
    public void blackScreenAfterExchangeState()
    {
        Image black = Image.createImage(176, 208);
        // The loop waits for the canvas's lock, so it cannot load or paint meanwhile.
        synchronized (GameEngine.canvas) {
            assertEquals(90, ScreenPainter.exchangeState(1));
            // Painting step 0 into a blank image shows the bar as it looks after the first load
            // step; loadStep is then set to 2, the last step, before the lock is released.
            GameEngine.loadStep = 0;
            ScreenPainter.paintProgress(0, black.getGraphics());
            GameEngine.loadStep = 2;
            ScreenPainter.exchangeState(0);
        }
        assertEquals(0, pixel(black, 0, 0));
        assertEquals(0xffffff, pixel(black, 15, 187));
        assertEquals(0x9b0a0f, pixel(black, 16, 188));
        // 1 * 146 / 3 = 48 pixels filled, inside the frame.
        assertEquals(0xf60236, pixel(black, 63, 190));
        assertEquals(0x23374f, pixel(black, 64, 190));
    }

    @Test
    public void loadingClockStopsWhilePaused() throws Exception
    {
        app.pauseApp();
        long paused = GameEngine.loadingTime;
        Thread.sleep(500);
        // Had the 500 ms pause been counted, the first increase after resuming would exceed 150
        // ms.
        app.startApp();
        waitFor(() -> GameEngine.loadingTime > paused);
        assertTrue(GameEngine.loadingTime - paused < 150);
    }

    @Test
    public void numberKeysHeldThroughTheEngine() throws Exception
    {
        // KEY_NUM1 to KEY_NUM6 must each set the bit at the same index while held and clear it on
        // release.
        int[] bits = {2, 1, 4, 8, 32, 16};
        for (int i = 0; i < 6; i++) {
            press(Canvas.KEY_NUM1 + i, bits[i]);
        }
    }

    @Test
    public void paintsStartupScreen() throws Exception
    {
        // The 120 x 90 logo centred at (88, 104), the icon at its corner plus (44, 49), the full bar.
        waitFor(() -> pixel(null, 27, 59) == 0xffffff && GameEngine.loadingTime >= 2200);
        assertEquals(0xc0c0c0, pixel(null, 71, 108));
        assertEquals(0x808080, pixel(null, 72, 108));
        assertEquals(0x02a3e9, pixel(null, 159, 189));
        assertEquals(0x0781c0, pixel(null, 160, 189));
        Image early = Image.createImage(176, 208);
        synchronized (GameEngine.canvas) {
            long time = GameEngine.loadingTime;
            // Painting with loadingTime forced to 665 shows an earlier frame; the saved value is
            // put back before the lock is released, so the loop's clock is unaffected.
            GameEngine.loadingTime = 665;
            ScreenPainter.paintProgress(2, early.getGraphics());
            GameEngine.loadingTime = time;
        }
        assertEquals(0xc0c0c0, pixel(early, 72, 108));
        assertEquals(0xffffff, pixel(early, 15, 187));
    }

    @Test
    public void rightSoftKeyEndsTheGame() throws Exception
    {
        Thread loop = loop();
        // Key code -7 must end the loop within two seconds and leave the MIDlet without a context.
        host.keyPressed(-7);
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertNull(MIDletBridge.getMIDletContext(GameEngine.midlet));
    }
}
