package main;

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

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import panel.LayerPanel;

public class ProcessorTest {

	private Processor p;
	private JTabbedPane tabs;

	@After
	public void close() throws Exception {
		if (p != null) onEdt(() -> p.dispose());
	}

	private JMenuItem menu(String text) {
		for (int i = 0; i < p.getJMenuBar().getMenuCount(); i++) {
			for (int j = 0; j < p.getJMenuBar().getMenu(i).getItemCount(); j++) {
				if (p.getJMenuBar().getMenu(i).getItem(j).getText().equals(text)) return p.getJMenuBar().getMenu(i).getItem(j);
			}
		}
		throw new AssertionError(text);
	}

	private List<String> tabTitles() throws Exception {
		List<String> titles = new ArrayList<String>();
		onEdt(() -> { for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i).replace("*", "")); });
		return titles;
	}

	private void answerLayerDialog(String name, String type, String parent) throws Exception {
		JDialog d = dialog("新規レシピ層");
		onEdt(() -> {
			find(d, JTextField.class).get(0).setText(name);
			button(d, type).setSelected(true);
			find(d, JComboBox.class).get(0).setSelectedItem(parent);
		});
		click(button(d, "OK"));
	}

	// Right-clicks a tab and chooses a popup item, then answers the layer update dialog with a name.
	private JDialog updateLayer(int tab, String ope, String name) throws Exception {
		Rectangle r = tabs.getBoundsAt(tab);
		later(() -> {
			p.mouseClicked(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			p.actionPerformed(new ActionEvent(p, 0, "レシピ層" + ope + ".."));
		});
		JDialog d = dialog("レシピ層" + ope);
		if (name != null) onEdt(() -> find(d, JTextField.class).get(0).setText(name));
		click(button(d, "OK"));
		return d;
	}

	private String parentOf(int tab) {
		return ((LayerPanel)tabs.getComponentAt(tab)).getParentName();
	}

	@Test
	public void recipeLayersAreAddedRenamedDeletedAndUndone() throws Exception {
		onEdt(() -> {
			p = new Processor(new String[] { "UTF-8", "100" });
			p.setVisible(true);
			tabs = find(p.getContentPane(), JTabbedPane.class).get(0);
		});
		later(() -> menu("新規レシピ").doClick());
		JDialog settings = dialog("レシピ基本情報設定");
		onEdt(() -> {
			find(settings, JTextArea.class).get(0).setText("メモ1");
			find(settings, JTextField.class).get(0).setText("%");
		});
		click(button(settings, "OK"));
		JDialog first = dialog("新規レシピ層");
		click(button(first, "OK"));
		assertTrue(first.isShowing());
		assertTrue(hasLabel(first, "レシピ層名を入力してください"));
		answerLayerDialog("job", "Segment", "（なし）");
		later(() -> menu("新規レシピ層").doClick());
		answerLayerDialog("steps", "Line", "job");
		later(() -> menu("新規レシピ層").doClick());
		answerLayerDialog("slow", "Edit", "steps");
		assertTrue(p.getTitle().contains("Memo:メモ1"));
		assertTrue(hasLabel(tabs, "文字列マスク:% 文字マスク:?"));
		assertEquals(List.of("job(Segment)", "steps(Line)", "slow(Edit)"), tabTitles());

		JDialog taken = updateLayer(0, "変更", "slow");
		assertTrue(hasLabel(taken, "レシピ層名(slow)は既に使われている"));
		onEdt(() -> find(taken, JTextField.class).get(0).setText("jobs"));
		click(button(taken, "OK"));
		assertEquals("jobs", parentOf(1));
		assertEquals("jobs(Segment)", tabTitles().get(0));

		updateLayer(1, "削除", null);
		assertEquals(List.of("jobs(Segment)"), tabTitles());

		click(menu("元に戻す"));
		assertEquals(3, tabTitles().size());
		assertEquals("jobs", parentOf(1));
		click(menu("元に戻す"));
		assertEquals("job", parentOf(1));
		click(menu("元に戻す"));
		click(menu("元に戻す"));
		assertEquals(1, tabTitles().size());
		assertFalse(menu("元に戻す").isEnabled());

		later(() -> menu("終了").doClick());
		Gui.press(dialog("プログラム終了確認"), "Cansel");
		assertTrue(p.isShowing());
	}

	@Test
	public void wrongStartArgumentsEndTheProgram() throws Exception {
		assertTrue(LogProcessorBatchTest.runFailing("main.LogProcessor", "EUC").contains("未対応の文字コード(EUC)"));
		assertTrue(LogProcessorBatchTest.runFailing("main.LogProcessor", "UTF-8", "abc").contains("数値変換エラー (abc)"));
	}
}
