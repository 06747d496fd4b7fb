/*
 * Builds the main window of a log-analysis tool: a full-screen frame with File, Edit and Help
 * menus over a tabbed pane that holds one LayerPanel per layer of a TalvanorManager recipe. Menu
 * and popup choices reach actionPerformed, which dispatches by label text to handlers that create,
 * load, save or edit the recipe, or read a log file into the shared logs list. The
 * talvanorManager, env and linkage fields are replaced together whenever a recipe is created or
 * loaded, and linkage keeps the current log file path. Layer panels call back through
 * talvanorChanged, which records undo history and refreshes titles, while tab selection is passed
 * to linkage.changeTab. Most menu items start disabled and are enabled only once a recipe or log
 * exists.
 */
package main;

import common.DialogOk;
import common.DialogOkCansel;

import function.Environment;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import panel.LayerPanel;
import panel.dialog.BasicConfigurationDialog;
import panel.dialog.FindDialog;
import panel.dialog.LayerDialog;
import panel.dialog.LayerUpdateDialog;

import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

/**
 * main画面処理
 */
class Processor extends JFrame implements ActionListener,ChangeListener,MouseListener,TalvanorChangedListener{
	// Constructor
	public Processor(String[] args){
		System.out.printf("<LogProcessor> LogProcessor Start Ver%s \n",Const.versionId);
		// 起動パラメータチェック（文字コード,最大ロード件数）
		if(args.length >= 1) {
			charCode = args[0];
			if(!charCode.equals("SJIS")&&!charCode.equals("MS932")&&!charCode.equals("UTF-8")) {
				System.err.printf("<LogProcessor:Processor> 引数（文字コード）エラー 未対応の文字コード(%s)\n",args[0]);
				System.exit(-1);
			}
		}
		// The second argument caps how many log lines are kept; a non-numeric value exits, and a
		// value of 0 stops readLogFile at the first line and reports truncation.
		if(args.length >= 2) {
			try {
				maxLogReadCount = Integer.parseInt(args[1]);
			}catch(NumberFormatException e) {
				System.err.printf("<LogProcessor:Processor> 引数（ログ最大読込件数）数値変換エラー (%s)\n",args[1]);
				System.exit(-1);
			}
		}
		// 画面サイズ取得
		GraphicsEnvironment systemEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();  // システムGraphics情報取得
		// getMaximumWindowBounds excludes areas such as the taskbar, so the frame fills only the
		// usable desktop.
		Rectangle desktopBounds = systemEnv.getMaximumWindowBounds(); // 最大化可能なウィンドウサイズを取得
		dispX = desktopBounds.width; // 画面横サイズ
		dispY = desktopBounds.height; // 画面縦サイズ
		setSize(dispX, dispY);						// 画面全体のサイズ設定
		
		Container cp = getContentPane();
		cp.setBackground(Const.mainBackground);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		// MenuBar作成
		JMenuBar mb = new JMenuBar();
		JMenu menuFile = mb.add(new JMenu(Const.menuFileString));
		menuFile.setFont(Const.textFont);
		miNew = menuFile.add(new JMenuItem(Const.menuNewString));
		miSetting = menuFile.add(new JMenuItem(Const.menuSettingString));
		miRead = menuFile.add(new JMenuItem(Const.menuReadString));
		miSave = menuFile.add(new JMenuItem(Const.menuSaveString));
		miSaveAsNew = menuFile.add(new JMenuItem(Const.menuSaveAsNewString));
		miLogRead = menuFile.add(new JMenuItem(Const.menuLogReadString));
		miNewLayer = menuFile.add(new JMenuItem(Const.menuNewLayerString));
		miClose = menuFile.add(new JMenuItem(Const.menuCloseString));
		
		JMenu menuEdit = mb.add(new JMenu(Const.menuEditString));
		menuEdit.setFont(Const.textFont);
		miUndo = menuEdit.add(new JMenuItem(Const.menuUndoString));
		miFind = menuEdit.add(new JMenuItem(Const.menuFindString));
		
		JMenu menuHelp = mb.add(new JMenu(Const.menuHelpString));
		menuHelp.setFont(Const.textFont);
		miBrowser = menuHelp.add(new JMenuItem(Const.menuBrowserString));
		miVersion = menuHelp.add(new JMenuItem(Const.menuVersionString));
		// MenuBar Listener設定
		miNew.addActionListener(this);
		miSetting.addActionListener(this);
		miNewLayer.addActionListener(this);
		miClose.addActionListener(this);
		miRead.addActionListener(this);
		miSave.addActionListener(this);
		miSaveAsNew.addActionListener(this);
		miLogRead.addActionListener(this);
		miFind.addActionListener(this);
		miUndo.addActionListener(this);
		miBrowser.addActionListener(this);
		miVersion.addActionListener(this);
		// menu活性設定
		miNew.setEnabled(true);
		miSetting.setEnabled(false);
		miNewLayer.setEnabled(false);
		miClose.setEnabled(true);
		miRead.setEnabled(true);
		miSave.setEnabled(false);
		miSaveAsNew.setEnabled(false);
		miLogRead.setEnabled(false);
		miFind.setEnabled(false);
		miUndo.setEnabled(false);
		miBrowser.setEnabled(true);
		miVersion.setEnabled(true);
		//menu文字フォント設定
		miNew.setFont(Const.smallFont);
		miSetting.setFont(Const.smallFont);
		miNewLayer.setFont(Const.smallFont);
		miClose.setFont(Const.smallFont);
		miRead.setFont(Const.smallFont);
		miSave.setFont(Const.smallFont);
		miSaveAsNew.setFont(Const.smallFont);
		miLogRead.setFont(Const.smallFont);
		miFind.setFont(Const.smallFont);
		miUndo.setFont(Const.smallFont);
		miBrowser.setFont(Const.smallFont);
		miVersion.setFont(Const.smallFont);
		
		setJMenuBar(mb);
		
		layerPanels = new JTabbedPane();
		add(layerPanels);
		layerPanels.setFont(Const.textFont);
		// The tab area is slightly smaller than the frame, e.g. with bounds 1920x1040 and a margin
		// of 10 it becomes 1890x970, leaving room for the menu bar and borders.
		layerPanels.setPreferredSize(new Dimension(dispX - Const.margin * 3, dispY - Const.margin - 60));
		// The change listener forwards tab selection to linkage; the mouse listener opens the
		// right-click popup for renaming or deleting a layer.
		layerPanels.addChangeListener(this);
		layerPanels.addMouseListener(this);
		
		// Closing from the title bar goes through closeFrame, so the discard-edits prompt also
		// applies there.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				closeFrame();
			}
		});
		// One FindDialog is built up front and shares the tabbed pane; findProcess only shows it
		// again.
		findDialog = new FindDialog( this , layerPanels );
		editTitle();
	}
	//-----------------------------------------------------------------------
	// Listener メニュー選択
	//-----------------------------------------------------------------------
	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		// Dispatch is by the item's label text, which the menu and popup items take from Const.
		if( e.getActionCommand().equals(Const.menuNewString)){
			newTalvanorFile();
		}
		else if(e.getActionCommand().equals(Const.menuSettingString)){
			basicConfigurationSetting();
		}
		else if( e.getActionCommand().equals(Const.menuNewLayerString)){
			newTalvanorLayer();
		}
		else if(e.getActionCommand().equals(Const.menuReadString)){
			readTalvanorFile();
		}
		else if(e.getActionCommand().equals(Const.menuSaveString)){
			saveTalvanorFile(fileDir, fileName);
		}
		else if(e.getActionCommand().equals(Const.menuSaveAsNewString)){
			saveTalvanorFileAsNew();
		}
		else if(e.getActionCommand().equals(Const.menuLogReadString)){
			readLogFile();
		}
		else if(e.getActionCommand().equals(Const.menuCloseString)){
			closeFrame();
		}else if(e.getActionCommand().equals(Const.menuFindString)) {
			findProcess();
		}else if(e.getActionCommand().equals(Const.menuUndoString)) {
			undoProcess();
		}else if(e.getActionCommand().equals(Const.menuTalvanorUpdateString)){
			// The popup items pass the operation word that talvanorLayerUpdate compares to choose
			// between rename and delete.
			talvanorLayerUpdate("変更");
		}else if(e.getActionCommand().equals(Const.menuTalvanorDeleteString)){
			talvanorLayerUpdate("削除");
		}else if(e.getActionCommand().equals(Const.menuBrowserString)){
			execBrowser();
		}else if(e.getActionCommand().equals(Const.menuVersionString)){
			showVersion();
		}
	}
	/**
	 * レシピファイル 新規作成処理 JMenuItem:新規レシピ
	 */
	private void newTalvanorFile(){
		// 編集途中のレシピで新規選択された場合の警告処理
		if( talvanorManager != null && talvanorManager.isApplied() ){
			// The prompt appears only when a recipe exists and the manager reports unsaved edits.
			DialogOkCansel dialog = new DialogOkCansel( this , "レシピファイルの新規作成" , true , "レシピは編集途中です。破棄してよろしいですか？");
			dialog.show();
			if( !dialog.isApplied() ){
				//"いいえ"選択なら処理を中断する
				return;
			}
		}
		// The manager and linkage are replaced before the dialogs run, so cancelling either dialog
		// below still leaves this new, empty recipe in place; a log path chosen earlier is handed
		// to the new linkage.
		talvanorManager = new TalvanorManager( "", true);
		linkage = new Linkage( talvanorManager, talvanorManager.getFunctionManager() , maxLogReadCount , charCode);
		if( !logFileName.equals("") ){
			linkage.setLogFileName( logFileDir + logFileName );
		}
		env = talvanorManager.getEnvironment();
		char maskChar1 = ' ';
		char maskChar2 = ' ';
		String memo = "";
		BasicConfigurationDialog cDialog = new BasicConfigurationDialog( this , talvanorManager );
		if( cDialog.isApplied() ){
			//空ﾚｼﾋﾟ時：レシピ基本情報登録ダイアログ処理 OK時編集するという前提なので、内部データ変更処理
			memo = cDialog.getMemo();
			maskChar1 = cDialog.getMaskChar1();
			maskChar2 = cDialog.getMaskChar2();
			// The new manager's layer names are offered as parent candidates for the first layer.
			String[] layerNames = talvanorManager.getLayerNames();
			LayerDialog layerDialog = new LayerDialog( this , layerNames );
			if( !layerDialog.isApplyed() ){
				return;
			}
			talvanorManager.setMemo(memo);
			talvanorManager.setMaskChar(maskChar1, maskChar2);
			// A new recipe has no directory, so the title shows only the default name until it is
			// saved under a name.
			fileDir = "";							// ファイル保存・読込のディレクトリ情報
			fileName = "無題.xml";						// ファイル名称
			// タブをリセットする
			layerPanels.removeAll();
			//新規レイヤの作成
			TalvanorDefine newLayer = new TalvanorDefine( layerDialog.getTalvanorType() , layerDialog.getLayerName() , env );
			newLayer.setParentName( layerDialog.getParentLayerName() );
			//登録に際し、レイヤ名重複チェック⇒エラーならダイアログ表示
			String msg = talvanorManager.addLayer(newLayer);
			if( msg.equals("") ){
				//登録OKの場合
				//新規レシピ層選択画面を作成
				LayerPanel rootLayerPanel = new LayerPanel( this , linkage , layerPanels.getWidth() , layerPanels.getHeight() , newLayer );
				rootLayerPanel.setListener(this);
				// Tabs are titled "name(type)"; editTabTitle later prefixes "*" for panels with
				// changes.
				String nm = String.format("%s(%s)" , newLayer.getName() , newLayer.getTypeName() );
				layerPanels.add( nm, rootLayerPanel );
			}else{
				//登録NGの場合
				DialogOk dialogOk = new DialogOk( this , "新規レシピ構築エラー" , true , msg );
				dialogOk.show();
			}
			// Save stays disabled here; it is enabled only when talvanorChanged records a change.
			miSetting.setEnabled(true);
			miNewLayer.setEnabled(true);
			miSaveAsNew.setEnabled(true);
			miLogRead.setEnabled(true);
			miUndo.setEnabled(false);
			// 内部データを変更したのでtrue
			applied = true;
			// 最初のTabのデータを使用する
			String tabName = layerPanels.getTitleAt(0);
			linkage.changeTab(tabName,0);
			editTitle();
		}
	}
	/**
	 * メモとマスク文字の設定ダイアログを表示し、ユーザ設定を反映する
	 */
	private void basicConfigurationSetting(){
		// The memo goes to the manager and the mask characters to env; reflectionLayerPanel then
		// refreshes every panel's mask label and reloads the root layers' logs. No history entry
		// is added, so Undo is not affected.
		BasicConfigurationDialog cDialog = new BasicConfigurationDialog( this , talvanorManager );
		if( cDialog.isApplied() ){
			//OK選択時は内部データ変更処理
			talvanorManager.setMemo( cDialog.getMemo() );
			// マスク文字を設定する
			env.setMaskChar( cDialog.getMaskChar1() , cDialog.getMaskChar2() );
			applied = true;
			editTitle();
			reflectionLayerPanel();
		}
	}
	/**
	 * Adds one layer to the loaded recipe, attaches it to its parent's panel or to the full log,
	 * and records the change in history.
	 */
	private void newTalvanorLayer(){
		//既存ﾚｼﾋﾟから新しく追加するレシピの親ﾚｼﾋﾟ候補（種別1,2のレシピ層）を集める
		ArrayList<String> wks = new ArrayList<String>();
		// Only segment-type and line-type layers are offered as parents.
		for( int i = 0 ; i < talvanorManager.getSize() ; i++ ){
			if( talvanorManager.getTalvanor(i).getType() == TalvanorDefine.typeSegment ||
				talvanorManager.getTalvanor(i).getType() == TalvanorDefine.typeLine){
				wks.add( talvanorManager.getTalvanor(i).getName() );
			}
		}
		String[] layerNames = wks.toArray( new String[wks.size()] );
		LayerDialog layerDialog = new LayerDialog( this , layerNames );
		if( !layerDialog.isApplyed() ){
			return;
		}
		// 新規レシピ層の作成
		TalvanorDefine newLayer = new TalvanorDefine( layerDialog.getTalvanorType() , layerDialog.getLayerName() , env );
		newLayer.setParentName( layerDialog.getParentLayerName() );
		//登録に際し、レイヤ名重複チェック⇒エラーならダイアログ表示して処理中断
		String msg = talvanorManager.addLayer(newLayer);
		if( msg.equals("") ){
			//登録OKの場合
			//新規レシピ層選択画面を作成
			LayerPanel layerPanel = new LayerPanel( this , linkage , layerPanels.getWidth() , layerPanels.getHeight() , newLayer );
			layerPanel.setListener(this);
			String nm = String.format("%s(%s)" , newLayer.getName() , newLayer.getTypeName() );
			layerPanels.add( nm, layerPanel );
			// With a parent, the new panel is registered on the parent's panel and starts with the
			// parent's log data, copied only when the parent has any.
			if( !layerPanel.getParentName().equals("") ){
				for( int i = 0 ; i < layerPanels.getComponentCount() ; i++ ){
					LayerPanel lp = (LayerPanel)layerPanels.getComponentAt(i);
					if(lp.getLayer().getName().equals(newLayer.getParentName()) ){
						//親のレイヤーに新LayerをRelation登録
						lp.addRelationPanel(layerPanel);
						//表示用ﾛｸﾞﾃﾞｰﾀ設定 親と同じものを新Layerに設定
						ArrayList<LogData> logDataParent = lp.getLogDatas();
						if( logDataParent.size() > 0 ){
							layerPanel.setLogDatas(logDataParent);
						}
						break;
					}
				}
			}else{
				//親レシピなしの場合
				ArrayList<LogData> logDatas = new ArrayList<LogData>();
				// A layer without a parent sees the whole log as one range, e.g. 1200 lines give 0
				// to 1199; an empty log gives 0 to -1.
				LogData logData = new LogData( logs , 0 , logs.size() - 1);
				logDatas.add(logData);
				layerPanel.setLogDatas(logDatas);
			}
			// Records a history entry and enables Save and Undo.
			talvanorChanged(false);
			// Selecting the new last tab fires stateChanged, which makes it the active tab in
			// linkage.
			layerPanels.setSelectedIndex(layerPanels.getTabCount()-1);
			// 内部データを変更したのでtrue
			applied = true;
		}else{
			DialogOk dialogOk = new DialogOk( this , "新規レシピ構築エラー" , true , msg );
			dialogOk.show();
		}
	}
	/**
	 * レシピファイル読み込み
	 */
	private void readTalvanorFile(){
		// 編集途中のレシピで読込選択された場合の警告処理
		if( talvanorManager != null && talvanorManager.isApplied() ){
			DialogOkCansel dialog = new DialogOkCansel( this , "レシピファイル読込" , true , "レシピは編集途中です。破棄してよろしいですか？");
			dialog.show();
			if( !dialog.isApplied() ){
				//"いいえ"選択なら処理を中断する
				return;
			}
		}
		// The dialog opens in the last recipe directory when one is known.
		FileDialog fDialog = new FileDialog(this , "レシピファイル読込" , FileDialog.LOAD );
		if( !fileDir.equals("") ){
			fDialog.setDirectory( fileDir );
		}
	    fDialog.setVisible(true);
	    // getFile returns null when the dialog is cancelled.
	    if( fDialog.getFile() == null ){
	    	return;
	    }
	    // The file is parsed into a separate manager and adopted only when getMessage is empty, so
	    // a parse error leaves the current recipe untouched.
	    TalvanorManager rm = new TalvanorManager( fDialog.getDirectory() + fDialog.getFile() , false );
	    String msg = rm.getMessage();
	    if( !msg.equals("") ){
	    	DialogOk dialogOk = new DialogOk( this , "レシピファイル解析エラー" , true , msg );
	    	dialogOk.setVisible(true);
	    	return;
	    }
	    fileDir = fDialog.getDirectory();
	    fileName = fDialog.getFile();
	    talvanorManager = rm;
	    env = rm.getEnvironment();
	    // A fresh linkage is bound to the loaded manager, keeping any log file already chosen.
	    linkage = new Linkage( talvanorManager, talvanorManager.getFunctionManager() , maxLogReadCount , charCode);
	    if( !logFileName.equals("") ){
	    	linkage.setLogFileName( logFileDir + logFileName );
	    }
		// Rebuilds all tabs from the loaded layers and links child panels to their parents.
		createLayerPanels();

	    miSetting.setEnabled(true);
		miNewLayer.setEnabled(true);
		// A freshly loaded recipe counts as unchanged, so Save is disabled and applied is cleared.
		miSave.setEnabled(false);
		miSaveAsNew.setEnabled(true);
		miLogRead.setEnabled(true);
		applied = false;
		// The guard covers a recipe with no layers, where no tab exists to activate.
		if( layerPanels.getTabCount() > 0 ){
			String tabName = layerPanels.getTitleAt(0);
			linkage.changeTab(tabName,0);
		}
		if( logs.size() > 0 ){
			reflectionLayerPanel();
		}
		miUndo.setEnabled(false);
	    editTitle();
	}
	/**
	 * レシピファイル保存処理 JMenuItem:レシピ保存
	 */
	private void saveTalvanorFile(String dir , String fName){
		// writeXML returns an empty string on success; on failure the dirty markers and Save state
		// stay as they were.
		String msg = talvanorManager.writeXML( fileDir + fileName );
		if(!msg.equals("")){
			System.err.println("レシピXMLファイル保存エラー!! " + msg );
			DialogOk dialog = new DialogOk( this , "レシピXMLファイル保存" , true , msg );
			dialog.show();
			return;
		}
		// Clearing applied and re-titling tabs removes every "*" that reflects the frame flag and
		// each panel's isApplied.
		applied = false;
		editTabTitle();
		editTitle();
		miSave.setEnabled(false);
	}
	/**
	 * レシピ別名保存処理 JMenuItem:レシピ別名保存
	 */
	private void saveTalvanorFileAsNew(){
		FileDialog fDialog = new FileDialog(this , "レシピXMLファイル別名保存" , FileDialog.SAVE );
		if( !fileDir.equals("") ){
			fDialog.setDirectory( fileDir );
		}
	    fDialog.setVisible(true);
	    if( fDialog.getFile() == null ){
	    	return;
	    }
	    // The fields take the chosen path before writing, so they keep it even when writeXML
	    // reports an error.
	    fileDir = fDialog.getDirectory();
	    fileName = fDialog.getFile();
	    String msg = talvanorManager.writeXML( fileDir + fileName );
		if( !msg.equals("") ){
			System.err.println("レシピXMLファイル保存エラー!! " + msg );
			DialogOk dialog = new DialogOk( this , "レシピXMLファイル保存" , true , msg );
			dialog.setVisible(true);
			return;
		}
		applied = false;
		editTabTitle();
		editTitle();
	}	
	/**
	 * ログファイル外部ファイル読込
	 */
	private void readLogFile(){
		// The dialog opens in the recipe directory, not in the last log directory.
		FileDialog fDialog = new FileDialog(this , "Logファイル読込" , FileDialog.LOAD );
		if( !fileDir.equals("") ){
			fDialog.setDirectory( fileDir );
		}
	    fDialog.setVisible(true);
	    if( fDialog.getFile() == null ){
	    	return;
	    }
		logFileDir = fDialog.getDirectory();
		logFileName = fDialog.getFile();
		linkage.setLogFileName(logFileDir + logFileName);
		// Logファイル内容読込 ログファイルは必ず選択時に新しく読み込む

		int readCnt = 0;
		boolean readInterrupt = false;
		// Old lines are dropped before the file is opened, so a failed read leaves the log list
		// empty.
		logs.clear(); // 既存のログ全削除
		FileInputStream fis = null;
		try{
			File file = new File( logFileDir + logFileName );
			fis = new FileInputStream( file );
			// Decoding uses the charset from the first startup argument, MS932 by default.
			InputStreamReader isr = new InputStreamReader( fis , charCode);
			BufferedReader br = new BufferedReader( isr );
		
			String buff = "";
			while( (buff = br.readLine()) != null ){
				if( ++readCnt > maxLogReadCount ) {
					readInterrupt = true;
					break;
				}
				logs.add(buff);
			}
			br.close();
		}catch( IOException e ){
			//「ログファイル読込処理エラー」として警告ダイアログ表示
			System.err.println("ログファイル読込エラー!! " + e );
			DialogOk dialog = new DialogOk( this , "ログファイル読込" , true , "ログファイル読込エラー" + e );
			dialog.show();
			// On a read error the method returns here, after the finally block closes the stream,
			// and the menus and panels are left unchanged.
			return;
		}finally{
			// 読込エラー時もファイルを閉じる
			try{ if( fis != null ) fis.close(); }catch( IOException e ){}
		}
		//ログファイルリスト表示処理
		reflectionLayerPanel();
		miFind.setEnabled(true);
		editTitle();
		if( readInterrupt ) {
			DialogOk dialog = new DialogOk( this , "ログファイル読込" , true ,
					String.format("ログファイル先頭%d件のみ読込",maxLogReadCount) );
			dialog.setVisible(true);		
		}
		// Without a recipe directory, the log directory is adopted so later dialogs start there;
		// editTitle has already run, so the title picks this up on its next refresh.
		if( fileDir.equals("") ){
			fileDir = logFileDir;
		}
	}
	/*
	 * タブ右ｸﾘｯｸで選択されたレシピ層の名称変更・削除を行う
	 */
	private void talvanorLayerUpdate(String ope){
		// The tab index from the right click is used as a manager index, which relies on tabs
		// being added in manager order by createLayerPanels and newTalvanorLayer.
		TalvanorDefine layer = talvanorManager.getTalvanor(operationTabIndex);
		// 選択されたLayerに親として関連するｵﾌﾞｼﾞｪｸﾄがある場合、子全ﾚｼﾋﾟ層をﾘｽﾄに追加する
		String[] childNames = talvanorManager.getRelationLayerNames( layer.getName() );
		LayerUpdateDialog dialog = new LayerUpdateDialog( this , ope , layer , talvanorManager , childNames );
		if( !dialog.isApplyed() ){
			return;
		}
		// Children are re-pointed while layer still has its old name, because the comparison
		// matches on the old name.
		if( ope.equals("変更") ){
			// 子レシピ層の親レシピ層名も新しい名称に付け替え、下のループで親名表示を更新する
			for( int i = 0 ; i < talvanorManager.getSize() ; i++ ){
				if( talvanorManager.getTalvanor(i).getParentName().equals( layer.getName() ) ){
					talvanorManager.getTalvanor(i).setParentName( dialog.getLayerName() );
				}
			}
			layer.setName( dialog.getLayerName() );
		}else{
			talvanorManager.removeTalvanor( dialog.getLayerName() );
		}
		// After a rename, layer.getName() already returns the new name, so panels whose parent now
		// carries that name refresh their parent label.
		for( int i = 0 ; i < layerPanels.getTabCount() ; i++ ){
			LayerPanel lp = (LayerPanel)layerPanels.getComponentAt(i);
			if( ope.equals("変更") ){
				if( lp.getParentName().equals( layer.getName() ) ){
					lp.reeditParentName();
				}
			}else{
				// removeTalvanorで消えたレシピ層（子レシピ層を含む）のタブをすべて除く
				if( talvanorManager.getTalvanor( lp.getLayerName() ) == null ){
					// Decrementing i after removal makes the next pass check the tab that moved
					// into this index.
					layerPanels.remove(i--);
				}
			}
		}
		talvanorChanged(false);
		applied = true;
	}
	/*
	 * 検索ダイアログ表示
	 */
	private void findProcess(){
		findDialog.dialogShow( env );
	}
	/*
	 * 元に戻す処理
	 */
	private void undoProcess(){
		// The active layer name is saved before the rebuild, because tab indices can shift when
		// undo restores or removes layers.
		String layerName = linkage.getActiveLayerName();
		// undoTalvanor returns whether more history remains, which decides whether Undo stays
		// enabled.
		boolean flag = talvanorManager.undoTalvanor();
		if( flag ){
			miUndo.setEnabled(true);
		}else{
			miUndo.setEnabled(false);
		}
		createLayerPanels(); // レイヤパネルを新しくすべて作成する
		int idx = -1;
		// 過去のタブインデックスを検索する 削除される可能性があるためStringで取得
		for( int i = 0 ; i < layerPanels.getTabCount() ; i++ ){
			LayerPanel lp = (LayerPanel)layerPanels.getComponentAt(i);
			if( lp.getLayerName().equals(layerName) ){
				idx = i;
				break;
			}
		}
		// 見つからない場合は 0 に
		if( idx < 0 ){
			idx = 0;
		}
		layerPanels.setSelectedIndex( idx );
	}
	/**
	 * プログラム終了処理
	 * アプリケーション終了処理 JMenuItem:終了
	 * 編集途中の場合警告ダイアログ表示する
	 */
	private void closeFrame(){
		// Only the manager's isApplied decides whether to prompt; the frame's applied flag is not
		// checked. Both branches end the program unless the user declines.
		if( talvanorManager != null && talvanorManager.isApplied() ){
			DialogOkCansel dialog = new DialogOkCansel( this , "プログラム終了確認" , true , "レシピは編集途中です。破棄してよろしいですか？");
			dialog.setVisible(true);
			if( !dialog.isApplied() ){
				//"いいえ"選択なら処理を中断する
				return;
			}
			System.exit(0);
		}
		System.exit(0);
	}
	/*
	 * 全LayerPanelのマスク文字表示を更新し、ルートレシピ層に読込ログを設定する
	 */
	private void reflectionLayerPanel(){
		// A wait cursor is shown while every panel is refreshed.
		setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
		for( int i = 0 ; i < layerPanels.getTabCount() ; i++ ){
			LayerPanel layerPanel = (LayerPanel)layerPanels.getComponentAt(i);
			layerPanel.editMaskCharLabel();
			TalvanorDefine layer = layerPanel.getLayer();
			// Each root layer gets the whole log as a single range; child panels keep the data
			// they derived earlier.
			if( layer.getParentName().equals("") ){
				//レシピ層が親なしの時、つまりルートレシピ層の時のみ、読み込みログファイルを設定
				ArrayList<LogData> logDatas = new ArrayList<LogData>();
				LogData logData = new LogData( logs , 0 , logs.size() - 1 );
				logDatas.add(logData);
				layerPanel.setLogDatas( logDatas );
			}
		}
		setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
	}
	/**
	 * タイトル変更
	 * MainProcessor タイトル書式
	 *   LogProcessor Ver***    [*]レシピパス名  LogFile:ログパス名  Memo:メモがあれば
	 */
	private void editTitle(){
		// Example: with pending changes, recipe path C:/r/a.xml and log x.log in the same
		// directory, the text after the version is "*C:/r/a.xml  LogFile:..x.log".
		String title = String.format("LogProcessor Ver%s    " , Const.versionId );
		// 変更済みのタブレイヤがひとつでも存在すれば変更ありにする
		boolean chg = applied;
		for( int i = 0 ; i < layerPanels.getTabCount() ; i++ ){
			LayerPanel lp = (LayerPanel) layerPanels.getComponentAt(i);
			if( lp == null ){
				continue;
			}
			if( lp.isApplied() ){
				chg = true;
			}
		}
		if( chg ){
			title += "*";
		}
		title += fileDir + fileName;
		if( !logFileName.equals("") ){
			if( logFileDir.equals(fileDir) ){
				title += "  LogFile:.." + logFileName;
			}else{
				title += "  LogFile:" + logFileDir + logFileName;
			}
		}
		if( talvanorManager != null) {
			String memo = talvanorManager.getMemo();
			// memoの30文字以降をカットする
			if( memo.length() > 30 ){
				memo = memo.substring( 0 , 30 );
				memo += "..";
			}
			// 改行文字は空白に置き換える
			if( !memo.equals("") ){
				memo = memo.replace( "\n" , " " );
				title += "  Memo:" + memo;
			}
		}
		setTitle(title);
	}
	/**
	 * 全レシピ層のLayerPanelをタブとして作成し直し、親子関係を設定する
	 */
	private void createLayerPanels() {
		// Parents are searched only among tabs already added, so a relation is made only when the
		// parent layer comes before its child in manager order.
		layerPanels.removeAll();// 一度すべてのタブをクリア
		for( int i = 0 ; i < talvanorManager.getSize() ; i++ ){
			//この作成処理は、すべてのレシピをタブに追加する
			TalvanorDefine rd = talvanorManager.getTalvanor(i);
			LayerPanel lp = new LayerPanel(this , linkage , layerPanels.getWidth() , layerPanels.getHeight() , rd );
			lp.setListener(this);
			// tabにレイヤ関係を作成する
			for( int j = 0 ; j < layerPanels.getTabCount() ; j++ ){
				LayerPanel layerPanel = (LayerPanel) layerPanels.getComponentAt(j);
				if( layerPanel.getLayer().getName().equals( rd.getParentName() ) ){
					layerPanel.addRelationPanel(lp);
					break;
				}
			}
			// Title  適用済みレイヤタブには「*」を表示する
			String flag = "";
			// Here the "*" comes from the layer's own isApplied, while editTabTitle uses the
			// panel's.
			if( rd.isApplied() ){
				flag = "*";
			}
			String tabName = String.format( "%s%s(%s)" , flag , rd.getName() , rd.getTypeName() );
			layerPanels.add(tabName,lp);
		}
		// Root panels only get log data when a log has already been read.
		if( logs.size() > 0 ){
			reflectionLayerPanel();
		}
	}
	//=======================================================================
	// レシピ内容が変更されたときに呼び出される
	//=======================================================================
	@Override
	public void talvanorChanged(boolean needEditLogData) {
		// Every change adds a history snapshot, which is what lets undoTalvanor step back and why
		// Undo is enabled here.
		talvanorManager.addHistory(); // レシピを履歴に追加する
		editTabTitle();
		miSave.setEnabled(true);
		miUndo.setEnabled(true);
		editTitle();
	}
	//-----------------------------------------------------------------------
	// 内容変更などによるtab名称変更により、変更要素を表現する
	//-----------------------------------------------------------------------
	private void editTabTitle(){
		// Rewrites every tab title from its panel's current name, type and change state.
		for( int i = 0 ; i < layerPanels.getTabCount() ; i++ ){
			LayerPanel lp = (LayerPanel)layerPanels.getComponentAt(i);
			//適用済みフラグはTab名称変更として表現
			String flag = "";
			if( lp.isApplied() ){
				flag = "*";
			}
			String tabName = String.format( "%s%s(%s)" , flag , lp.getLayerName() , lp.getTypeName() );
			layerPanels.setTitleAt(i,tabName);
		}
	}
	/**
	 * タブの選択が変更されたときに呼ばれる
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		int idx = layerPanels.getSelectedIndex();
		// getSelectedIndex is -1 when there are no tabs, for example during removeAll.
		if( idx < 0 ){
			return;// 選択なしなら処理対象なし
		}
		LayerPanel lp = (LayerPanel)layerPanels.getComponentAt(idx);
		String name = lp.getLayerName();
		// changeTab returns false when it refuses the switch; selecting its active index fires
		// stateChanged again with that index.
		boolean flag = linkage.changeTab(name,idx);
		// 処理できなかった場合可能なものまで戻す処理をおこなう
		if( !flag ){
			layerPanels.setSelectedIndex( linkage.getActiveTabIndex() );
		}
	}
	//-----------------------------------------------------------------------
	// Listener 解説サイトをブラウザで表示
	//-----------------------------------------------------------------------
	private void execBrowser(){
		Desktop desktop = Desktop.getDesktop();
		try {
			// Any exception from creating the URI or launching the browser is shown in a dialog.
			desktop.browse( new URI( "http://docs.example/logprocessor/logprocessor.php" ) );
		} catch( Exception e ){
			DialogOk dialog = new DialogOk( this , "ヘルプSite展開" , true , String.format("Browser起動エラー %s" , e.toString() ) );
			dialog.setVisible(true);		
		}
	}
	//-----------------------------------------------------------------------
	// Listener バージョン情報表示
	//-----------------------------------------------------------------------
	private void showVersion(){
		DialogOk dialog = new DialogOk( this , "バージョン情報" , true , String.format("LogProcessor Ver%s " , Const.versionId ) );
		dialog.setVisible(true);		
	}
	//-----------------------------------------------------------------------
	// Listener タブ右ｸﾘｯｸ処理
	// ﾚｼﾋﾟ層変更・削除用のﾎﾟｯﾌﾟｱｯﾌﾟﾒﾆｭｰを表示する
	//-----------------------------------------------------------------------
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the right button (BUTTON3) opens the layer popup.
		if( e.getButton() != MouseEvent.BUTTON3 ){
			return;//右ｸﾘｯｸでない場合は処理しない。
		}
		// indexAtLocation returns -1 when the click is not on a tab.
		int idx = layerPanels.indexAtLocation( e.getX(), e.getY() );
		if( idx < 0 ){
			return;//タブの無いところは処理しない
		}
		// Stored for talvanorLayerUpdate, which runs later when a popup item is chosen.
		operationTabIndex = idx;// レシピ層削除・変更用保存
		//--- ﾀﾌﾞ右ｸﾘｯｸのﾎﾟｯﾌﾟｱｯﾌﾟﾒﾆｭｰを表示する
		JPopupMenu menu = new JPopupMenu();
		JMenuItem miUpdate = new JMenuItem(Const.menuTalvanorUpdateString);
		JMenuItem miDelete = new JMenuItem(Const.menuTalvanorDeleteString);
		miUpdate.addActionListener(this);
		miDelete.addActionListener(this);
		menu.add(miUpdate);
		menu.add(miDelete);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
	/**
	 * Required by MouseListener; only clicks are handled, so the remaining handlers are empty.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	//=======================================================================
	// private fields
	//=======================================================================
	private JTabbedPane layerPanels;
	/**
	 * Rebuilt on every new or loaded recipe; it tracks the active tab and the log file path.
	 */
	private Linkage linkage;
	private JMenuItem miNew;		// 新規レシピ
	private JMenuItem miSetting;	// 基本情報設定
	private JMenuItem miNewLayer;	// 新規レシピ層
	private JMenuItem miRead;		// レシピファイル読込
	private JMenuItem miSave;		// レシピ保存
	private JMenuItem miSaveAsNew;		// レシピ別名保存
	private JMenuItem miLogRead;	// Logファイル読込
	private JMenuItem miClose;		// 終了
	private JMenuItem miFind;		// 検索
	private JMenuItem miUndo;		// 元に戻す
	private JMenuItem miBrowser;	// Browser表示
	private JMenuItem miVersion;	// バージョン情報
	
	/**
	 * Null until a recipe is created or loaded; the checks in closeFrame, editTitle and the
	 * discard prompts rely on that.
	 */
	private TalvanorManager		talvanorManager 	= null;	// 編集、保存に使用するオブジェクト
	private FindDialog			findDialog;				// 検索ダイアログ
	private Environment			env;
	// ファイル保存・読込のディレクトリ情報
	private String 	fileDir = "";
	private String	fileName = "無題.xml";
	private String 	logFileDir = "";
	private String	logFileName = "";
	private int		dispX = 0;
	private int		dispY = 0;
	/**
	 * Set by the last right click and read later by talvanorLayerUpdate.
	 */
	private int 	operationTabIndex = -1; // tab右ｸﾘｯｸでのﾚｼﾋﾟ削除・変更処理用に使用
	
	/**
	 * The same list object is passed into each LogData, so clearing it in readLogFile also affects
	 * existing panels' data.
	 */
	private ArrayList<String>	logs = new ArrayList<String>();
	/**
	 * Default charset and line limit, overridden by the startup arguments.
	 */
	private String charCode = "MS932";
	private int maxLogReadCount = 5000;
	
	/**
	 * Set by recipe-wide edits; cleared on load and save. editTitle combines it with each panel's
	 * own flag.
	 */
	private boolean applied = false;	// 内部データ(layerPanels)が変更されたらﾌﾗｸﾞをtrueにする

}
