/*
 * Drives the Processor window like a user, through its menus, tab popup and modal dialogs. Gui
 * helpers run code on the event thread (onEdt), post actions without waiting (later), and find,
 * fill and answer dialogs by title. Tests build a recipe step by step or read the example recipe
 * and log, then check tab titles, record counts, labels, text colors and written files. The tabs
 * pane holds one LayerPanel per layer, in recipe order. After each test, every open window is
 * disposed.
 */
package main;

import static main.Gui.answer;
import static main.Gui.button;
import static main.Gui.chooseFile;
import static main.Gui.click;
import static main.Gui.dialog;
import static main.Gui.find;
import static main.Gui.hasLabel;
import static main.Gui.later;
import static main.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import panel.LayerPanel;
import panel.sub.ExtractPanel;
import panel.sub.ItemFilterPanel;
import panel.sub.LineFilterPanel;

import talvanor.TalvanorManager;

// The window's jobs, driven from its menu items and dialogs.
public class ProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by start on the event thread and used by every later helper.
	 */
	private Processor p;
	private JTabbedPane tabs;

	@After
	public void close() throws Exception {
		// Also closes dialogs that a failed assertion left open, so they can't be found by title
		// in the next test.
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	// Starts the window as LogProcessor does.
	private void start(String... args) throws Exception {
		// Built on the event thread as Swing requires. The args are the program's own: encoding,
		// then the cap on log lines read.
		onEdt(() -> {
			p = new Processor(args);
			p.setVisible(true);
			tabs = find(p.getContentPane(), JTabbedPane.class).get(0);
		});
	}

	/**
	 * Searches every menu for an item with exactly this text; the AssertionError names a text that
	 * is not there.
	 */
	private JMenuItem menu(String text) {
		for (int i = 0; i < p.getJMenuBar().getMenuCount(); i++) {
			for (int j = 0; j < p.getJMenuBar().getMenu(i).getItemCount(); j++) {
				if (p.getJMenuBar().getMenu(i).getItem(j).getText().equals(text)) return p.getJMenuBar().getMenu(i).getItem(j);
			}
		}
		throw new AssertionError(text);
	}

	// Chooses a menu item whose modal dialog the test answers next.
	private void choose(String text) {
		// A modal dialog's setVisible does not return until the dialog closes, so the click is
		// posted with later and this thread goes on to find and answer the dialog.
		later(() -> menu(text).doClick());
	}

	private void answerSettings(String memo, String maskChar1) throws Exception {
		// In this dialog the first text area is the memo and the first text field is the first
		// mask character.
		JDialog settings = dialog("レシピ基本情報設定");
		onEdt(() -> {
			find(settings, JTextArea.class).get(0).setText(memo);
			find(settings, JTextField.class).get(0).setText(maskChar1);
		});
		click(button(settings, "OK"));
	}

	private void answerLayerDialog(String name, String type, String parent) throws Exception {
		// The first text field is the layer name, the layer type is a button labelled Segment,
		// Line or Edit, and the combo box picks the parent. "（なし）" is the choice for a root layer.
		JDialog d = dialog("新規レシピ層");
		onEdt(() -> {
			find(d, JTextField.class).get(0).setText(name);
			button(d, type).setSelected(true);
			find(d, JComboBox.class).get(0).setSelectedItem(parent);
		});
		click(button(d, "OK"));
	}

	// ﾌｧｲﾙ → 新規レシピ with the basic settings as they are and a root Segment layer.
	private void newRecipe(String name) throws Exception {
		choose("新規レシピ");
		// OK without edits keeps the default settings.
		click(button(dialog("レシピ基本情報設定"), "OK"));
		answerLayerDialog(name, "Segment", "（なし）");
	}

	private void newLayer(String name, String type, String parent) throws Exception {
		choose("新規レシピ層");
		answerLayerDialog(name, type, parent);
	}

	// A new recipe of three empty layers: Segment job > Line steps > Edit slow.
	private void threeLayers() throws Exception {
		// A cap of 100 lines is enough for these tests, which read no log.
		start("UTF-8", "100");
		newRecipe("job");
		newLayer("steps", "Line", "job");
		newLayer("slow", "Edit", "steps");
	}

	private Path inTmp(String name) {
		return tmp.getRoot().toPath().resolve(name);
	}

	private void readRecipe(Path file) throws Exception {
		choose("レシピ読込..");
		chooseFile("レシピファイル読込", file);
	}

	private void readLog() throws Exception {
		choose("Logﾌｧｲﾙ読込");
		chooseFile("Logファイル読込", LogProcessorBatchTest.example(tmp, "app.log"));
	}

	// The example recipe (job > steps > slow) read over the example log.
	private void exampleRecipe() throws Exception {
		// A cap of 5000 lets the whole example log load without the truncation notice.
		start("UTF-8", "5000");
		readRecipe(LogProcessorBatchTest.example(tmp, "recipe.xml"));
		readLog();
	}

	private LayerPanel tab(int i) {
		// Tab index equals layer order, so 0 is the root Segment layer.
		return (LayerPanel)tabs.getComponentAt(i);
	}

	// The table of an Edit tab that shows its records.
	private JTable dataTable(int tab) {
		// Picked by component name because an Edit tab holds more than one JTable.
		for (JTable t : find(tab(tab), JTable.class)) {
			if ("dataTable".equals(t.getName())) return t;
		}
		throw new AssertionError("no dataTable");
	}

	private String parentOf(int tab) {
		return tab(tab).getParentName();
	}

	private List<String> tabTitles() throws Exception {
		List<String> titles = new ArrayList<String>();
		// Read on the event thread. The "*" a changed tab gets in its title is dropped so titles
		// compare by name and type alone.
		onEdt(() -> { for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i).replace("*", "")); });
		return titles;
	}

	// Right-clicks a tab and chooses a popup item, then answers the layer update dialog with a name.
	private JDialog updateLayer(int tab, String ope, String name) throws Exception {
		// Bounds are read first so the click point lies inside the tab.
		Rectangle r = tabs.getBoundsAt(tab);
		// The mouse event marks the tab the popup acts on, and the action command runs the popup
		// item. Both run in later because the item opens a modal dialog.
		later(() -> {
			p.mouseClicked(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			p.actionPerformed(new ActionEvent(p, 0, "レシピ層" + ope + ".."));
		});
		JDialog d = dialog("レシピ層" + ope);
		// null for delete, whose dialog only needs OK.
		if (name != null) onEdt(() -> find(d, JTextField.class).get(0).setText(name));
		click(button(d, "OK"));
		return d;
	}

	// Types a start pattern into the Segment tab, as a user ends it with Return.
	private void setStartPattern(String pattern) throws Exception {
		JTextField start = find(tab(0), JTextField.class).get(0);
		// postActionEvent fires the field's action listeners as Return does, and that is when the
		// tab takes the new pattern.
		onEdt(() -> { start.setText(pattern); start.postActionEvent(); });
	}

	private static Color colorAt(JTextPane pane, String text) {
		// Removing "\r" makes the index match document offsets, where a line break counts as one
		// character.
		int pos = pane.getText().replace("\r", "").indexOf(text);
		return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(pos).getAttributes());
	}

	@Test
	public void wrongStartArgumentsEndTheProgram() throws Exception {
		// LogProcessor checks its arguments before any window opens: an unsupported encoding, then
		// a cap that is not a number.
		assertTrue(LogProcessorBatchTest.runFailing("main.LogProcessor", "EUC").contains("未対応の文字コード(EUC)"));
		assertTrue(LogProcessorBatchTest.runFailing("main.LogProcessor", "UTF-8", "abc").contains("数値変換エラー (abc)"));
	}

	@Test
	public void newRecipeTakesItsSettingsAndFirstLayer() throws Exception {
		start("UTF-8", "100");
		// nothing to save as before a recipe is made or read
		assertFalse(menu("レシピ別名保存..").isEnabled());
		choose("新規レシピ");
		answerSettings("メモ1", "%");
		JDialog first = dialog("新規レシピ層");
		click(button(first, "OK"));
		// OK with an empty name keeps the dialog open and shows a prompt.
		assertTrue(first.isShowing());
		assertTrue(hasLabel(first, "レシピ層名を入力してください"));
		answerLayerDialog("job", "Segment", "（なし）");
		assertEquals(List.of("job(Segment)"), tabTitles());
		// An unsaved recipe is titled with a default file name, followed by the memo.
		assertTrue(p.getTitle().endsWith("無題.xml  Memo:メモ1"));
		// The label shows both masks; the second stays '?' because answerSettings only sets the
		// first.
		assertTrue(hasLabel(tab(0), "文字列マスク:% 文字マスク:?"));
		assertTrue(menu("レシピ別名保存..").isEnabled());
	}

	@Test
	public void basicSettingsShowTheMemoAndTheNewMasks() throws Exception {
		exampleRecipe();
		assertEquals(12, tab(1).getLogDatas().size());
		choose("基本情報設定");
		answerSettings("メモ2", "%");
		assertTrue(p.getTitle().endsWith("Memo:メモ2"));
		for (int i = 0; i < 3; i++) assertTrue(hasLabel(tab(i), "文字列マスク:% 文字マスク:?"));
		// the line filter "step name=*time=" of steps now holds a plain '*'
		assertEquals(0, tab(1).getLogDatas().size());
	}

	@Test
	public void newLayerGoesUnderItsParent() throws Exception {
		start("UTF-8", "100");
		newRecipe("job");
		readLog();
		newLayer("steps", "Line", "job");
		assertEquals(List.of("job(Segment)", "steps(Line)"), tabTitles());
		// The new layer's tab becomes selected. With no start pattern, job is one record spanning
		// the whole log, and steps without filters gives one record per line, so 22 records.
		assertEquals(1, tabs.getSelectedIndex());
		assertEquals("job", parentOf(1));
		assertEquals(22, tab(1).getLogDatas().size());
	}

	@Test
	public void readLogShowsItsLinesUpToTheCap() throws Exception {
		start("UTF-8", "20");
		newRecipe("job");
		readLog();
		// The notice names the cap. The single job record ends at index 19, the last of the 20
		// lines read.
		assertEquals("ログファイル先頭20件のみ読込", answer("ログファイル読込", "OK"));
		assertEquals(19, tab(0).getLogDatas().get(0).endIdx);
		String shown = find(tab(0), JTextPane.class).get(0).getText();
		assertTrue(shown.contains("job start id=1001 user=ユーザ1"));
		assertTrue(shown.contains("job end id=1003"));
		assertTrue(p.getTitle().endsWith("LogFile:" + inTmp("app.log")));
	}

	@Test
	public void segmentLayerEditingRecutsTheLog() throws Exception {
		exampleRecipe();
		JTextPane pane = find(tab(0), JTextPane.class).get(0);
		// The start line of a segment takes the segment color, and the extracted id value takes
		// the extract color.
		assertEquals(Const.segmentTextColor, colorAt(pane, "job start id=1001"));
		assertEquals(Const.extractTextColor, colorAt(pane, "1001 user"));
		assertEquals(12, tab(1).getLogDatas().size());
		setStartPattern("job start id=1002");
		// Editing the pattern marks the tab changed with "*", and the log is cut again at once:
		// 1001 no longer starts a job, and steps drops from 12 records to 5.
		assertEquals("*job(Segment)", tabs.getTitleAt(0));
		assertEquals(Const.textColor, colorAt(pane, "job start id=1001"));
		assertEquals(Const.segmentTextColor, colorAt(pane, "job start id=1002"));
		assertEquals(5, tab(1).getLogDatas().size());
	}

	@Test
	public void lineLayerEditingFiltersWhatItsChildGets() throws Exception {
		exampleRecipe();
		// The label counts records that pass out of records received: 8 of 12.
		assertTrue(hasLabel(tab(2), "8/12"));
		click(button(find(tab(1), LineFilterPanel.class).get(0), "追加"));
		JDialog d = dialog("行フィルタ設定");
		onEdt(() -> find(d, JTextField.class).get(0).setText("retry"));
		click(button(d, "OK"));
		// The extra "retry" filter brings steps' extra lines to slow, which now receives 14 and
		// still passes 8.
		assertTrue(hasLabel(tab(2), "8/14"));
	}

	@Test
	public void editLayerChoosesItemsAndFiltersRecords() throws Exception {
		start("UTF-8", "5000");
		// Adds a Line layer "each" with type 2 under slow by appending it before the closing tag
		// of the example recipe.
		readRecipe(LogProcessorBatchTest.recipeWith(tmp, "recipe.xml", "</talvanors>",
			"<talvanor name=\"each\" parentName=\"slow\" type=\"2\"><line/></talvanor></talvanors>"));
		readLog();
		// the Edit layer slow hands its records on to its child each
		assertEquals(8, tab(3).getLogDatas().size());
		click(button(tab(2), "全項目選択"));
		// Choosing all items gives slow's records the listed items in this order, and the child
		// each also receives the newly chosen longest.
		assertEquals(List.of("id", "steps", "step", "time", "total", "longest"),
			new ArrayList<String>(tab(2).getLogDatas().get(0).extractMap.keySet()));
		assertTrue(tab(3).getLogDatas().get(0).extractMap.containsKey("longest"));
		// without the records that fail the filters, the table shows only those that pass
		click(button(tab(2), "不適合表示"));
		click(button(find(tab(2), ItemFilterPanel.class).get(0), "追加"));
		JDialog f = dialog("項目フィルタ設定");
		onEdt(() -> {
			find(f, JComboBox.class).get(0).setSelectedItem("step");
			find(f, JComboBox.class).get(1).setSelectedItem("=");
			find(f, JTextField.class).get(0).setText("parse");
		});
		click(button(f, "OK"));
		// The table shows exactly the records the label counts as passing.
		assertTrue(hasLabel(tab(2), "9/12"));
		assertEquals(9, dataTable(2).getRowCount());
	}

	@Test
	public void itemSettingDialogTellsWrongEntriesAndRenamesReachTheChild() throws Exception {
		exampleRecipe();
		ExtractPanel extracts = find(tab(1), ExtractPanel.class).get(0);
		click(button(extracts, "追加"));
		JDialog d = dialog("抽出項目設定");
		List<JTextField> fields = find(d, JTextField.class);
		// Each row gives the name, the function and the message expected. Field 0 is the item name
		// and field 3 the function.
		String[][] wrong = { { "", "", "項目名を入力してください" }, { "id", "", "項目名(id)は既に使われています" },
			{ "name", "foo()", "関数異常 関数名が未定義" } };
		for (String[] entry : wrong) {
			onEdt(() -> { fields.get(0).setText(entry[0]); fields.get(3).setText(entry[1]); });
			click(button(d, "OK"));
			assertTrue(entry[2], d.isShowing() && hasLabel(d, entry[2]));
		}
		// a second setting dialog does not open over the first
		click(button(find(tab(1), LineFilterPanel.class).get(0), "追加"));
		// showing returns null when no dialog with that title is open.
		assertNull(Gui.showing(JDialog.class, "行フィルタ設定"));

		onEdt(() -> {
			// Fields 1 and 2 are the patterns before and after the value. For the first steps
			// record they cut out "parse" between "step name=" and a space.
			fields.get(1).setText("step name=");
			fields.get(2).setText(" ");
			fields.get(3).setText("");
		});
		click(button(d, "OK"));
		assertFalse(d.isShowing());
		assertEquals("parse", tab(1).getLogDatas().get(0).extractMap.get("name").getValue());

		// renaming steps' item time carries the filter and the choice of the Edit layer slow with it
		onEdt(() -> find(extracts, JTable.class).get(0).setRowSelectionInterval(1, 1));
		click(button(extracts, "変更"));
		JDialog r = dialog("抽出項目設定");
		onEdt(() -> find(r, JTextField.class).get(0).setText("ms"));
		click(button(r, "OK"));
		// slow still passes 8 of 12. The first record's value 101, the time seen in the batch
		// output, is now under ms.
		assertTrue(hasLabel(tab(2), "8/12"));
		assertEquals("101", tab(2).getLogDatas().get(0).extractMap.get("ms").getValue());

		// deleting job's item steps, which slow has chosen, leaves slow's table to the items its records hold
		ExtractPanel jobExtracts = find(tab(0), ExtractPanel.class).get(0);
		onEdt(() -> find(jobExtracts, JTable.class).get(0).setRowSelectionInterval(1, 1));
		click(button(jobExtracts, "削除"));
		// After the delete, slow's table shows 6 columns.
		assertEquals(6, dataTable(2).getColumnCount());
	}

	@Test
	public void outputWritesTheLayerBesideTheLog() throws Exception {
		exampleRecipe();
		// The example recipe writes a header, as the batch output shows. This click turns it off,
		// so the first line of the file is a record.
		click(button(tab(2), "見出し行"));
		later(() -> button(tab(2), "出力").doClick());
		assertEquals("出力ファイル8件 書込み完了", answer("出力ファイル書込み", "OK"));
		List<String> csv = Files.readAllLines(inTmp("app_slow.csv"));
		assertEquals("1001\t4\twrite\t101\t468", csv.get(0));
		assertEquals(8, csv.size());
		// a new recipe keeps the loaded log, so its output lands beside that log too
		choose("新規レシピ");
		// A new recipe first asks for confirmation, answered here with OK.
		answer("レシピファイルの新規作成", "OK");
		click(button(dialog("レシピ基本情報設定"), "OK"));
		answerLayerDialog("blocks", "Segment", "（なし）");
		choose("基本情報設定");
		click(button(dialog("レシピ基本情報設定"), "OK"));
		later(() -> button(tab(0), "出力").doClick());
		// The new root layer has no start pattern, so the whole log is one record and the file
		// holds 1.
		assertEquals("出力ファイル1件 書込み完了", answer("出力ファイル書込み", "OK"));
		assertTrue(Files.exists(inTmp("app_blocks.txt")));
	}

	// The recipe file holds the window's layers as they are now, and the window counts it saved.
	private void assertSaved(Path file) {
		// Reads the file with a separate manager so the comparison goes through the XML. Each
		// layer's toString must match its tab's layer.
		TalvanorManager back = new TalvanorManager(file.toString(), false);
		assertEquals("", back.getMessage());
		assertEquals(3, back.getSize());
		for (int i = 0; i < 3; i++) assertEquals(tab(i).getLayer().toString(), back.getTalvanor(i).toString());
		assertTrue(p.getTitle().contains(file.toString()));
		// No "*" in the title means nothing is left unsaved.
		assertFalse(p.getTitle().contains("*"));
	}

	@Test
	public void saveAndSaveAsWriteTheRecipe() throws Exception {
		exampleRecipe();
		setStartPattern("job start id=1002");
		click(menu("レシピ保存"));
		assertSaved(inTmp("recipe.xml"));
		// The save holds the pattern typed after reading, not the one read.
		assertTrue(Files.readString(inTmp("recipe.xml")).contains("job start id=1002"));
		setStartPattern("job start id=1003");
		choose("レシピ別名保存..");
		chooseFile("レシピXMLファイル別名保存", inTmp("copy.xml"));
		assertSaved(inTmp("copy.xml"));
	}

	@Test
	public void readRecipeBuildsTabsAndTellsABrokenFile() throws Exception {
		exampleRecipe();
		assertEquals(List.of("job(Segment)", "steps(Line)", "slow(Edit)"), tabTitles());
		assertEquals("steps", parentOf(2));
		assertEquals(12, tab(1).getLogDatas().size());
		readRecipe(LogProcessorBatchTest.recipeWith(tmp, "bad.xml", "<line>", "<line><bogus/>"));
		assertTrue(answer("レシピファイル解析エラー", "OK").contains("不明のタグ(bogus)"));
		// A recipe that fails to parse leaves the tabs and the title on the recipe already read.
		assertEquals(List.of("job(Segment)", "steps(Line)", "slow(Edit)"), tabTitles());
		assertTrue(p.getTitle().contains("recipe.xml"));
	}

	// Types a pattern into the find dialog, presses one of its buttons and returns the message it shows.
	private String findWith(JDialog d, String pattern, String direction) throws Exception {
		onEdt(() -> find(d, JTextField.class).get(0).setText(pattern));
		click(button(d, direction));
		List<JLabel> labels = find(d, JLabel.class);
		// The dialog's last label holds the search result message.
		return labels.get(labels.size() - 1).getText();
	}

	@Test
	public void findMovesThroughTheMatchesOfTheSelectedTab() throws Exception {
		exampleRecipe();
		click(menu("検索.."));
		JDialog d = dialog("検索");
		JTextPane pane = find(tab(0), JTextPane.class).get(0);
		// "?" masks one character, so "name=?o" matches "name=lo".
		assertEquals("検出", findWith(d, "name=?o", "先頭"));
		assertEquals("name=lo", pane.getSelectedText());
		int first = pane.getSelectionStart();
		assertEquals("検出", findWith(d, "name=?o", "次"));
		assertTrue(pane.getSelectionStart() > first);
		assertEquals("検出", findWith(d, "name=?o", "前"));
		assertEquals(first, pane.getSelectionStart());
		// Going back from the first match reports reaching the start.
		assertEquals("先頭に到達", findWith(d, "name=?o", "前"));
		click(button(d, "文字正規化"));
		assertEquals("検出", findWith(d, "ｊｏｂ　end", "最後"));
		assertEquals("job end", pane.getSelectedText());
		click(button(d, "文字正規化"));
		assertEquals("先頭に到達", findWith(d, "ｊｏｂ　end", "最後"));

		// a click into a record of steps makes it the one the search goes on from
		onEdt(() -> tabs.setSelectedIndex(1));
		// The second text pane of the steps tab, which shows a record.
		JTextPane second = find(tab(1), JTextPane.class).get(1);
		onEdt(() -> second.dispatchEvent(new FocusEvent(second, FocusEvent.FOCUS_GAINED)));
		assertEquals("検出", findWith(d, "name=", "次"));
		assertEquals("name=", second.getSelectedText());
		// with no record in the tab, 前 reaches the start
		setStartPattern("no such line");
		assertEquals("先頭に到達", findWith(d, "name=", "前"));
	}

	@Test
	public void undoStepsBackThroughTheChanges() throws Exception {
		threeLayers();
		updateLayer(0, "変更", "jobs");
		updateLayer(1, "削除", null);
		click(menu("元に戻す"));
		assertEquals(3, tabTitles().size());
		// Four changes follow the first layer. Undo reverts the delete, then the rename, then the
		// two layer additions, and the recipe with its first layer cannot be undone further.
		assertEquals("jobs", parentOf(1));
		click(menu("元に戻す"));
		assertEquals("job", parentOf(1));
		click(menu("元に戻す"));
		click(menu("元に戻す"));
		assertEquals(1, tabTitles().size());
		assertFalse(menu("元に戻す").isEnabled());
	}

	@Test
	public void renameAndDeleteCarryTheChildLayers() throws Exception {
		threeLayers();
		JDialog taken = updateLayer(0, "変更", "slow");
		// A name already in use keeps the dialog open with a message. The accepted rename then
		// becomes the child's parent name.
		assertTrue(hasLabel(taken, "レシピ層名(slow)は既に使われている"));
		onEdt(() -> find(taken, JTextField.class).get(0).setText("jobs"));
		click(button(taken, "OK"));
		assertEquals("jobs", parentOf(1));
		assertEquals("jobs(Segment)", tabTitles().get(0));

		updateLayer(1, "削除", null);
		// Deleting steps also removes its child slow.
		assertEquals(List.of("jobs(Segment)"), tabTitles());
	}

	@Test
	public void versionIsShown() throws Exception {
		// Started with no arguments.
		start();
		choose("バージョン情報");
		assertEquals("LogProcessor Ver1.1", answer("バージョン情報", "OK").trim());
	}

	@Test
	public void exitAsksOnUnsavedChanges() throws Exception {
		start("UTF-8", "100");
		newRecipe("job");
		choose("終了");
		// Cancelling the exit confirmation leaves the window open.
		answer("プログラム終了確認", "Cansel");
		assertTrue(p.isShowing());
	}
}
