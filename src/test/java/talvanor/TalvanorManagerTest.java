/*
 * Tests TalvanorManager as the store of a recipe's layers. The tests build a three-layer recipe in
 * code, write it to XML and read it back, check the messages malformed files give, and step layer
 * changes back through the history. The layer helper creates a TalvanorDefine on the manager's
 * environment, sets its parent, and requires addLayer to return an empty message. The type numbers
 * 1, 2 and 3 go with getSegment, getLine and getEdit. isApplied is true after changes and false
 * after writing or reading a file.
 */
package talvanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TalvanorManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TalvanorDefine layer(TalvanorManager rm, int type, String name, String parent) {
		TalvanorDefine rd = new TalvanorDefine(type, name, rm.getEnvironment());
		rd.setParentName(parent);
		assertEquals("", rm.addLayer(rd));
		return rd;
	}

	@Test
	public void savedRecipeReadsBackEqual() throws Exception {
		TalvanorManager rm = new TalvanorManager("", true);
		rm.setMemo("two\nlines");
		// With '%' and '_' as masks, the pattern "start%" and the filter " x_ " use them.
		rm.setMaskChar('%', '_');
		SegmentDefine seg = layer(rm, 1, "seg", "").getSegment();
		seg.setStartPattern("start%");
		// A tab as the after pattern, spaces inside the function and a memo with a line break all
		// have to come back unchanged from the XML.
		ExtractPattern ep = new ExtractPattern("n", true, "n=", "\t");
		assertEquals("", ep.setFunction("searchAt( 2 )", rm.getFunctionManager()));
		ep.getLineFilters().add(new LineFilter(" x_ "));
		seg.getExtracts().add(ep);
		seg.getItemFilters().add(new ItemFilter("n", "<=", "5"));
		layer(rm, 2, "line", "seg").getLine().getLineFilters().add(new LineFilter("a"));
		TalvanorDefine edit = layer(rm, 3, "edit", "line");
		edit.getEdit().addNames("n");
		edit.getOutput().setTabChar('\t');
		edit.getOutput().setHeader(true);
		assertTrue(rm.isApplied());
		String path = tmp.getRoot() + "/r.xml";
		assertEquals("", rm.writeXML(path));
		assertFalse(rm.isApplied());

		TalvanorManager back = new TalvanorManager(path, false);
		assertEquals("", back.getMessage());
		assertFalse(back.isApplied());
		assertEquals("two\nlines", back.getMemo());
		assertEquals('%', back.getEnvironment().maskChar1);
		assertEquals('_', back.getEnvironment().maskChar2);
		// Layer order is kept through the file.
		assertArrayEquals(new String[] { "seg", "line", "edit" }, back.getLayerNames());
		for (int i = 0; i < 3; i++) {
			TalvanorDefine a = rm.getTalvanor(i), b = back.getTalvanor(i);
			assertEquals(a.getType(), b.getType());
			assertEquals(a.getParentName(), b.getParentName());
			assertTrue(a.getOutput().isEquals(b.getOutput()));
		}
		assertTrue(seg.isEquals(back.getTalvanor(0).getSegment()));
		assertTrue(rm.getTalvanor(1).getLine().isEquals(back.getTalvanor(1).getLine()));
		assertTrue(edit.getEdit().isEquals(back.getTalvanor(2).getEdit()));
		assertEquals('\t', back.getTalvanor(2).getOutput().getTabChar());

		// a rename reaches the parent's items, filters and the child layers through the relations
		back.getTalvanor(0).renameItem("n", "m");
		assertTrue(back.getTalvanor(0).isExtractName("m"));
		assertEquals("m", back.getTalvanor(0).getItemFilters().get(0).getName());
		assertEquals("m", back.getTalvanor(2).getEdit().getNames().get(0));
		// The rename counts as a change again.
		assertTrue(back.isApplied());
	}

	@Test
	public void brokenFilesAreTold() throws Exception {
		File f = tmp.newFile("bad.xml");
		Files.writeString(f.toPath(), "<talvanors maskChar1=\"*\" maskChar2=\"?\"><talvanor");
		// A truncated file fails to parse.
		assertTrue(new TalvanorManager(f.getPath(), false).getMessage().startsWith("レシピファイル読込エラー"));
		Files.writeString(f.toPath(), "<talvanors maskChar1=\"**\" maskChar2=\"?\"/>");
		// A mask of two characters is rejected.
		assertTrue(new TalvanorManager(f.getPath(), false).getMessage().contains("マスク文字"));
		Files.writeString(f.toPath(), "<talvanors maskChar1=\"*\" maskChar2=\"?\"><talvanor type=\"2\" name=\"a\" parentName=\"\">"
			+ "<line/><output create=\"true\" header=\"x\" tabChar=\";\"/></talvanor></talvanors>");
		// The message names the bad tabChar attribute.
		assertTrue(new TalvanorManager(f.getPath(), false).getMessage().contains("tabChar"));
		Files.writeString(f.toPath(), "<talvanors maskChar1=\"*\" maskChar2=\"?\"><talvanor type=\"3\" name=\"a\" parentName=\"\">"
			+ "<edit><itemFilter name=\"x\" operator=\"=&gt;\" value=\"1\"/></edit></talvanor></talvanors>");
		// "=>" is not an operator the reader accepts.
		assertTrue(new TalvanorManager(f.getPath(), false).getMessage().contains("operator"));
		Files.writeString(f.toPath(), "<talvanors maskChar1=\"*\" maskChar2=\"?\"><talvanor type=\"2\" name=\"a\" parentName=\"\"><line/></talvanor>"
			+ "<talvanor type=\"2\" name=\"a\" parentName=\"\"><line/></talvanor></talvanors>");
		// Two layers with one name are reported as a duplicate.
		assertTrue(new TalvanorManager(f.getPath(), false).getMessage().contains("重複"));
	}

	@Test
	public void layersAreAddedRemovedAndUndone() {
		TalvanorManager rm = new TalvanorManager("", true);
		TalvanorDefine root = layer(rm, 1, "root", "");
		// With one layer there is nothing to undo.
		assertFalse(rm.undoTalvanor());
		// An empty name and the name root already in use are both refused with a message.
		assertTrue(rm.addLayer(new TalvanorDefine(2, "", rm.getEnvironment())).length() > 0);
		assertTrue(rm.addLayer(new TalvanorDefine(2, "root", rm.getEnvironment())).length() > 0);
		root.getSegment().setStartPattern("a");
		// addHistory records the recipe as it stands now; the three undos below return to these
		// records, newest first.
		rm.addHistory();
		layer(rm, 2, "child", "root");
		rm.addHistory();
		layer(rm, 3, "grandchild", "child");
		layer(rm, 2, "other", "root");
		rm.addHistory();
		// Every layer below root, in order of addition, without root itself.
		assertArrayEquals(new String[] { "child", "grandchild", "other" }, rm.getRelationLayerNames("root"));

		rm.removeTalvanor("child");
		rm.addHistory();
		assertArrayEquals(new String[] { "root", "other" }, rm.getLayerNames());
		// Removing child also removes its child grandchild.
		assertNull(rm.getTalvanor("grandchild"));

		assertTrue(rm.undoTalvanor());
		assertArrayEquals(new String[] { "root", "child", "grandchild", "other" }, rm.getLayerNames());
		assertTrue(rm.undoTalvanor());
		assertArrayEquals(new String[] { "root", "child" }, rm.getLayerNames());
		assertTrue(rm.undoTalvanor());
		assertEquals("a", rm.getTalvanor(0).getSegment().getStartPattern());
		// Undo returns false at the oldest record, yet the root's start pattern ends up empty as
		// it was first added.
		assertFalse(rm.undoTalvanor());
		// never past the recipe as it stood with its first layer
		assertFalse(rm.undoTalvanor());
		assertEquals(1, rm.getSize());
		assertEquals("", rm.getTalvanor(0).getSegment().getStartPattern());
	}
}
