package panel.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import main.Const;

/*
	【機能】
		新規レシピ層ダイアログ（レシピ層名、種別、親レシピ層）
		モーダル コンストラクタで表示し、OK/Canselで閉じる
*/
public class LayerDialog extends JDialog implements ActionListener {

	private JTextField			nameText;
	private JRadioButton[]		typeRBtns;
	private JComboBox<String>	parentCombo;
	private JLabel				msgLbl;
	private boolean				applied = false;

	private int dispX = 420;
	private int dispY = 260;

	public LayerDialog(JFrame owner, String[] parentNames) {
		super(owner, "新規レシピ層", true);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(200, 300, dispX, dispY);
		getContentPane().setBackground(Const.dialogBackground);

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(p1);
		p1.setPreferredSize(new Dimension(dispX - 20, dispY - 50));
		p1.setBackground(Const.dialogBackground);

		// レシピ層名
		JLabel nameLbl = new JLabel("レシピ層名");
		p1.add(nameLbl);
		nameLbl.setForeground(Const.guidanceColor);
		nameLbl.setPreferredSize(new Dimension(100, 24));
		nameText = new JTextField("");
		p1.add(nameText);
		nameText.setFont(Const.textFont);
		nameText.setPreferredSize(new Dimension(dispX - 150, 24));

		// 種別 1:Segment 2:Line 3:Edit
		JLabel typeLbl = new JLabel("種別");
		p1.add(typeLbl);
		typeLbl.setForeground(Const.guidanceColor);
		typeLbl.setPreferredSize(new Dimension(100, 24));
		ButtonGroup group = new ButtonGroup();
		typeRBtns = new JRadioButton[] { new JRadioButton("Segment", true), new JRadioButton("Line"), new JRadioButton("Edit") };
		for (JRadioButton rb : typeRBtns) {
			group.add(rb);
			p1.add(rb);
			rb.setBackground(Const.dialogBackground);
		}

		// 親レシピ層（先頭は親なし）
		JLabel parentLbl = new JLabel("親レシピ層");
		p1.add(parentLbl);
		parentLbl.setForeground(Const.guidanceColor);
		parentLbl.setPreferredSize(new Dimension(100, 24));
		parentCombo = new JComboBox<String>();
		p1.add(parentCombo);
		parentCombo.setFont(Const.textFont);
		parentCombo.setPreferredSize(new Dimension(dispX - 150, 24));
		parentCombo.addItem("（なし）");
		for (String name : parentNames) {
			parentCombo.addItem(name);
		}

		// エラーメッセージ
		msgLbl = new JLabel("");
		p1.add(msgLbl);
		msgLbl.setForeground(Const.errorColor);
		msgLbl.setPreferredSize(new Dimension(dispX - 40, 24));

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p1.add(p2);
		p2.setPreferredSize(new Dimension(dispX - 40, 34));
		p2.setBackground(Const.dialogBackground);
		JButton canselBtn = new JButton("Cansel");
		p2.add(canselBtn);
		canselBtn.addActionListener(this);
		JButton okBtn = new JButton("OK");
		p2.add(okBtn);
		okBtn.addActionListener(this);

		setVisible(true);
	}

	// OK：レシピ層名が空なら知らせて開いたままにする
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			if (getLayerName().equals("")) {
				msgLbl.setText("レシピ層名を入力してください");
				return;
			}
			applied = true;
		}
		setVisible(false);
	}

	public boolean isApplyed() {
		return applied;
	}

	public int getTalvanorType() {
		for (int i = 0; i < typeRBtns.length; i++) {
			if (typeRBtns[i].isSelected()) {
				return i + 1;
			}
		}
		return 1;
	}

	public String getLayerName() {
		return nameText.getText().trim();
	}

	public String getParentLayerName() {
		int idx = parentCombo.getSelectedIndex();
		return idx <= 0 ? "" : parentCombo.getItemAt(idx);
	}
}
