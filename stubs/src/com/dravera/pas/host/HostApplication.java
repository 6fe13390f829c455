/*
 * Stand-in for the PAS application: runs the workbench with one perspective and a menu bar
 * (File > Exit, Online for the plug-ins' commands, Window > Preferences).
 */
package com.dravera.pas.host;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import org.apache.log4j.Logger;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The host application.
 */
public class HostApplication implements IApplication {

	/** Id of the menu where the plug-ins' online commands go. */
	public static final String ONLINE_MENU_ID = "com.dravera.pas.menu.online";

	@Override
	public Object start(IApplicationContext context) throws Exception {
		logBundleStates();
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new HostWorkbenchAdvisor());
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/** Logs which bundles did not resolve, and the state of PAS's own bundles. */
	private static void logBundleStates() {
		Logger logger = PlatformCorePlugin.getLogger(HostApplication.class);
		for (Bundle bundle : FrameworkUtil.getBundle(HostApplication.class).getBundleContext().getBundles()) {
			if (bundle.getState() == Bundle.INSTALLED) {
				logger.error("Bundle " + bundle.getSymbolicName() + " is not resolved");
			} else if (bundle.getSymbolicName().startsWith("com.dravera.pas")) {
				logger.info("Bundle " + bundle.getSymbolicName() + " is resolved");
			}
		}
	}

	@Override
	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	private static class HostWorkbenchAdvisor extends WorkbenchAdvisor {
		@Override
		public String getInitialWindowPerspectiveId() {
			return HostPerspective.ID;
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				@Override
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
					return new HostActionBarAdvisor(actionBarConfigurer);
				}

				@Override
				public void preWindowOpen() {
					getWindowConfigurer().setTitle("PAS");
					getWindowConfigurer().setInitialSize(new Point(1280, 900));
					getWindowConfigurer().setShowMenuBar(true);
				}
			};
		}
	}

	private static class HostActionBarAdvisor extends ActionBarAdvisor {
		HostActionBarAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
			IWorkbenchAction quit = ActionFactory.QUIT.create(window);
			IWorkbenchAction preferences = ActionFactory.PREFERENCES.create(window);
			register(quit);
			register(preferences);
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
			file.add(quit);
			MenuManager online = new MenuManager("&Online", ONLINE_MENU_ID);
			online.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
			windowMenu.add(preferences);
			menuBar.add(file);
			menuBar.add(online);
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(windowMenu);
		}
	}
}
