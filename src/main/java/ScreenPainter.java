import javax.microedition.lcdui.Graphics;

/**
 * Paints the loading screens.
 */

abstract class ScreenPainter
{
    private static int state;
    
    /**
     * Sets the paint state.
     *
     * @param state the new paint state
     * @return the engine setting 8, read before the state is changed
     */

    public static final int exchangeState(int state)
    {
        int setting = GameEngine.getSetting(8);
        ScreenPainter.state = state;
        return setting;
    }

    public static final void paintProgress(int loadStep, Graphics g)
    {
        // Width of the filled part in pixels, scaled to the 146-pixel bar. Step 4 of 10 gives
        // 5*146/10 = 73. It stays 0 when loadStepCount is 0, which avoids a division by zero.
        int filled = GameEngine.loadStepCount > 0 ? (GameEngine.loadStep + 1)*146/GameEngine.loadStepCount : 0;

        // Any state other than 0 or 1 paints nothing.
        if (state == 1) {
            // black screen with a progress bar
            GameEngine.fillRect(g, 0, 0, 176, 208, 0);
            GameEngine.drawProgressBar(g, 15, 187, 146, 6, filled, 0x00ffffff, 0x0023374f, 0x00f60236, 0x009b0a0f);
        } else if (state == 0) {
            // white screen with the logo, the icon and the progress bar appearing over time
            int logo = GameEngine.getImage(0);
            GameEngine.fillRect(g, 0, 0, 176, 208, 0x00ffffff);
            GameEngine.drawImage(logo, g, 88, 104, (Graphics.HCENTER | Graphics.VCENTER));
            int icon = GameEngine.getImage(2);
            // The icon appears once loadingTime reaches 666, and the bar once it reaches 2000.
            if (GameEngine.loadingTime >= 666) {
                // These are the logo's top-left corner, since it is centred at (88, 104). The icon
                // sits at a fixed offset of (44, 49) from that corner.
                int y = (208 - GameEngine.getImageHeight(logo))/2;
                int x = (176 - GameEngine.getImageWidth(logo))/2;
                GameEngine.drawImage(icon, g, 44 + x, 49 + y, (Graphics.LEFT | Graphics.TOP));
            }
            if (GameEngine.loadingTime >= 2000) {
                GameEngine.drawProgressBar(g, 15, 187, 146, 6, filled, 0x000781c0, 0x0076cdf8, 0x0002a3e9, 0x00ffffff);
            }
        }
    }
}
