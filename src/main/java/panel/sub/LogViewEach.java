/*
 * Displays one record's log lines in a read-only text pane, beside a painted gutter of absolute
 * log line numbers. The constructor joins the lines, sets tab stops, and sizes the panel to the
 * wrapped text height. setHighLight recolours the text from the layer's segment or line ranges and
 * its extract values. findProcess searches line by line from the current selection. Caret moves
 * write line:column to the shared label. Focus on the text pane is re-sent to this panel's own
 * focus listeners, and setActiveViewPanelBorder stores the resulting active flag, which
 * findProcess reads.
 */
package panel.sub;

import common.ScanPattern;

import function.Environment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import main.Const;
import main.Linkage;
import main.LogData;

import talvanor.ExtractPattern;
import talvanor.TalvanorDefine;

// １レコード分のログ表示（行番号＋ログ行）
public class LogViewEach extends JPanel {

	private LogData			logData;		// 表示レコード
	private TalvanorDefine	layer;			// 各階層のレシピデータ
	private JLabel			caretLabel;		// キャレット位置表示用ラベル

	private JTextPane		log;			// ログ表示テキストエリア
	private StyledDocument	document;
	private JComponent		lineNumber;		// 行番号表示エリア
	private int				dispLineCount;	// 表示行数
	private boolean			active = true;	// アクティブビューパネルか（１件のみの表示ではアクティブ扱い）

	public LogViewEach(
		int					 x,						// IN Xサイズ
		int					 y,						// IN Yサイズ(未使用 高さは行数で決まる)
		LogData				 logData,				// IN 表示レコード
		TalvanorDefine		 layer,					// IN レシピ階層
		Linkage				 linkage,				// IN リレーションデータ
		JLabel				 caretLabel				// IN キャレット位置表示用ラベル
	) {
		super(new BorderLayout());
		this.logData	= logData;
		this.layer		= layer;
		this.caretLabel	= caretLabel;
		setBorder(Const.borderLine2);

		// 表示行（最大表示件数まで）
		dispLineCount = Math.min(logData.endIdx - logData.startIdx + 1, linkage.getMaxLogDispCount());
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < dispLineCount; i++) {
			// Each log line becomes one paragraph element, so element index i always maps to log
			// index startIdx + i elsewhere in this class.
			if(i > 0) sb.append('\n');
			sb.append(logData.logs.get(logData.startIdx + i));
		}

		log = new JTextPane();
		log.setFont(Const.textFont);
		log.setBackground(Const.textPaneBackground);
		log.setEditable(false);
		// キャレットを先頭に残す（末尾へ移動すると表示がスクロールする）
		((DefaultCaret)log.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		log.setText(sb.toString());
		document = log.getStyledDocument();
		add(log, BorderLayout.CENTER);

		// 行番号（テキストの各行の表示位置に描画）
		final FontMetrics fm = log.getFontMetrics(Const.textFont);
		lineNumber = new JComponent() {
			protected void paintComponent(Graphics g) {
				g.setColor(Const.lineNumberBackground1);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(Const.textColor);
				g.setFont(Const.textFont);
				Rectangle clip = g.getClipBounds();
				Element root = document.getDefaultRootElement();
				// Painting starts at the element under the top of the clip. Each number goes on
				// the first visual row of its paragraph, so wrapped continuation rows get none.
				int first = root.getElementIndex(log.viewToModel2D(new Point(0, clip.y)));
				for(int i = first; i < root.getElementCount(); i++) {
					try {
						Rectangle r = log.modelToView2D(root.getElement(i).getStartOffset()).getBounds();
						// Stops at the first line that starts below the clip area.
						if(r.y > clip.y + clip.height) break;
						String no = String.valueOf(logData.startIdx + i + 1);
						g.drawString(no, getWidth() - 5 - fm.stringWidth(no), r.y + fm.getAscent());
					} catch(BadLocationException e) {
						break;
					}
				}
			}
		};
		// Sized for the digit count of the total log count, so 12345 logs give room for five
		// digits plus 10 pixels in every record.
		int numberX = fm.stringWidth(String.valueOf(logData.logs.size())) + 10;		// 全レコードで同じ幅
		lineNumber.setPreferredSize(new Dimension(numberX, 0));
		add(lineNumber, BorderLayout.WEST);

		// TABは指定文字数の倍数位置
		int textX = x - 20 - numberX - 4;		// 縦スクロールバー分を除く
		float tabX = fm.charWidth('0') * Const.textTabWidth;
		// One stop past the text width; 726 pixels with 32-pixel spacing gives 22 + 1 = 23 stops.
		TabStop[] tabs = new TabStop[(int)(textX / tabX) + 1];
		for(int i = 0; i < tabs.length; i++) {
			tabs[i] = new TabStop(tabX * (i + 1));
		}
		SimpleAttributeSet tabAttr = new SimpleAttributeSet();
		StyleConstants.setTabSet(tabAttr, new TabSet(tabs));
		document.setParagraphAttributes(0, document.getLength(), tabAttr, false);

		// 高さは折り返し後の行数に合わせる
		log.setSize(new Dimension(textX, Short.MAX_VALUE));
		Dimension size = new Dimension(x - 20, log.getPreferredSize().height + 4);
		setPreferredSize(size);
		setMaximumSize(size);

		// キャレット位置表示
		log.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent ce) {
				Element root = document.getDefaultRootElement();
				// The line shown is the absolute log number and the column counts from 1; a dot 3
				// characters into the second line of a record starting at log 10 shows 12:4.
				int idx = root.getElementIndex(ce.getDot());
				int col = ce.getDot() - root.getElement(idx).getStartOffset() + 1;
				LogViewEach.this.caretLabel.setText(String.format("%d:%d", logData.startIdx + idx + 1, col));
			}
		});
		// フォーカス取得をこのパネルのリスナへ通知（アクティブパネルの切替）
		log.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				log.getCaret().setVisible(true);
				// The text pane, not this panel, receives focus, so a new event with this panel as
				// source is passed to each listener registered on the panel.
				FocusEvent e = new FocusEvent(LogViewEach.this, FocusEvent.FOCUS_GAINED);
				for(FocusListener listener : getFocusListeners()) {
					listener.focusGained(e);
				}
			}
		});
	}

	public JComponent getLineNumberComponent() {
		return lineNumber;
	}

	// ハイライト処理
	public void setHighLight() {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Const.textColor);
		// Replacing all character attributes with the plain colour first clears highlights left by
		// a previous call.
		document.setCharacterAttributes(0, document.getLength(), attr, true);

		Environment env = layer.getEnvironment();
		ArrayList<ExtractPattern> extracts = layer.getExtracts();
		// 対象範囲（セグメント又は通過行）
		ArrayList<LogData> list = new ArrayList<LogData>();
		list.add(logData);
		ArrayList<LogData> ranges;
		// Only segment and line layers yield ranges; any other type leaves the text plain.
		if(layer.getType() == TalvanorDefine.typeSegment) {
			ranges = layer.getSegment().createAppliedLogDatas(list);
		} else if(layer.getType() == TalvanorDefine.typeLine) {
			ranges = layer.getLine().createAppliedLogDatas(list);
		} else {
			return;
		}

		StyleConstants.setForeground(attr, Const.segmentTextColor);
		for(LogData range : ranges) {
			for(int i = range.startIdx; i <= range.endIdx; i++) {
				// An end of -1 colours each range line to its end.
				colorText(i, 0, -1, attr);
			}
		}
		// 抽出値（関数なしは最初に値が取れた行のみ）
		StyleConstants.setForeground(attr, Const.extractTextColor);
		for(LogData range : ranges) {
			for(ExtractPattern extract : extracts) {
				for(int i = range.startIdx; i <= range.endIdx; i++) {
					int[] pos = extract.scanValue(logData.logs.get(i), env);
					if(pos == null) continue;
					colorText(i, pos[0], pos[1], attr);
					// Without a function, only the first line with a value is coloured per range
					// and extract, the same line extract takes its value from; with a function,
					// every matching line is coloured.
					if(extract.getFunction().equals("")) break;
				}
			}
		}
	}

	// ログ行(logsのIndex)の指定範囲に色設定　end=-1:行末まで
	private void colorText(int logIdx, int start, int end, SimpleAttributeSet attr) {
		int idx = logIdx - logData.startIdx;
		// Log indexes before the record or beyond the displayed count are skipped, so range lines
		// hidden by the display cap are ignored.
		if(idx < 0 || idx >= dispLineCount) {
			return;
		}
		Element line = document.getDefaultRootElement().getElement(idx);
		if(end < 0) {
			// A line's end offset includes its line break, so subtracting 1 gives the line length;
			// a 20-character line starting at offset 100 ends at 121, giving end 20.
			end = line.getEndOffset() - line.getStartOffset() - 1;
		}
		// start and end are columns within the line, so they are offset from the line start and
		// the length is end - start.
		document.setCharacterAttributes(line.getStartOffset() + start, end - start, attr, false);
	}

	// アクティブビューパネルの枠
	public void setActiveViewPanelBorder(boolean active) {
		this.active = active;
		if(active) {
			setBorder(Const.borderLineGreen);
		} else {
			setBorder(Const.borderLine2);
		}
		// Only the active panel keeps its selection visible.
		log.getCaret().setSelectionVisible(active);
	}

	// 検索（行毎） first:先頭から next:選択範囲の後 prev:選択範囲の前 last:末尾から前へ
	//　アクティブでないパネルでは next は先頭から、prev は末尾から
	public boolean findProcess(
		String			findPattern,		// IN pattern
		String			direction,			// IN prev/next/first/last
		boolean			charRegulation		// IN 文字正規化
	) {
		Environment env = layer.getEnvironment();
		Element root = document.getDefaultRootElement();
		// Only first and next search forward; every other direction searches backward.
		boolean forward = direction.equals("first") || direction.equals("next");
		int pos = log.getSelectionEnd();
		// Forward searches in an inactive panel start at 0, backward ones at the end. In the
		// active panel, next starts at the selection end, so repeating it skips the current match,
		// and prev starts at the selection start.
		if(direction.equals("first") || (!active && forward)) {
			pos = 0;
		} else if(direction.equals("last") || !active) {
			pos = document.getLength();
		} else if(direction.equals("prev")) {
			pos = log.getSelectionStart();
		}

		int lineIdx = root.getElementIndex(pos);
		while(lineIdx >= 0 && lineIdx < root.getElementCount()) {
			Element line = root.getElement(lineIdx);
			int lineStart = line.getStartOffset();
			String text;
			try {
				text = document.getText(lineStart, line.getEndOffset() - lineStart - 1);
			} catch(BadLocationException e) {
				return false;
			}
			int found = -1;
			int foundEnd = -1;
			if(forward) {
				// 行内の検索開始位置以降で最初の一致
				int from = Math.max(pos - lineStart, 0);
				ScanPattern sp = new ScanPattern(text.substring(from), findPattern, env.maskChar1, env.maskChar2, charRegulation);
				if(sp.isScan()) {
					found = from + sp.getStart();
					foundEnd = from + sp.getEnd();
				}
			} else {
				// 行内の検索終了位置までで最後の一致
				int to = Math.min(pos - lineStart, text.length());
				// Each pass rescans from one past the last match start, up to the limit, keeping
				// the latest match, so the last match that fits before the position wins.
				for(int from = 0; from <= to; from = found + 1) {
					ScanPattern sp = new ScanPattern(text.substring(from, to), findPattern, env.maskChar1, env.maskChar2, charRegulation);
					if(!sp.isScan()) break;
					found = from + sp.getStart();
					foundEnd = from + sp.getEnd();
				}
			}
			if(found >= 0) {
				// Match positions are relative to the line, so the line start is added back for
				// document offsets.
				log.select(lineStart + found, lineStart + foundEnd);
				log.getCaret().setSelectionVisible(true);
				try {
					log.scrollRectToVisible(log.modelToView2D(lineStart + found).getBounds());
				} catch(BadLocationException e) {
				}
				return true;
			}
			// 次の行は行全体が対象
			if(forward) {
				// Resetting pos to 0 or Integer.MAX_VALUE makes the clamps above cover the whole
				// next line.
				lineIdx++;
				pos = 0;
			} else {
				lineIdx--;
				pos = Integer.MAX_VALUE;
			}
		}
		// Running off the first or last line without a match leaves the selection as it was.
		return false;
	}
}
