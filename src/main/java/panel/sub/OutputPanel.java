/*
 * Edits one layer's output settings (create flag, header line, field separator) and writes that
 * layer's result file. Each control writes straight into layer.getOutput() and reports the change
 * to the listener, while editPanel copies the settings back into the controls. outputProcess
 * rereads the source log file, applies every layer from the root down to this one in order, and
 * passes the result to OutputDefine.outputData, then shows the record count in a dialog.
 * setLogDatas sets the file-name label and enables the output button.
 */
package panel.sub;

import common.ContainerDesign;
import common.DialogOk;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import main.Const;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;

import talvanor.OutputDefine;
import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

/*
	【機能】
		編集結果の出力タブパネル
*/
public class OutputPanel extends JPanel implements ActionListener {

	private JFrame 					owner;		// オーナーフレーム(エラーダイアログモーダル化のため)
	private Linkage					linkage;
	private TalvanorDefine			layer;

	private JCheckBox				createCheck;
	private JCheckBox				headerCheck;
	private JLabel					outFileLbl;
	private JRadioButton			tabRBtn;
	private JRadioButton			commaRBtn;
	private JRadioButton			spaceRBtn;
	private JButton					outBtn;

	/**
	 * Only used to decide whether output is allowed; outputProcess builds its own data from the
	 * log file.
	 */
	private ArrayList<LogData> 		logDatas = null;
	private TalvanorChangedListener	talvanorChangedListener = null;
	private int dispX;
	private int dispY;

	/*
		【機能】コンストラクタ
	*/
	public OutputPanel(
		JFrame 				owner,					// INオーナーフレーム(エラーダイアログモーダル化のため)
		Linkage				linkage,				// INリレーション
		int					dispX, 					// IN表示Xサイズ
		int					dispY, 					// IN表示Yサイズ
		TalvanorDefine		layer					// IN処理対象階層
	){
		super();
		this.owner		= owner;
		this.linkage	= linkage;
		this.layer		= layer;

		// The panel is 20 smaller than the given size and p1 a further 20; a width of 800 gives
		// 780 and then 760.
		this.dispX = dispX - 20;
		this.dispY = dispY - 20;

		super.setLayout(new FlowLayout(FlowLayout.LEFT));
		super.setPreferredSize(new Dimension(this.dispX, this.dispY));

		// パネル
			JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			super.add(p1);
			p1.setPreferredSize(new Dimension(this.dispX - 20, this.dispY - 20));

			JLabel titleLbl = new JLabel("編集結果ＣＳＶ書出  ");
				p1.add(titleLbl);
				titleLbl.setForeground(Const.guidanceColor);

			outFileLbl = new JLabel("");
				p1.add(outFileLbl);
				outFileLbl.setForeground(Const.textColor);
				outFileLbl.setFont(Const.smallFont);
				outFileLbl.setPreferredSize(new Dimension(100, Const.rowHeight));

			ContainerDesign.fillInFiller(p1);
			createCheck = new JCheckBox("作成");
			p1.add(createCheck);
			createCheck.addActionListener(this);

			headerCheck = new JCheckBox("見出し行");
			p1.add(headerCheck);
			headerCheck.addActionListener(this);

			JLabel filler1 = new JLabel("");
				filler1.setPreferredSize(new Dimension(80, Const.rowHeight));
				p1.add(filler1);

			outBtn = new JButton("出力");
				p1.add(outBtn);
				// Stays disabled until editPanel sees a non-empty logDatas.
				outBtn.setEnabled(false);
				outBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						outputProcess();
					}
				});

			ContainerDesign.fillInFiller(p1);
			JLabel tabLbl = new JLabel("タブ記号    ");
				p1.add(tabLbl);
				tabLbl.setForeground(Const.guidanceColor);

			tabRBtn		= new JRadioButton("タブ");
			commaRBtn	= new JRadioButton("カンマ");
			spaceRBtn	= new JRadioButton("スペース");
			ButtonGroup btnGroup = new ButtonGroup();
			btnGroup.add(tabRBtn);
			btnGroup.add(commaRBtn);
			btnGroup.add(spaceRBtn);
			p1.add(tabRBtn);
			p1.add(commaRBtn);
			p1.add(spaceRBtn);
			tabRBtn.setEnabled(true);
			tabRBtn.addActionListener(this);
			commaRBtn.addActionListener(this);
			spaceRBtn.addActionListener(this);

		editPanel();
	}

	/*
		【機能】パネル編集
	*/
	public void editPanel(
	){
		OutputDefine outputData = layer.getOutput();
		// Without output settings the controls and the output button are left as they are.
		if(outputData == null) {
			return;
		}
		createCheck.setSelected(outputData.isCreate());
		// Header and separator apply only to edit layers; for other types these controls are
		// disabled.
		if(layer.getType() == TalvanorDefine.typeEdit) {
			headerCheck.setSelected(outputData.isHeader());
			// A separator other than tab, comma or space leaves the radio buttons as they were.
			switch(outputData.getTabChar()) {
				case '\t':
					tabRBtn.setSelected(true);
					break;
				case ',':
					commaRBtn.setSelected(true);
					break;
				case ' ':
					spaceRBtn.setSelected(true);
					break;
			}
		} else {
			headerCheck.setEnabled(false);
			tabRBtn.setEnabled(false);
			commaRBtn.setEnabled(false);
			spaceRBtn.setEnabled(false);
		}
		if(logDatas != null && logDatas.size() > 0) {
			outBtn.setEnabled(true);
		} else {
			outBtn.setEnabled(false);
		}
	}

	/*
		【機能】出力ファイル名を作成
	*/
	private String editFileName(
		boolean 					isAll		// IN フルパスで作成
	){
		String logFileName = linkage.getLogFileName();
		// Splits the log path at dots; "C:\logs\app.log" gives "C:\logs\app" and "log". On any
		// other count the dialog is shown but the name is still built from the first part.
		String[] wk = logFileName.split("[.]");
		if(wk.length != 2) {
			DialogOk dlg = new DialogOk(owner, "出力ファイル書込み", true, "出力ファイル名生成エラー");
			dlg.setVisible(true);
		}

		String outFileName = "";
		String extension = ".csv";
		// Edit layers write ".csv", every other type ".txt".
		if(layer.getType() != TalvanorDefine.typeEdit) {
			extension = ".txt";
		}
		if(!isAll) {
			// 表示のみの場合は、ファイル名短縮
			int startPos = 0;
			// Scans back to the last separator so the label shows only the file name; with layer
			// name "sum", "C:\logs\app" becomes "app_sum.csv", while the full form is
			// "C:\logs\app_sum.csv".
			for(int j = wk[0].length() - 1; j >= 0; j--) {
				if(wk[0].charAt(j) == File.separatorChar) {
					startPos = j + 1;
					break;
				}
			}
			outFileName = wk[0].substring(startPos) + "_" + layer.getName() + extension;
		} else {
			outFileName = wk[0] + "_" + layer.getName() + extension;
		}
		return outFileName;
	}

	/*
		【機能】参照データを設定
	*/
	public void setLogDatas(
		ArrayList<LogData> 		logDatas 		// INログデータリスト
	){
		// Stored before editPanel so the output button reflects the new list.
		this.logDatas = logDatas;
		outFileLbl.setText(editFileName(false));
		editPanel();
	}

	/*
		【機能】出力処理
	*/
	private int outputProcess() {
		if(logDatas == null) {
			// Nothing is written until setLogDatas has been called.
			return 0;
		}
		String fileName = editFileName(true);

		// 上位にたどり、編集レシピを取得、レコードを定義順に取得
		TalvanorManager talvanorManager = linkage.getTalvanorManager();
		ArrayList<TalvanorDefine> talvanorList = new ArrayList<TalvanorDefine>();
		TalvanorDefine layer = this.layer;
		// Walks parent names up to a layer whose parent name is empty, inserting each at the
		// front, so for C with parent B with parent A the list is A, B, C.
		while(true) {
			talvanorList.add(0, layer);
			if(layer.getParentName().equals("")) {
				break;
			}
			layer = talvanorManager.getTalvanor(layer.getParentName());
		}


		// 元ログファイルを読み込んで、LogDataを作る
		ArrayList<String> srcLogs = new ArrayList<String>();
		FileInputStream fis = null;
		try {
			File file = new File(linkage.getLogFileName());
			fis = new FileInputStream(file);
			// Reads with the code page from the linkage; the same code page is used for writing
			// below.
			InputStreamReader isr = new InputStreamReader(fis, linkage.getCodePage());  
			BufferedReader br = new BufferedReader(isr);

			// データ行全部を逐次取得
			String line = "";
			
			while((line = br.readLine()) != null){
				srcLogs.add(line);
			}
			br.close();

		} catch (IOException e) {
			System.err.println("ログファイル読込エラー!! " + e);
			DialogOk dlg = new DialogOk(owner, "ＣＳＶ書込み", true, "ログファイル読込エラー" + e);
			dlg.setVisible(true);
			// Read failures return -1 after the dialog; nothing is written.
			return -1;
		} finally {
			// 読込エラー時もファイルを閉じる
			try { if(fis != null) fis.close(); } catch (IOException e) {}
		}

		// ログデータを生成
		LogData log = new LogData(srcLogs, 0, srcLogs.size() -1);
		ArrayList<LogData> logDatas = new ArrayList<LogData>();
		logDatas.add(log);

		// 定義順に編集を適用
		for(int i = 0; i < talvanorList.size(); i++) {
			TalvanorDefine layerWk = talvanorList.get(i);
			// Each layer replaces the list with its own result, so the order from root to this
			// layer matters; other types leave it unchanged.
			switch(layerWk.getType()) {
				case TalvanorDefine.typeSegment:
					logDatas = layerWk.getSegment().createAppliedLogDatas(logDatas);
					break;
				case TalvanorDefine.typeLine:
					logDatas = layerWk.getLine().createAppliedLogDatas(logDatas);
					break;
				case TalvanorDefine.typeEdit:
					logDatas = layerWk.getEdit().createAppliedLogDatas(logDatas);
					break;
			}
		}

		// 書き込みメソッド呼び出し
		int recordCount = this.layer.getOutput().outputData(logDatas, fileName, linkage.getCodePage());
		String msg = "";
		// A negative count from outputData signals a write failure; otherwise it is the number of
		// records written.
		if(recordCount < 0) {
			msg = "ファイル書込みＩＯエラー";
		} else {
			msg = String.format("出力ファイル%,d件 書込み完了", recordCount);
		}
		DialogOk dlg = new DialogOk(owner, "出力ファイル書込み", true, msg);
		dlg.setVisible(true);
		// The output button's listener discards this value.
		return recordCount;
	}

	// リスナー
	public void setListener(
		TalvanorChangedListener talvanorChangedListener	// IN レシピ変更リスナー
	) {
		// Must be set before the first control event, since actionPerformed calls it without a
		// null check.
		this.talvanorChangedListener = talvanorChangedListener;
	}

	public void actionPerformed(ActionEvent ae) {

		Object obj = ae.getSource();

		// Each control writes straight into the layer's OutputDefine and reports the change with
		// talvanorChanged(false); setListener must be called before the first user action.
		if(obj.equals(createCheck)) {
			// Each branch stores the new setting and reports it with talvanorChanged(false).
			layer.getOutput().setCreate(createCheck.isSelected());
			talvanorChangedListener.talvanorChanged(false);
		} else if(obj.equals(headerCheck)) {
			layer.getOutput().setHeader(headerCheck.isSelected());
			talvanorChangedListener.talvanorChanged(false);
		} else if(obj.equals(tabRBtn)) {
			layer.getOutput().setTabChar('\t');
			talvanorChangedListener.talvanorChanged(false);
		} else if(obj.equals(commaRBtn)) {
			layer.getOutput().setTabChar(',');
			talvanorChangedListener.talvanorChanged(false);
		} else if(obj.equals(spaceRBtn)) {
			layer.getOutput().setTabChar(' ');
			talvanorChangedListener.talvanorChanged(false);
		}
	}
}
