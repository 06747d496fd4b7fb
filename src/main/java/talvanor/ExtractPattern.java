/*
 * Describes one extract item: how to find its value in a record's log lines, with an optional
 * function that combines values from several lines. scanValue locates the value span in a single
 * line. extract runs scanValue over a record's lines: without a function it takes the first hit;
 * with one it collects every hit and its line offset for FunctionManager.exec. Static helpers work
 * on pattern lists, and the XML constructor and addExtractXml read and write the same attributes
 * and lineFilter children.
 */
package talvanor;

import common.ScanPattern;

import function.Command;
import function.Environment;
import function.FunctionManager;
import function.Result;

import java.util.ArrayList;
import java.util.Objects;

import main.LogData;
import main.LogDataVal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//抽出項目
//　項目名、数値フラグ、項目独自の行フィルタ、値の直前のパターン、値の終わりを示すパターン(""=行末)、関数
//　関数なし：行フィルタを通過し直前パターンを含むレコード内最初の行から値を取り出す
//　関数あり：該当する全行の値を関数で処理する
public class ExtractPattern {

	private String name = "";
	private boolean numeric = false;
	private ArrayList<LineFilter> lineFilters = new ArrayList<LineFilter>();
	private String before = "";
	private String after = "";
	private String function = "";
	/**
	 * Parsed form of function, null when there is none; extract picks its mode from this field.
	 */
	private Command command = null;
	/**
	 * Executes command; set together with it by setFunction.
	 */
	private FunctionManager fm = null;
	/**
	 * Message from XML loading; empty when loading reported nothing.
	 */
	private String message = "";

	public ExtractPattern(String name, boolean numeric, String before, String after) {
		this.name = name;
		this.numeric = numeric;
		this.before = before;
		this.after = after;
	}

	// 複製の生成
	public ExtractPattern(ExtractPattern src) {
		this(src.name, src.numeric, src.before, src.after);
		lineFilters = LineFilter.copyList(src.lineFilters);
		function = src.function;
		// The copy shares command and fm with the source, takes line filters through
		// LineFilter.copyList, and does not copy message.
		command = src.command;
		fm = src.fm;
	}

	// XML要素から生成
	public ExtractPattern(Element elm, FunctionManager fm) {
		// DOM returns an empty string for a missing attribute, so numeric defaults to false and
		// before and after to empty.
		this(elm.getAttribute("name"), Boolean.parseBoolean(elm.getAttribute("numeric")),
			elm.getAttribute("before"), elm.getAttribute("after"));
		// A missing name stops loading before line filters and the function are read.
		if( name.equals("") ) {
			message = "extractタグにname属性がない";
			return;
		}
		NodeList childs = elm.getChildNodes();
		for( int ii=0; ii<childs.getLength(); ii++ ) {
			Node node = childs.item(ii);
			if( node.getNodeType()!=Node.ELEMENT_NODE ) continue;
			Element curElm = (Element)node;
			// Any other child element stops loading with a message, and the function attribute is
			// then not read.
			if( !curElm.getTagName().equals("lineFilter") ) {
				message = String.format("extract(%s)に不明のタグ(%s)が出現した", name, curElm.getTagName());
				return;
			}
			lineFilters.add(new LineFilter(curElm));
		}
		// An invalid function leaves the pattern without one and records the reason.
		String msg = setFunction(elm.getAttribute("function"), fm);
		if( !msg.equals("") ) {
			message = String.format("extract(%s)の関数(%s)異常 %s", name, elm.getAttribute("function"), msg);
		}
	}

	public String getName() { return name; }
	public boolean isNumeric() { return numeric; }
	public String getBefore() { return before; }
	public String getAfter() { return after; }
	public String getFunction() { return function; }
	public ArrayList<LineFilter> getLineFilters() { return lineFilters; }
	public String getMessage() { return message; }
	public void setName(String name) { this.name = name; }
	public void setNumeric(boolean numeric) { this.numeric = numeric; }
	public void setBefore(String before) { this.before = before; }
	public void setAfter(String after) { this.after = after; }

	// 関数設定 ""=関数なし  エラーの場合は設定せずにエラー内容を返す
	public String setFunction(String text, FunctionManager fm) {
		// Blank text clears function and command but leaves fm as it was.
		if( text.trim().equals("") ) {
			function = "";
			command = null;
			return "";
		}
		Command cmnd = fm.checkCommand(text);
		// On an error, function and command keep their previous values.
		if( !cmnd.getMessage().equals("") ) {
			return cmnd.getMessage();
		}
		function = text.trim();
		command = cmnd;
		this.fm = fm;
		return "";
	}

	// 行中の値の位置 {開始,終了} を求める　行フィルタ不通過・直前パターンなしの場合 null
	public int[] scanValue(String line, Environment env) {
		// The line filters are checked before any pattern is scanned.
		if( !LineFilter.isPassed(lineFilters, line, env) ) return null;
		int start = 0;
		if( !before.equals("") ) {
			ScanPattern sp = new ScanPattern(line, before, env.maskChar1, env.maskChar2, false);
			if( !sp.isScan() ) return null;
			// The value starts right after the before match; with before "id=" in "x id=42 y",
			// start is 5.
			start = sp.getEnd();
		}
		int end = line.length();
		// after is searched only from the value start, so it cannot match inside the before text.
		// In the example, after " " is found at 2 in "42 y", giving end 7 and the value "42".
		ScanPattern sp = new ScanPattern(line.substring(start), after, env.maskChar1, env.maskChar2, false);
		// The after match position is relative to the substring, so start is added back.
		if( sp.isScan() ) end = start + sp.getStart();
		return new int[] { start, end };
	}

	// レコードから項目値を取り出す（該当なしは""）
	public LogDataVal extract(LogData logData, Environment env) {
		ArrayList<String> datas = new ArrayList<String>();
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for( int i=logData.startIdx; i<=logData.endIdx; i++ ) {
			String line = logData.logs.get(i);
			int[] pos = scanValue(line, env);
			if( pos==null ) continue;
			datas.add(line.substring(pos[0], pos[1]));
			// Function line indexes are relative to the record; log 12 in a record starting at 10
			// is passed as 2.
			idxs.add(i - logData.startIdx);
			// Without a function, the first hit ends the scan.
			if( command==null ) break;
		}
		if( command==null ) {
			// With no hit, the value is empty but keeps the item's numeric flag.
			if( datas.size()==0 ) return new LogDataVal(numeric, "");
			return new LogDataVal(numeric, datas.get(0));
		}
		Result result = fm.exec(command, datas, idxs);
		// With a function, the numeric flag comes from the result, not from the item.
		return new LogDataVal(result.isNumeric(), result.getValue());
	}

	// 抽出項目群の値をレコードに追加
	public static void extractAll(ArrayList<ExtractPattern> extracts, LogData logData, Environment env) {
		for( ExtractPattern extract : extracts ) {
			// Values are stored under each item's name, so a later item with a duplicate name
			// overwrites an earlier one.
			logData.extractMap.put(extract.name, extract.extract(logData, env));
		}
	}

	// 抽出項目群の複製
	public static ArrayList<ExtractPattern> copyList(ArrayList<ExtractPattern> extracts) {
		ArrayList<ExtractPattern> list = new ArrayList<ExtractPattern>();
		for( ExtractPattern extract : extracts ) {
			list.add(new ExtractPattern(extract));
		}
		return list;
	}

	// 抽出項目群の項目名
	public static ArrayList<String> getNames(ArrayList<ExtractPattern> extracts) {
		ArrayList<String> names = new ArrayList<String>();
		for( ExtractPattern extract : extracts ) names.add(extract.name);
		return names;
	}

	// 抽出項目群から項目を探す（なければ null）
	public static ExtractPattern find(ArrayList<ExtractPattern> extracts, String name) {
		for( ExtractPattern extract : extracts ) {
			// The first pattern with the name is returned.
			if( extract.name.equals(name) ) return extract;
		}
		return null;
	}

	// 抽出項目情報のXMLを追加
	public void addExtractXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("extract");
		parentElm.appendChild(elm);
		elm.setAttribute("name", name);
		elm.setAttribute("numeric", String.valueOf(numeric));
		elm.setAttribute("before", before);
		elm.setAttribute("after", after);
		// The stored function text is trimmed and empty when there is none, which setFunction
		// reads back as no function.
		elm.setAttribute("function", function);
		for( LineFilter filter : lineFilters ) {
			filter.addLineFilterXml(elm, doc);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof ExtractPattern) ) return false;
		ExtractPattern ep = (ExtractPattern)obj;
		// command and fm are left out, so patterns with equal function text compare equal
		// whichever manager parsed them.
		return name.equals(ep.name) && numeric==ep.numeric && before.equals(ep.before)
			&& after.equals(ep.after) && function.equals(ep.function) && lineFilters.equals(ep.lineFilters);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal patterns hash alike.
		return Objects.hash(name, numeric, before, after, function, lineFilters);
	}

	public String toString() {
		String ans = String.format("ExtractPattern name=%s numeric=%b before=%s after=%s function=%s \n",
			name, numeric, before, after, function);
		for( LineFilter filter : lineFilters ) ans += "  " + filter.toString();
		return ans;
	}
}
