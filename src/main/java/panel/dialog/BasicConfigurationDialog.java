/*
 * Shows a modal dialog for editing the recipe memo and the two mask characters. The constructor
 * fills the fields from the manager and blocks in addButtonsAndShow until the dialog closes.
 * Callers then read isApplied and the getters.
 */
package panel.dialog;

import function.Environment;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import main.Const;

import talvanor.TalvanorManager;

/*
	【機能】
		レシピ基本情報（メモ、マスク文字）設定ダイアログ
		モーダル コンストラクタで表示し、OK/Canselで閉じる
*/
public class BasicConfigurationDialog extends InputDialog {

	private JTextArea		memoText;
	private JTextField		maskChar1Text;
	private JTextField		maskChar2Text;

	public BasicConfigurationDialog(JFrame owner, TalvanorManager talvanorManager) {
		// Passing true makes the dialog modal, so the constructor returns only after OK or Cansel.
		super(owner, "レシピ基本情報設定", true, 330);
		Environment env = talvanorManager.getEnvironment();

		// メモ
		addLabel("メモ", dispX - 40);
		memoText = new JTextArea(talvanorManager.getMemo());
		memoText.setFont(Const.textFont);
		memoText.setLineWrap(true);
		JScrollPane memoScroll = new JScrollPane(memoText);
		p1.add(memoScroll);
		memoScroll.setPreferredSize(new Dimension(dispX - 40, 100));

		// マスク文字
		addLabel("文字列マスク（任意の文字列）", dispX - 100);
		// The masks are shown as one-character strings in narrow 40 px fields.
		maskChar1Text = addTextField(String.valueOf(env.maskChar1), 40);
		addLabel("文字マスク（任意の１文字）", dispX - 100);
		maskChar2Text = addTextField(String.valueOf(env.maskChar2), 40);

		addButtonsAndShow();
	}

	// マスク文字をチェックする
	@Override
	protected String check() {
		String mask1 = maskChar1Text.getText();
		String mask2 = maskChar2Text.getText();
		// Each mask must be exactly one character. Blank and multi-character input are both
		// rejected.
		if (mask1.length() != 1 || mask2.length() != 1) {
			return "マスク文字は各１文字で指定してください";
		}
		// The masks must differ because ScanPattern tests maskChar1 first, so a shared character
		// could never act as the single-character mask.
		if (mask1.equals(mask2)) {
			return "文字列マスクと文字マスクは別の文字にしてください";
		}
		return "";
	}

	/**
	 * True only when OK was pressed and check passed.
	 */
	public boolean isApplied() {
		return applied;
	}

	public String getMemo() {
		return memoText.getText();
	}

	public char getMaskChar1() {
		// Read this only when isApplied() is true. After Cansel an empty field would make charAt
		// throw.
		return maskChar1Text.getText().charAt(0);
	}

	public char getMaskChar2() {
		return maskChar2Text.getText().charAt(0);
	}
}
