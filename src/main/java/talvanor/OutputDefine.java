/*
 * Writes records to a file in the given encoding. For the Edit type it writes one delimited line
 * of item values per record, optionally after a header line of item names; for any other type it
 * writes each record's log lines unchanged. The create, header and tabChar settings come from an
 * output XML element and are written back to it. A snapshot kept in saved is compared by
 * isApplied.
 */
package talvanor;

import function.Environment;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import main.LogData;
import main.LogDataVal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//出力定義
//　種別3(Edit)：レコード毎に項目値を区切り文字で連結した１行（見出し行指定時は先頭に項目名の行）
//　その他：レコードの各行
public class OutputDefine {

	private int type = 0;
	private boolean create = false;
	private boolean header = false;
	/**
	 * From XML only a tab, comma or space is accepted; setTabChar does not check its argument.
	 */
	private char tabChar = ',';
	private String message = "";
	private OutputDefine saved = null;		// 保存時点の定義（変更判定用）

	public OutputDefine(int type, Environment env) {
		this.type = type;
		resetApplied();
	}

	// XML要素から生成
	public OutputDefine(Element outputElm, int type, Environment env) {
		// The delegated constructor already takes a snapshot. The second resetApplied at the end
		// retakes it after the attributes are applied.
		this(type, env);
		// parseBoolean is true only for "true" in any case; a missing attribute gives false.
		create = Boolean.parseBoolean(outputElm.getAttribute("create"));
		header = Boolean.parseBoolean(outputElm.getAttribute("header"));
		String tab = outputElm.getAttribute("tabChar");
		// An empty or other value sets the message and leaves tabChar at ','.
		if( !tab.equals("\t") && !tab.equals(",") && !tab.equals(" ") ) {
			message = "outputタグのtabChar属性が異常(タブ、カンマ、スペースのいずれか)";
		} else {
			tabChar = tab.charAt(0);
		}
		resetApplied();
	}

	// 複製の生成
	public OutputDefine(OutputDefine src) {
		type = src.type;
		create = src.create;
		header = src.header;
		tabChar = src.tabChar;
		// type is copied so the copy writes the same format; message is not copied.
		saved = src.saved;
	}

	public boolean isCreate() { return create; }
	public boolean isHeader() { return header; }
	public char getTabChar() { return tabChar; }
	public void setCreate(boolean create) { this.create = create; }
	public void setHeader(boolean header) { this.header = header; }
	public void setTabChar(char tabChar) { this.tabChar = tabChar; }
	public String getMessage() { return message; }

	// ファイル出力  出力レコード数を返す（書込みエラー時は負数）
	public int outputData(ArrayList<LogData> list, String fileName, String charCode) {
		String sep = String.valueOf(tabChar);
		try {
			// FileOutputStream creates or truncates the file. An unsupported charCode throws
			// UnsupportedEncodingException, an IOException, so it also ends in -1.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), charCode));
			// Header names come from the first record's map only. Later rows line up with them
			// only when each record holds the same items in the same order.
			if( type==TalvanorDefine.typeEdit && header && list.size()>0 ) {
				bw.write(String.join(sep, list.get(0).extractMap.keySet()));
				bw.newLine();
			}
			for( LogData logData : list ) {
				if( type==TalvanorDefine.typeEdit ) {
					ArrayList<String> vals = new ArrayList<String>();
					for( LogDataVal val : logData.extractMap.values() ) vals.add(val.getValue());
					bw.write(String.join(sep, vals));
					bw.newLine();
				} else {
					for( String line : logData.getLogs() ) {
						bw.write(line);
						bw.newLine();
					}
				}
			}
			bw.close();
		} catch(IOException e) {
			System.err.println("<OutputDefine:outputData> ファイル出力エラー " + e);
			return -1;
		}
		// Counts records, not lines. For example, three Edit records with a header write four
		// lines and return 3.
		return list.size();
	}

	// 出力定義のXMLを追加
	public void addOutputXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("output");
		parentElm.appendChild(elm);
		elm.setAttribute("create", String.valueOf(create));
		elm.setAttribute("header", String.valueOf(header));
		elm.setAttribute("tabChar", String.valueOf(tabChar));
	}

	public boolean isEquals(OutputDefine out) {
		// type is not compared; it is fixed at construction.
		return out!=null && create==out.create && header==out.header && tabChar==out.tabChar;
	}

	// 保存時点から変更されたか
	public boolean isApplied() {
		return !isEquals(saved);
	}

	public void resetApplied() {
		saved = null;
		saved = new OutputDefine(this);
	}
}
