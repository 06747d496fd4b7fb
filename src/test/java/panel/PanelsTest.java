package panel;

import static main.Gui.button;
import static main.Gui.click;
import static main.Gui.dialog;
import static main.Gui.find;
import static main.Gui.hasLabel;
import static main.Gui.later;
import static main.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import main.Const;
import main.Gui;
import main.Linkage;
import main.LogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import panel.sub.ExtractPanel;
import panel.sub.ItemFilterPanel;

import talvanor.ExtractPattern;
import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

// The layer tabs as Processor builds them: Segment "job" > Line "steps" > Edit "slow" over example/app.log.
public class PanelsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JFrame owner;
	private TalvanorManager rm;
	private LayerPanel job, steps, slow;
	private List<Boolean> changes = new ArrayList<Boolean>();

	@Before
	public void build() throws Exception {
		Path log = tmp.getRoot().toPath().resolve("app.log");
		Files.copy(new File("example/app.log").toPath(), log);
		rm = new TalvanorManager("", true);
		TalvanorDefine seg = new TalvanorDefine(1, "job", rm.getEnvironment());
		seg.getSegment().setStartPattern("job start");
		seg.getSegment().setEndPattern("job end");
		seg.getSegment().getExtracts().add(new ExtractPattern("id", false, "job start id=", " "));
		TalvanorDefine line = new TalvanorDefine(2, "steps", rm.getEnvironment());
		line.setParentName("job");
		line.getLine().getLineFilters().add(new talvanor.LineFilter("step name="));
		line.getLine().getExtracts().add(new ExtractPattern("time", true, "time=", " ms"));
		TalvanorDefine edit = new TalvanorDefine(3, "slow", rm.getEnvironment());
		edit.setParentName("steps");
		for (TalvanorDefine rd : new TalvanorDefine[] { seg, line, edit }) rm.addLayer(rd);
		onEdt(() -> {
			owner = new JFrame();
			Linkage linkage = new Linkage(rm, rm.getFunctionManager(), 5000, "UTF-8");
			linkage.setLogFileName(log.toString());
			job = new LayerPanel(owner, linkage, 1400, 900, seg);
			steps = new LayerPanel(owner, linkage, 1400, 900, line);
			slow = new LayerPanel(owner, linkage, 1400, 900, edit);
			for (LayerPanel lp : new LayerPanel[] { job, steps, slow }) lp.setListener(changes::add);
			job.addRelationPanel(steps);
			steps.addRelationPanel(slow);
			ArrayList<String> logs = new ArrayList<String>();
			try {
				logs.addAll(Files.readAllLines(log));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ArrayList<LogData> all = new ArrayList<LogData>();
			all.add(new LogData(logs, 0, logs.size() - 1));
			job.setLogDatas(all);
		});
	}

	@After
	public void close() throws Exception {
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	private static Color colorAt(JTextPane pane, String text) {
		int pos = pane.getText().replace("\r", "").indexOf(text);
		return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(pos).getAttributes());
	}

	private String findIn(LayerPanel lp, String pattern, String direction, boolean regulation) throws Exception {
		String[] msg = new String[1];
		onEdt(() -> msg[0] = lp.findProcess(pattern, direction, regulation));
		return msg[0];
	}

	@Test
	public void segmentTabColoursFindsAndFeedsItsChildren() throws Exception {
		JTextPane pane = find(job, JTextPane.class).get(0);
		assertEquals(Const.segmentTextColor, colorAt(pane, "job start id=1001"));
		assertEquals(Const.extractTextColor, colorAt(pane, "1001 user"));
		assertEquals(13, steps.getLogDatas().size());

		JTextField start = find(job, JTextField.class).get(0);
		onEdt(() -> { start.setText("job start id=1002"); start.postActionEvent(); });
		assertEquals(List.of(true), changes);
		assertEquals(Const.textColor, colorAt(pane, "job start id=1001"));
		assertEquals(Const.segmentTextColor, colorAt(pane, "job start id=1002"));
		assertEquals(5, steps.getLogDatas().size());

		assertEquals("検出", findIn(job, "name=?o", "first", false));
		assertEquals("name=lo", pane.getSelectedText());
		int first = pane.getSelectionStart();
		assertEquals("検出", findIn(job, "name=?o", "next", false));
		assertTrue(pane.getSelectionStart() > first);
		assertEquals("検出", findIn(job, "name=?o", "prev", false));
		assertEquals(first, pane.getSelectionStart());
		assertEquals("先頭に到達", findIn(job, "name=?o", "prev", false));
		assertEquals("検出", findIn(job, "ｊｏｂ　end", "last", true));
		assertEquals("job end", pane.getSelectedText());
		assertEquals("先頭に到達", findIn(job, "ｊｏｂ　end", "last", false));
	}

	@Test
	public void settingDialogsTellWrongEntriesAndChangeTheLayer() throws Exception {
		ExtractPanel extracts = find(job, ExtractPanel.class).get(0);
		click(button(extracts, "追加"));
		JDialog d = dialog("抽出項目設定");
		List<JTextField> fields = find(d, JTextField.class);
		String[][] wrong = { { "", "", "項目名を入力してください" }, { "id", "", "項目名(id)は既に使われています" },
			{ "total", "foo()", "関数異常 関数名が未定義" }, { "total", "searchAt(x)", "関数異常 searchAt関数の引数が数値以外" } };
		for (String[] entry : wrong) {
			onEdt(() -> { fields.get(0).setText(entry[0]); fields.get(3).setText(entry[1]); });
			click(button(d, "OK"));
			assertTrue(entry[2], d.isShowing() && hasLabel(d, entry[2]));
		}
		assertEquals(1, rm.getTalvanor("job").getExtracts().size());
		// a second setting dialog does not open over the first
		click(button(find(job, ItemFilterPanel.class).get(0), "追加"));
		assertEquals(null, Gui.showing("項目フィルタ設定"));

		onEdt(() -> {
			fields.get(0).setText("total");
			fields.get(1).setText("time=");
			fields.get(2).setText(" ms");
			fields.get(3).setText("sum()");
		});
		click(button(d, "OK"));
		assertFalse(d.isShowing());
		assertEquals(List.of(true), changes);
		assertEquals("2073", steps.getLogDatas().get(9).extractMap.get("total").getValue());

		click(button(find(slow, ItemFilterPanel.class).get(0), "追加"));
		JDialog f = dialog("項目フィルタ設定");
		onEdt(() -> {
			find(f, JComboBox.class).get(0).setSelectedItem("total");
			find(f, JComboBox.class).get(1).setSelectedItem(">");
			find(f, JTextField.class).get(0).setText("1000");
		});
		click(button(f, "OK"));
		assertTrue(hasLabel(slow, "3/13"));

		// renaming the item carries the child's filter with it
		onEdt(() -> find(extracts, javax.swing.JTable.class).get(0).setRowSelectionInterval(1, 1));
		click(button(extracts, "変更"));
		JDialog r = dialog("抽出項目設定");
		onEdt(() -> find(r, JTextField.class).get(0).setText("sum"));
		click(button(r, "OK"));
		assertEquals("sum", rm.getTalvanor("slow").getItemFilters().get(0).getName());
		assertTrue(hasLabel(slow, "3/13"));
	}

	@Test
	public void outputWritesTheLayerBesideTheLog() throws Exception {
		click(button(slow, "作成"));
		click(button(slow, "見出し行"));
		assertTrue(rm.getTalvanor("slow").getOutput().isCreate());
		later(() -> button(slow, "出力").doClick());
		JDialog done = dialog("出力ファイル書込み");
		assertTrue(Gui.find(done, javax.swing.JTextArea.class).get(0).getText().contains("出力ファイル13件 書込み完了"));
		List<String> csv = Files.readAllLines(tmp.getRoot().toPath().resolve("app_slow.csv"), StandardCharsets.UTF_8);
		assertEquals("id,time", csv.get(0));
		assertEquals("1001,79", csv.get(1));
		assertEquals(14, csv.size());
	}
}
