/*
 * Checks two sources of the navigator's runtimes. The first is an engines.egc file in the conf
 * project, where only complete engines must be listed. The second is the engines preference node,
 * whose entries must be listed sorted by name. Each test changes its source and waits until the
 * view shows the expected names.
 */
package com.zenriza.product.tests;

import static org.junit.Assert.assertEquals;

import com.stambia.ui.navigator.NavigatorView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class NavigatorTest {

	/**
	 * The names that the navigator view shows, in its order, among those given.
	 */
	private static List<String> listed(String... names) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		TableViewer viewer = (TableViewer) page.showView(NavigatorView.ID).getSite().getSelectionProvider();
		List<String> shown = new ArrayList<String>();
		for (TableItem item : viewer.getTable().getItems()) {
			// Only the given names count, so runtimes from other sources don't affect the result.
			if (Arrays.asList(names).contains(item.getText())) {
				shown.add(item.getText());
			}
		}
		return shown;
	}

	private static void waitListed(List<String> expected, String... names) throws Exception {
		try {
			// On timeout waitFor throws AssertionError. The second read then fails with a message
			// that shows both the expected and the actual list.
			Ui.waitFor(() -> expected.equals(listed(names)));
		} catch (AssertionError timedOut) {
			assertEquals(expected, Ui.sync(() -> listed(names)));
		}
	}

	private static ByteArrayInputStream egc(String engines) {
		return new ByteArrayInputStream(("<egc:Configuration xmlns:xmi=\"http://www.omg.org/XMI\" xmi:version=\"2.0\""
				+ " xmlns:egc=\"http://www.stambia.com/egc\"><engines>" + engines + "</engines></egc:Configuration>").getBytes());
	}

	@Test
	public void listsTheCompleteEnginesOfTheEngineFileAndFollowsItsChanges() throws Exception {
		Ui.page();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("conf");
		project.create(null);
		project.open(null);
		IFile file = project.getFile("engines.egc");
		// Engine three has no port, so only one and two are expected.
		file.create(egc("<engine name=\"one\" server=\"h1\" port=\"1\"/><engine name=\"two\" server=\"h2\" port=\"2\"/>"
				+ "<engine name=\"three\" server=\"h3\"/>"), true, null);
		String[] names = { "one", "two", "three", "uno", "four" };
		waitListed(Arrays.asList("one", "two"), names);
		// one is renamed uno, two's server becomes empty and four is added. The expected result,
		// uno and four, drops an engine with an empty server just as it drops one with no port.
		file.setContents(egc("<engine name=\"uno\" server=\"h1\" port=\"1\"/><engine name=\"two\" server=\"\" port=\"2\"/>"
				+ "<engine name=\"three\" server=\"h3\"/><engine name=\"four\" server=\"h4\" port=\"4\"/>"), true, false, null);
		waitListed(Arrays.asList("uno", "four"), names);
	}

	@Test
	public void listsTheRegistryEnginesSortedAndFollowsTheirChanges() throws Exception {
		String[] names = { "beta", "Alpha", "gamma" };
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.zenriza.product.core.engines");
		Ui.page();
		node.put("b", "beta,hb,1");
		// Alpha is expected before beta whatever order the keys a and b are stored in.
		node.put("a", "Alpha,ha,2,admin,secret");
		waitListed(Arrays.asList("Alpha", "beta"), names);
		// Changing b's value replaces beta with gamma.
		node.put("b", "gamma,hb,1");
		waitListed(Arrays.asList("Alpha", "gamma"), names);
		node.remove("a");
		waitListed(Arrays.asList("gamma"), names);
	}
}
