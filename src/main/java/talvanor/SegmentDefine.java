/*
 * Splits each incoming record into segments bounded by a start mask pattern and an optional end
 * mask pattern. It extracts each segment's items on top of the parent record's items and keeps
 * only segments that pass the item filters. It is built from a segment XML element whose extract
 * and itemFilter children are read until the first error, and it is written back the same way.
 * renameItem keeps extracts and item filters in step. A snapshot in saved supports change
 * detection.
 */
package talvanor;

import common.ScanPattern;

import function.Environment;
import function.FunctionManager;

import java.util.ArrayList;

import main.LogData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//セグメント定義
//　開始パターンの行から終了パターンの行まで（終了パターンなし：次の開始行の直前まで、見つからない：レコード末尾まで）を１セグメントとする
//　開始パターンなし：レコード全体を１セグメントとする
public class SegmentDefine {

	private String layerName = "";
	private Environment env;
	private String startPattern = "";
	private String endPattern = "";
	private ArrayList<ExtractPattern> extracts = new ArrayList<ExtractPattern>();
	private ArrayList<ItemFilter> itemFilters = new ArrayList<ItemFilter>();
	private String message = "";
	private SegmentDefine saved = null;		// 保存時点の定義（変更判定用）

	public SegmentDefine(String layerName, Environment env) {
		this.layerName = layerName;
		this.env = env;
		resetApplied();
	}

	// XML要素から生成
	public SegmentDefine(String layerName, Element segmentElm, Environment env, FunctionManager fm) {
		this.layerName = layerName;
		this.env = env;
		startPattern = segmentElm.getAttribute("startPattern");
		endPattern = segmentElm.getAttribute("endPattern");
		NodeList childs = segmentElm.getChildNodes();
		// Stops at the first child whose message is non-empty; both extract and itemFilter
		// children can set it.
		for( int ii=0; ii<childs.getLength() && message.equals(""); ii++ ) {
			Node node = childs.item(ii);
			if( node.getNodeType()!=Node.ELEMENT_NODE ) continue;
			Element curElm = (Element)node;
			if( curElm.getTagName().equals("extract") ) {
				ExtractPattern extract = new ExtractPattern(curElm, fm);
				message = extract.getMessage();
				extracts.add(extract);
			} else if( curElm.getTagName().equals("itemFilter") ) {
				ItemFilter filter = new ItemFilter(curElm);
				message = filter.getMessage();
				itemFilters.add(filter);
			} else {
				message = String.format("segmentに不明のタグ(%s)が出現した", curElm.getTagName());
			}
		}
		resetApplied();
	}

	// 複製の生成
	public SegmentDefine(SegmentDefine src) {
		// Lists are rebuilt while env is shared. saved is carried over, and resetApplied clears it
		// first so snapshots hold null.
		layerName = src.layerName;
		env = src.env;
		startPattern = src.startPattern;
		endPattern = src.endPattern;
		extracts = ExtractPattern.copyList(src.extracts);
		itemFilters = ItemFilter.copyList(src.itemFilters);
		saved = src.saved;
	}

	public String getStartPattern() { return startPattern; }
	public String getEndPattern() { return endPattern; }
	public void setStartPattern(String pattern) { startPattern = pattern; }
	public void setEndPattern(String pattern) { endPattern = pattern; }
	public ArrayList<ExtractPattern> getExtracts() { return extracts; }
	public ArrayList<ItemFilter> getItemFilters() { return itemFilters; }
	public String getMessage() { return message; }
	public void setLayerName(String name) { layerName = name; }

	// セグメント切出し
	public ArrayList<LogData> createAppliedLogDatas(ArrayList<LogData> list) {
		ArrayList<LogData> ans = new ArrayList<LogData>();
		for( LogData record : list ) {
			// Without a start pattern the whole record becomes one segment, still subject to the
			// item filters.
			if( startPattern.equals("") ) {
				addSegment(ans, record, record.startIdx, record.endIdx);
				continue;
			}
			int start = findLine(record, record.startIdx, startPattern);
			while( start>=0 ) {
				int end = record.endIdx;
				int next;
				if( !endPattern.equals("") ) {
					// The search starts after the start line, so a start line that also matches
					// the end pattern does not end its own segment. If no end line is found, the
					// segment runs to endIdx.
					int endLine = findLine(record, start+1, endPattern);
					if( endLine>=0 ) end = endLine;
					// The next start is searched after the end line, so segments never overlap.
					// Start matches inside a segment are absorbed, and lines between an end and
					// the next start are dropped. With end matches at 4 and 8 in the example, the
					// segments are 2-4 and 6-8.
					next = findLine(record, end+1, startPattern);
				} else {
					next = findLine(record, start+1, startPattern);
					// Without an end pattern, a segment stops just before the next start line.
					if( next>=0 ) end = next-1;
				}
				addSegment(ans, record, start, end);
				start = next;
			}
		}
		return ans;
	}

	// パターンを含む最初の行（from以降）  見つからない場合 -1
	private int findLine(LogData record, int from, String pattern) {
		// Returns -1 when from is beyond endIdx, which stops the loop in createAppliedLogDatas.
		for( int i=from; i<=record.endIdx; i++ ) {
			if( new ScanPattern(record.logs.get(i), pattern, env.maskChar1, env.maskChar2, false).isScan() ) return i;
		}
		return -1;
	}

	// セグメントの項目を取り出し、項目フィルタを通過すれば追加
	private void addSegment(ArrayList<LogData> ans, LogData record, int start, int end) {
		// The segment shares the record's log list and covers start through end inclusive. Parent
		// items are copied in before this layer's extraction.
		LogData logData = new LogData(record.logs, start, end);
		logData.extractMap.putAll(record.extractMap);
		ExtractPattern.extractAll(extracts, logData, env);
		if( ItemFilter.isPassed(itemFilters, logData.extractMap) ) ans.add(logData);
	}

	// 項目名をリストに追加
	public void getItemNames(ArrayList<String> names) {
		names.addAll(ExtractPattern.getNames(extracts));
	}

	public String[] getItemNameArray() {
		return ExtractPattern.getNames(extracts).toArray(new String[0]);
	}

	// 項目の数値フラグ（項目がなければ null）
	public Boolean getItemIsNumeric(String name) {
		ExtractPattern extract = ExtractPattern.find(extracts, name);
		if( extract==null ) return null;
		// Autoboxed, so null is kept only to mean that no such item exists.
		return extract.isNumeric();
	}

	public boolean isExtractName(String name) {
		return ExtractPattern.find(extracts, name)!=null;
	}

	// 項目名変更（抽出項目・項目フィルタ）
	public void renameItem(String name, String newName) {
		ExtractPattern extract = ExtractPattern.find(extracts, name);
		// Only the extract that find returns is renamed, while every item filter on the old name
		// is renamed.
		if( extract!=null ) extract.setName(newName);
		ItemFilter.renameItem(itemFilters, name, newName);
	}

	// セグメント定義のXMLを追加
	public void addSegmentXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("segment");
		parentElm.appendChild(elm);
		elm.setAttribute("startPattern", startPattern);
		elm.setAttribute("endPattern", endPattern);
		for( ExtractPattern extract : extracts ) extract.addExtractXml(elm, doc);
		for( ItemFilter filter : itemFilters ) filter.addItemFilterXml(elm, doc);
	}

	public boolean isEquals(SegmentDefine seg) {
		// layerName, env and message are not compared.
		return seg!=null && startPattern.equals(seg.startPattern) && endPattern.equals(seg.endPattern)
			&& extracts.equals(seg.extracts) && itemFilters.equals(seg.itemFilters);
	}

	// 保存時点から変更されたか
	public boolean isApplied() {
		return !isEquals(saved);
	}

	public void resetApplied() {
		saved = null;
		saved = new SegmentDefine(this);
	}

	public String toString() {
		String ans = String.format("SegmentDefine start=%s end=%s \n", startPattern, endPattern);
		for( ExtractPattern extract : extracts ) ans += extract.toString();
		for( ItemFilter filter : itemFilters ) ans += filter.toString();
		return ans;
	}
}
