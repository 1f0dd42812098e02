/*
 * Starts GameMIDlet once per test class in a headless emulator and offers polling, pixel reading,
 * key pressing and a lookup of the game loop thread.
 */
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.*;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

abstract class GameTest
{
    static MIDletAccess app;
    static DisplayAccess host;

    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        // Uses an in-memory record store and the system class loader; the MIDlet it launches is
        // then read back through GameEngine.midlet.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        app = MIDletBridge.getMIDletAccess(GameEngine.midlet);
        host = app.getDisplayAccess();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 300 times at 10 ms intervals, about three seconds, then fails if the
        // condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    // A pixel of image, or of the screen between two paints.
    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        // Holding the canvas lock keeps the loop from painting while the pixel is read; the mask
        // drops the alpha byte.
        synchronized (GameEngine.canvas) {
            (image == null ? DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() : image).getRGB(rgb, 0, 1, x, y, 1, 1);
        }
        return rgb[0] & 0xffffff;
    }

    static void press(int keyCode, int bit) throws InterruptedException
    {
        host.keyPressed(keyCode);
        waitFor(() -> (GameCanvas.keyMask & bit) != 0);
        host.keyReleased(keyCode);
        waitFor(() -> GameCanvas.keyMask == 0);
    }

    static Thread loop()
    {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Finds the loop by its stack rather than its name, and returns null when no thread is
            // inside GameCanvas.run.
            if (Arrays.toString(t.getStackTrace()).contains("GameCanvas.run(")) {
                return t;
            }
        }
        return null;
    }
}
