package com.dravera.pas.network.online.util;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Helpers of the network online editor's controls.
 */
public final class NetworkOnlineUtil {

	/** The number of text lines one step of a scroll bar moves */
	private static final int LINES_PER_SCROLL_STEP = 3;

	private NetworkOnlineUtil() {
	}

	/**
	 * Sets the scroll rate of the scrolled composite that holds the details
	 * section: one step of its scroll bars (arrow or mouse wheel) moves a few
	 * text lines, one page moves the visible height or width.
	 *
	 * @param detailsSection
	 *            the details section; nothing is done if no scrolled composite
	 *            holds it
	 */
	public static void setScrollRateForDetailsSection(Composite detailsSection) {
		ScrolledComposite scrolled = findScrolledComposite(detailsSection);
		if (scrolled == null || scrolled.isDisposed()) {
			return;
		}
		GC gc = new GC(detailsSection);
		int lineHeight;
		try {
			lineHeight = gc.getFontMetrics().getHeight();
		} finally {
			gc.dispose();
		}
		int step = Math.max(1, lineHeight * LINES_PER_SCROLL_STEP);
		setRate(scrolled.getVerticalBar(), step, scrolled.getClientArea().height);
		setRate(scrolled.getHorizontalBar(), step, scrolled.getClientArea().width);
	}

	private static void setRate(ScrollBar bar, int step, int page) {
		if (bar == null) {
			return;
		}
		if (bar.getIncrement() != step) {
			bar.setIncrement(step);
		}
		if (page > 0 && bar.getPageIncrement() != page) {
			bar.setPageIncrement(page);
		}
	}

	private static ScrolledComposite findScrolledComposite(Composite composite) {
		for (Composite parent = composite; parent != null; parent = parent.getParent()) {
			if (parent instanceof ScrolledComposite) {
				return (ScrolledComposite) parent;
			}
		}
		return null;
	}
}
