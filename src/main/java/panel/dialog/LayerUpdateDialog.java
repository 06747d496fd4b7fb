package panel.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import main.Const;

import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

/*
	【機能】
		レシピ層の名称変更（ope="変更"）・削除（ope="削除"）ダイアログ
		モーダル コンストラクタで表示し、OK/Canselで閉じる
*/
public class LayerUpdateDialog extends JDialog implements ActionListener {

	private String				ope;
	private TalvanorDefine		layer;
	private TalvanorManager		talvanorManager;
	private JTextField			nameText;
	private JLabel				msgLbl;
	private boolean				applied = false;

	private int dispX = 420;
	private int dispY = 300;

	public LayerUpdateDialog(JFrame owner, String ope, TalvanorDefine layer, TalvanorManager talvanorManager, String[] childNames) {
		super(owner, "レシピ層" + ope, true);
		this.ope = ope;
		this.layer = layer;
		this.talvanorManager = talvanorManager;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(200, 300, dispX, dispY);
		getContentPane().setBackground(Const.dialogBackground);

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(p1);
		p1.setPreferredSize(new Dimension(dispX - 20, dispY - 50));
		p1.setBackground(Const.dialogBackground);

		JLabel layerLbl = new JLabel(String.format("レシピ層：%s(%s)", layer.getName(), layer.getTypeName()));
		p1.add(layerLbl);
		layerLbl.setFont(Const.guidanceLabelFont);
		layerLbl.setPreferredSize(new Dimension(dispX - 40, 24));

		if (ope.equals("変更")) {
			// 新しいレシピ層名
			JLabel nameLbl = new JLabel("新しいレシピ層名");
			p1.add(nameLbl);
			nameLbl.setForeground(Const.guidanceColor);
			nameLbl.setPreferredSize(new Dimension(120, 24));
			nameText = new JTextField(layer.getName());
			p1.add(nameText);
			nameText.setFont(Const.textFont);
			nameText.setPreferredSize(new Dimension(dispX - 170, 24));
		} else {
			// 削除確認と一緒に削除される子レシピ層
			JLabel delLbl = new JLabel(childNames.length == 0 ? "このレシピ層を削除します"
					: "このレシピ層と下記の子レシピ層を削除します");
			p1.add(delLbl);
			delLbl.setForeground(Const.guidanceColor);
			delLbl.setPreferredSize(new Dimension(dispX - 40, 24));
			JList<String> childList = new JList<String>(childNames);
			childList.setFont(Const.textFont);
			JScrollPane childScroll = new JScrollPane(childList);
			p1.add(childScroll);
			childScroll.setPreferredSize(new Dimension(dispX - 40, 100));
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

	// OK：変更時は新しい名称が空・他のレシピ層と重複なら知らせて開いたままにする
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			if (ope.equals("変更")) {
				String name = getLayerName();
				TalvanorDefine other = talvanorManager.getTalvanor(name);
				if (name.equals("")) {
					msgLbl.setText("レシピ層名を入力してください");
					return;
				}
				if (other != null && other != layer) {
					msgLbl.setText(String.format("レシピ層名(%s)は既に使われている", name));
					return;
				}
			}
			applied = true;
		}
		setVisible(false);
	}

	public boolean isApplyed() {
		return applied;
	}

	public String getLayerName() {
		return ope.equals("変更") ? nameText.getText().trim() : layer.getName();
	}
}
