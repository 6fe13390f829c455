/*
 * Stand-in for PAS's icon helpers (com.dravera.pas.platform.gui.util.PlatformIconUtil): device icons
 * made ready for list and table rows.
 */
package com.dravera.pas.platform.gui.util;

import com.dravera.pas.platform.gui.PlatformUIPlugin;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Prepares icons for list boxes.
 */
public class PlatformIconUtil {

	/** Transparent pixels added on the left and on the right of a list box icon */
	private static final int LISTBOX_MARGIN = 2;

	private static ImageRegistry _listboxImages;

	private PlatformIconUtil() {
	}

	/**
	 * Makes a copy of an icon with a transparent margin on its left and right, so that it does not
	 * touch the row's border or text.
	 * @param image the icon
	 * @return a new image (the caller owns it)
	 */
	public static Image processImageForListbox(Image image) {
		ImageData source = image.getImageData();
		ImageData transparency = source.getTransparencyMask();
		int width = source.width + 2 * LISTBOX_MARGIN;
		ImageData target = new ImageData(width, source.height, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		target.alphaData = new byte[width * source.height];
		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < source.width; x++) {
				RGB rgb = source.palette.getRGB(source.getPixel(x, y));
				int alpha = source.alphaData != null || source.alpha != -1 ? source.getAlpha(x, y)
						: transparency.getPixel(x, y) == 0 ? 0 : 255;
				target.setPixel(x + LISTBOX_MARGIN, y, target.palette.getPixel(rgb));
				target.setAlpha(x + LISTBOX_MARGIN, y, alpha);
			}
		}
		return new Image(image.getDevice(), target);
	}

	/**
	 * @param imagePath the path of an icon in the host bundle, e.g. "/icons/full/device/plc.png"
	 * @return the icon made ready for a list box, made once
	 */
	public static Image getListboxImage(String imagePath) {
		if (_listboxImages == null) {
			_listboxImages = new ImageRegistry();
		}
		Image image = _listboxImages.get(imagePath);
		if (image == null) {
			image = processImageForListbox(PlatformUIPlugin.getDefault().getBundledImage(imagePath));
			_listboxImages.put(imagePath, image);
		}
		return image;
	}
}
