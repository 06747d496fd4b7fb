/*
 * Turns each line of each incoming record that passes the line filters into a record of its own,
 * one line long. Each new record carries over the parent record's items and adds its own extracted
 * items. It is built from a line XML element whose lineFilter and extract children are read until
 * the first error message. It keeps a snapshot copy in saved, which isApplied compares with
 * isEquals to report unsaved edits.
 */
package talvanor;

import function.Environment;
import function.FunctionManager;

import java.util.ArrayList;

import main.LogData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//行定義
//　行フィルタを通過した各行を、その１行のレコードとする（フィルタなし：全行）
public class LineDefine {

	private Environment env;
	private ArrayList<LineFilter> lineFilters = new ArrayList<LineFilter>();
	private ArrayList<ExtractPattern> extracts = new ArrayList<ExtractPattern>();
	private String message = "";
	private LineDefine saved = null;		// 保存時点の定義（変更判定用）

	public LineDefine(Environment env) {
		this.env = env;
		// Taking the snapshot at once makes a freshly created definition report no changes.
		resetApplied();
	}

	// XML要素から生成
	public LineDefine(Element lineElm, Environment env, FunctionManager fm) {
		this.env = env;
		NodeList childs = lineElm.getChildNodes();
		// Reading stops at the first child that sets a message, so later children are not loaded.
		// lineFilter children never set one.
		for( int ii=0; ii<childs.getLength() && message.equals(""); ii++ ) {
			Node node = childs.item(ii);
			if( node.getNodeType()!=Node.ELEMENT_NODE ) continue;
			Element curElm = (Element)node;
			if( curElm.getTagName().equals("lineFilter") ) {
				lineFilters.add(new LineFilter(curElm));
			} else if( curElm.getTagName().equals("extract") ) {
				ExtractPattern extract = new ExtractPattern(curElm, fm);
				// The extract is kept even when it reports an error, and its message becomes this
				// definition's message.
				message = extract.getMessage();
				extracts.add(extract);
			} else {
				message = String.format("lineに不明のタグ(%s)が出現した", curElm.getTagName());
			}
		}
		// The snapshot is taken only after all children are read, so the loaded state counts as
		// saved.
		resetApplied();
	}

	// 複製の生成
	public LineDefine(LineDefine src) {
		// The environment is shared rather than copied, the lists are rebuilt, and message starts
		// empty in the copy.
		env = src.env;
		lineFilters = LineFilter.copyList(src.lineFilters);
		extracts = ExtractPattern.copyList(src.extracts);
		saved = src.saved;
	}

	public ArrayList<LineFilter> getLineFilters() { return lineFilters; }
	public ArrayList<ExtractPattern> getExtracts() { return extracts; }
	public String getMessage() { return message; }

	// 行の切出し
	public ArrayList<LogData> createAppliedLogDatas(ArrayList<LogData> list) {
		ArrayList<LogData> ans = new ArrayList<LogData>();
		for( LogData record : list ) {
			// Lines startIdx through endIdx are both included. Each output record shares the
			// parent's log list and spans just line i.
			for( int i=record.startIdx; i<=record.endIdx; i++ ) {
				if( !LineFilter.isPassed(lineFilters, record.logs.get(i), env) ) continue;
				LogData logData = new LogData(record.logs, i, i);
				// The parent's items go into the map first, so they precede this layer's items in
				// the LinkedHashMap's order, which OutputDefine uses for its columns.
				logData.extractMap.putAll(record.extractMap);
				ExtractPattern.extractAll(extracts, logData, env);
				ans.add(logData);
			}
		}
		return ans;
	}

	// 項目名をリストに追加
	public void getItemNames(ArrayList<String> names) {
		names.addAll(ExtractPattern.getNames(extracts));
	}

	public String[] getItemNameArray() {
		return ExtractPattern.getNames(extracts).toArray(new String[0]);
	}

	public boolean isExtractName(String name) {
		return ExtractPattern.find(extracts, name)!=null;
	}

	// 行定義のXMLを追加
	public void addLineXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("line");
		parentElm.appendChild(elm);
		for( LineFilter filter : lineFilters ) filter.addLineFilterXml(elm, doc);
		for( ExtractPattern extract : extracts ) extract.addExtractXml(elm, doc);
	}

	public boolean isEquals(LineDefine ln) {
		// Only filters and extracts are compared; env and message are ignored.
		return ln!=null && lineFilters.equals(ln.lineFilters) && extracts.equals(ln.extracts);
	}

	// 保存時点から変更されたか
	public boolean isApplied() {
		// A missing snapshot counts as changed.
		return !isEquals(saved);
	}

	public void resetApplied() {
		// Clearing saved first means the new snapshot copies a null saved, so snapshots never
		// chain to older snapshots.
		saved = null;
		saved = new LineDefine(this);
	}

	public String toString() {
		String ans = "LineDefine \n";
		for( LineFilter filter : lineFilters ) ans += filter.toString();
		for( ExtractPattern extract : extracts ) ans += extract.toString();
		return ans;
	}
}
