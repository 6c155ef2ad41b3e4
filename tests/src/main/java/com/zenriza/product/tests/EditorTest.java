/*
 * Fires three open events on the UI thread, two of them for host srv1, and expects exactly two
 * runtime editors. Each editor must carry its event's host and port and be titled with the runtime
 * name.
 */
package com.zenriza.product.tests;

import static org.junit.Assert.assertEquals;

import com.zenriza.ui.common.editor.input.RuntimeEditorInput;
import com.zenriza.ui.engine.Activator;
import com.zenriza.ui.engine.EventDispatcher.RuntimeEvent;
import com.zenriza.ui.engine.EventDispatcher.RuntimeEventType;
import com.zenriza.ui.runtime.editor.RuntimeEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

public class EditorTest {

	@Test
	public void anOpenEventOpensOneRuntimeEditorPerRuntime() throws Exception {
		IWorkbenchPage page = Ui.page();
		List<String> opened = Ui.sync(() -> {
			// srv1 appears twice to check that opening the same runtime again adds no second
			// editor.
			for (String host : new String[] { "srv1", "srv2", "srv1" }) {
				Activator.getDefault().getDispatcher().fireRuntimeEvent(
						new RuntimeEvent(RuntimeEventType.open, host, 42000, "engine " + host, "admin", "secret"));
			}
			List<String> editors = new ArrayList<String>();
			for (IEditorReference editor : page.getEditorReferences()) {
				RuntimeEditorInput input = (RuntimeEditorInput) editor.getEditorInput();
				// For srv1 an entry reads as the editor id followed by "srv1:42000 engine srv1".
				editors.add(editor.getId() + " " + input.getHost() + ":" + input.getPort() + " " + editor.getTitle());
			}
			// Sorting removes any dependence on the page's editor order; a null comparator means
			// natural string order.
			editors.sort(null);
			return editors;
		});
		String id = RuntimeEditor.class.getName();
		assertEquals(Arrays.asList(id + " srv1:42000 engine srv1", id + " srv2:42000 engine srv2"), opened);
	}
}
