/*
 * Loads named PNG icons from resources beside this class, falling back to one default resource
 * when a name has no file, optionally scales them, and wraps them in ImageIconExt. The public
 * constants are built through getIcon when the class initializes. overlayWarning draws the Warning
 * constant over another image.
 */
package enode.common.icons;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class IconHandler {
	/**
	 * Mutable default hint for getIcon and newSize; changing it leaves constants already built
	 * untouched.
	 */
	public static int SCALE_HINT = Image.SCALE_SMOOTH;
	
	
	/**
	 * Created in declaration order at class initialization; the option-pane icons copy whatever
	 * the current look and feel supplies then.
	 */
	public static final ImageIconExt 
		Edit		= getIcon("Edit"),
		FolderOpen	= getIcon("FolderOpen"),
		Lock		= getIcon("Lock"),
		OutOfDate	= getIcon("OutOfDate"),
		Reboot		= getIcon("Reboot"),
		RightArrow	= getIcon("RightArrow"),
		Settings	= getIcon("Settings"),
		Trash		= getIcon("Trash"),
		Warning		= getIcon("Warning"),
		WarningHD	= getIcon("WarningHD"),
		
		OptionPaneError = new ImageIconExt(UIManager.getIcon("OptionPane.errorIcon")),
		OptionPaneWarning = new ImageIconExt(UIManager.getIcon("OptionPane.warningIcon")),
		
		ProgramIcon = getProgramIcon();
	
	
	
	public static ImageIconExt getIcon(String iconName) {
		// -1 for both sizes skips scaling, which needs a positive dimension.
		return getIcon(iconName, -1, -1);
	}
	
	public static ImageIconExt getIcon(String iconName, int width, int height) {
		Image image = null;
		String iconFileName = "Z" + iconName + "-Icon.png";
		
		if(null != IconHandler.class.getResource(iconFileName))
			image = Toolkit.getDefaultToolkit().getImage(IconHandler.class.getResource(iconFileName));
		
		if (null == image)
			image = Toolkit.getDefaultToolkit().getImage(IconHandler.class.getResource("ZSystemCorp-Icon.png"));
		
		// With one positive size and the other negative, getScaledInstance keeps the aspect ratio;
		// a zero size makes it throw IllegalArgumentException.
		if (width > 0 || height > 0) {
			image = image.getScaledInstance(width, height, SCALE_HINT);
		}
		
		return new ImageIconExt(image);
	}
	
	
	
	public static Image getProgramImage() {
		return Toolkit.getDefaultToolkit().getImage(IconHandler.class.getResource("ZEDPIcon.png"));
	}
	
	public static ImageIconExt getProgramIcon() {
		return new ImageIconExt(getProgramImage());
	}
	
	
	
	/**
	 * ImageIcon.setImage waits until the image finishes loading, so this blocks on Toolkit's
	 * asynchronous load and returns the same image.
	 */
	public static Image loadImage(Image image) {
		if (image != null) {
			ImageIcon imageIcon = new ImageIcon();
			imageIcon.setImage(image);
			return imageIcon.getImage();
		} else {
			return null;
		}
	}
	
	
	public static BufferedImage overlayWarning(Image originalImage) {
		// Loading first makes getWidth and getHeight return real sizes instead of -1.
		loadImage(originalImage);
		loadImage(Warning.getImage());
		
		int w = (originalImage == null ? 50 : originalImage.getWidth(null)), h = (originalImage == null ? 50 : originalImage.getHeight(null));
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		
		Graphics g = result.getGraphics();
		g.drawImage(originalImage, 0, 0, null);
		
		
		Graphics2D g2d = (Graphics2D) result.getGraphics();
		
		// The warning covers the top-left 65%, e.g. 65x52 on a 100x80 image, or 90% of the 50x50
		// canvas without an image.
		float pw = (originalImage == null ? 0.9f : 0.65f), ph = pw;
		
		g2d.drawImage(Warning.getImage(), 0, 0, (int) (w * pw), (int) (h * ph), null);
		
		return result;
	}
	
	
	
	public static class ImageIconExt extends ImageIcon {
		
		public ImageIconExt(Image image) {
			super(image);
		}
		
		public ImageIconExt(Icon icon) {
			super(ImageUtilities.getBufferedImageOfIcon(icon, icon.getIconWidth(), icon.getIconHeight()));
		}
		
		public ImageIcon newSize(int width, int height) {
			return newSize(width, height, SCALE_HINT);
		}
		
		public ImageIcon newSize(int width, int height, int hints) {
			if(width <= 0 && height <= 0) return this;
			
			// A negative size is derived from the other with rounding: a 32x16 icon with
			// newSize(-1, 8) gives ratio 0.5 and width 16; zero is kept.
			if(width < 0) {
				double ratio = 1.0 * height / getIconHeight();
				width = (int)(ratio * getIconWidth() + 0.5);
			}
			
			if(height < 0) {
				double ratio = 1.0 * width / getIconWidth();
				height = (int)(ratio * getIconHeight() + 0.5);
			}
			
			BufferedImage bufferedImage = ImageUtilities.resize(getImage(), width, height);
			return new ImageIcon(bufferedImage);
		}
		
		
	}
	
}
