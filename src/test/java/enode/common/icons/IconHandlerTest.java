/*
 * Tests IconHandler's named icon lookup with optional scaling, the ImageIconExt.newSize method
 * that keeps the aspect ratio when one side is negative, and the image that overlayWarning draws
 * on.
 */
package enode.common.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class IconHandlerTest {

    @Test
    void namedIconsFallBackToTheDefaultImageAndCanBeScaled() {
        IconHandler.ImageIconExt edit = IconHandler.getIcon("Edit");
        assertEquals(16, edit.getIconWidth());
        assertEquals(16, IconHandler.ProgramIcon.getIconHeight());
        // A width of 32 with a height of -1 keeps the square shape, so the height is also 32.
        IconHandler.ImageIconExt scaled = IconHandler.getIcon("Settings", 32, -1);
        assertEquals(32, scaled.getIconWidth());
        assertEquals(32, scaled.getIconHeight());
    }

    @Test
    void newSizeKeepsTheAspectRatioForANegativeSide() {
        IconHandler.ImageIconExt wide = new IconHandler.ImageIconExt(new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB));
        // The height is 8 of 16, so the width becomes 32 × 8 / 16 = 16. Next, a width of 10 gives
        // a height of 16 × 10 / 32 = 5.
        ImageIcon half = wide.newSize(-1, 8);
        assertEquals(16, half.getIconWidth());
        assertEquals(8, half.getIconHeight());
        ImageIcon narrow = wide.newSize(10, -1);
        assertEquals(5, narrow.getIconHeight());
        // A width of 0 returns the same icon object, with nothing scaled.
        assertSame(wide, wide.newSize(0, -1));
    }

    @Test
    void overlayWarningDrawsOnTheImageOrOnA50PixelSquare() {
        // With no image, the warning is drawn on a new 50 by 50 image. A given image keeps its own
        // size of 20 by 10.
        BufferedImage withoutImage = IconHandler.overlayWarning(null);
        assertEquals(50, withoutImage.getWidth());
        assertEquals(50, withoutImage.getHeight());
        BufferedImage withImage = IconHandler.overlayWarning(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB));
        assertEquals(20, withImage.getWidth());
        assertEquals(10, withImage.getHeight());
        assertEquals(32, IconHandler.OptionPaneWarning.getIconWidth());
    }
}
