/*
 * Shows a log as a vertical, scrollable stack of LogViewEach views, one per LogData, under a
 * header row with the current mask characters and a caret-position label. setLogDatas rebuilds the
 * stack and makes the first view active. findProcess searches from the active view onward in the
 * chosen direction, one view at a time, then activates and scrolls to the view that matched.
 * activeViewPanelIndex is shared by findProcess, focusGained and setActiveViewPanelBorder, so
 * focusing a view also moves the search start. A viewport listener repaints the line numbers of
 * every view that overlaps the visible area.
 */
package panel.sub;

import function.Environment;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyledDocument;

import main.Const;
import main.Linkage;
import main.LogData;

import talvanor.TalvanorDefine;

/**
 * Registers itself as focus listener on every view it creates, so clicking into a view makes it
 * the active one.
 */
public class LogViewPanel extends JPanel implements FocusListener {

	// 差し替え可能データ
	private StyledDocument	document;		// メインログダンプエリア
	private TalvanorDefine	layer;			// 各階層のレシピデータ
	private Linkage			linkage;		// リレーションデータ

	private JFrame			owner;			// オーナーフレーム(カーソル表示のため)

	private JTextPane		log;			// ログ表示テキストエリア
	private JLabel			maskCharLbl;	// 文字列マスク、文字マスクの文字を表示
	private JLabel			caretIndicatorLbl;	// キャレット位置表示用ラベル

	private JPanel			viewPanel;
	private JScrollPane		viewScroll;		// ログデータ連続表示用スクロールバー付きパネル
	private JViewport		viewScrollPort;

	/**
	 * Same order as the list given to setLogDatas and as the children of viewPanel;
	 * activeViewPanelIndex indexes into it.
	 */
	private	ArrayList<LogViewEach> logViewEachList = new ArrayList<LogViewEach>();

	private int			activeViewPanelIndex = 0;	// アクティブビューパネルのIndex

	/**
	 * dispX, dispY and viewHeight are fixed here; every LogViewEach is created with dispX by
	 * viewHeight.
	 */
	private int			dispX = 0;
	private int			dispY = 0;
	private int			viewHeight = 0;

	public LogViewPanel(
		final JFrame		 owner,					// IN フレームオーナー(カーソル表示のため)
		int					 x,						// IN Xサイズ
		int					 y,						// IN Yサイズ
		TalvanorDefine		 layer,					// IN レシピ階層
		Linkage				 linkage				// IN リレーションデータ
	) {
		super();

		super.setLayout(new FlowLayout(FlowLayout.LEFT));

		this.owner			= owner;
		// With x = 800 and a margin of 10, the header row and scroll pane are 790 wide.
		this.dispX			= x - Const.margin;
		this.dispY			= y - Const.margin;
		this.layer			= layer;
		this.linkage		= linkage;

		super.setPreferredSize(new Dimension(x, y));
		super.setName("logViewPanel");

		// 文字マスク確認エリア
			JPanel p1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		super.add(p1);
		p1.setPreferredSize(new Dimension(dispX, Const.rowHeight));
		p1.setName("panel1");

		maskCharLbl = new JLabel("");
			p1.add(maskCharLbl);
			maskCharLbl.setPreferredSize(new Dimension(190, Const.rowHeight));
			maskCharLbl.setFont(Const.textFont);
			maskCharLbl.setName("maskCharLbl");
			// Needs layer, so it must stay after the field assignments above.
			editMaskCharLabel();

		caretIndicatorLbl = new JLabel("", SwingConstants.RIGHT);
			p1.add(caretIndicatorLbl);
			caretIndicatorLbl.setPreferredSize(new Dimension(100, Const.rowHeight));
			caretIndicatorLbl.setFont(Const.textFont);
			caretIndicatorLbl.setName("caretIndicatorLbl");

		// The scroll pane gets what remains below the header row; with y = 600, margin 10 and
		// rowHeight 20, dispY = 590 and viewHeight = 560.
		viewHeight = dispY - Const.rowHeight - Const.margin;

		// 連続ログ表示エリア(スクロールバー付き)
		viewPanel = new JPanel();
			viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.Y_AXIS));

		viewScroll = new JScrollPane(viewPanel);
		super.add(viewScroll);
		viewScroll.setPreferredSize(new Dimension(dispX, viewHeight));
		viewScroll.setName("segmentPane");
		viewScrollPort = viewScroll.getViewport();
		viewScrollPort.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) {
				// スクロールにより、行番号再描画
				Point viewPos = viewScrollPort.getViewPosition();
				int viewMinY = viewPos.y;
				int viewMaxY = viewPos.y + viewScrollPort.getHeight();
				for(int i = 0; i < logViewEachList.size(); i++) {
					LogViewEach logViewEach = logViewEachList.get(i);
					Point eachPos = logViewEach.getLocation();
					int eachMinY = eachPos.y;
					int eachMaxY = eachPos.y + logViewEach.getHeight();
					// A view counts as visible if its top is inside the viewport, its bottom is
					// inside, or it spans the whole viewport; with the viewport at 100–400, a view
					// at 50–500 matches only the third test.
					if(			(eachMinY >= viewMinY && eachMinY <= viewMaxY)
							||	(eachMaxY >= viewMinY && eachMaxY <= viewMaxY)
							||	(eachMinY <= viewMinY && eachMaxY >= viewMaxY) ) {
						logViewEach.getLineNumberComponent().repaint();
					}
				}
			}
		});
	}

	// ログデータリストを設定
	public void setLogDatas(
		ArrayList<LogData> list		// IN ログデータリスト(一連のファイルを表す)
	) {
		// 全パネルを再設定
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Clears both the children and the list so the two stay in the same order before
		// rebuilding.
		viewPanel.removeAll();
		logViewEachList.clear();
		for(int i = 0; i < list.size(); i++) {
			LogData logData = list.get(i);
			LogViewEach logViewEach = new LogViewEach(dispX, viewHeight, logData, layer, linkage, caretIndicatorLbl);
			viewPanel.add(logViewEach);
			logViewEachList.add(logViewEach);
			logViewEach.addFocusListener(this);
			logViewEach.setHighLight();
		}
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Focus listeners are not fired by the rebuild, so the active view is reset to the first
		// explicitly.
		activeViewPanelIndex = 0;
		setActiveViewPanelBorder();
	}

	// ハイライト処理
	public void setHighLight() {
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		for(int i = 0; i < logViewEachList.size(); i++) {
			logViewEachList.get(i).setHighLight();
		}
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	// アクティブビューパネルを設定
	private void setActiveViewPanelBorder() {
		// With one view or none, no view's border is changed.
		if(logViewEachList.size() <= 1) {
			return;
		}
		for(int i = 0; i < logViewEachList.size(); i++) {
			if(i == activeViewPanelIndex) {
				logViewEachList.get(i).setActiveViewPanelBorder(true);
			} else {
				logViewEachList.get(i).setActiveViewPanelBorder(false);
			}
		}
	}

	/**
	 * Returns "検出" on a hit, "終端に到達" or "先頭に到達" when the search runs past either end, and "system
	 * error" for an unknown direction. The direction string is passed unchanged to each view; with
	 * three views, active index 1 and "next", views 1 and 2 are searched, then index 3 is out of
	 * range and "終端に到達" is returned.
	 */
	public String findProcess(
		String			findPattern,		// IN pattern
		String			direction,			// IN prev/next/first/last
		boolean			charRegulation		// IN 文字正規化
	) {
		int posViewPanelIndex = activeViewPanelIndex;
		int dir = 1;
		if(direction.equals("prev")) {
			dir = -1;
		} else if(direction.equals("next")) {
			dir = 1;
		} else if(direction.equals("first")) {
			posViewPanelIndex = 0;
			dir = 1;
		} else if(direction.equals("last")) {
			// With an empty list this is -1, and the loop below returns "先頭に到達" at once without
			// calling any panel, as it does for "prev".
			posViewPanelIndex = logViewEachList.size() - 1;
			dir = -1;
		} else {
			return "system error";
		}

		while(true) {
			if(posViewPanelIndex < 0 || posViewPanelIndex >= logViewEachList.size()) {
				if(direction.equals("first") || direction.equals("next")) {
					return "終端に到達";
				} else {
					return "先頭に到達";
				}
			}
			if(logViewEachList.get(posViewPanelIndex).findProcess(findPattern, direction, charRegulation)) {
				// The border and scroll position change only when the hit is in a different view
				// than the active one.
				if(posViewPanelIndex != activeViewPanelIndex) {
					activeViewPanelIndex = posViewPanelIndex;
					setActiveViewPanelBorder();
					Point targetPoint = logViewEachList.get(posViewPanelIndex).getLocation();
					// Scrolls only when the view is not wholly visible, and then puts the view's
					// top at the top of the viewport.
					if(		targetPoint.y < viewScrollPort.getViewPosition().y
						||	(targetPoint.y + logViewEachList.get(posViewPanelIndex).getHeight()
								> viewScrollPort.getViewPosition().y + viewScrollPort.getHeight())) {
						viewScrollPort.setViewPosition(targetPoint);
					}
				}
				return "検出";
			}
			posViewPanelIndex += dir;
		}
	}

	// ログエリアの文字列マスク、文字マスクを編集
	public void editMaskCharLabel() {
		// 現在の文字列マスク、文字マスクに表す文字を編集する
		Environment env = layer.getEnvironment();
		String labelText = String.format("文字列マスク:%c 文字マスク:%c", env.maskChar1, env.maskChar2);
		maskCharLbl.setText(labelText);
	}

	// イベントハンドラ
	public void focusGained(FocusEvent fe) {
		Component component = fe.getComponent();
		// Events from components not in the list give -1 and are ignored.
		int index = logViewEachList.indexOf(component);
		if(index >= 0) {
			activeViewPanelIndex = index;
			setActiveViewPanelBorder();
		}
	}
	/**
	 * Losing focus keeps the last focused view active.
	 */
	public void focusLost(FocusEvent fe) {
	}
}
