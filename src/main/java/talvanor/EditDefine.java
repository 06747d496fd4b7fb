/*
 * Holds the output edit definition: an ordered list of chosen item names plus item filters, read
 * from and written to an edit XML element. createAppliedLogDatas keeps the records that
 * ItemFilter.isPassed accepts and rebuilds each one with only the chosen items, in the chosen
 * order. resetApplied stores a copy as the saved state, and isApplied compares the current names
 * and filters against it.
 */
package talvanor;

import function.Environment;

import java.util.ArrayList;

import main.LogData;
import main.LogDataVal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//出力編集定義
//　選択した項目名（順序付き）と項目フィルタ
public class EditDefine {

	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<ItemFilter> itemFilters = new ArrayList<ItemFilter>();
	private String message = "";
	private EditDefine saved = null;		// 保存時点の定義（変更判定用）

	/**
	 * env is not used; the definition starts empty, with that empty state as the saved snapshot.
	 */
	public EditDefine(Environment env) {
		resetApplied();
	}

	// XML要素から生成
	public EditDefine(Element editElm, Environment env) {
		NodeList childs = editElm.getChildNodes();
		// Parsing stops at the first message, from an unknown tag or from an item filter; the
		// filter that reported it is still added.
		for( int ii=0; ii<childs.getLength() && message.equals(""); ii++ ) {
			Node node = childs.item(ii);
			if( node.getNodeType()!=Node.ELEMENT_NODE ) continue;
			Element curElm = (Element)node;
			if( curElm.getTagName().equals("item") ) {
				names.add(curElm.getAttribute("name"));
			} else if( curElm.getTagName().equals("itemFilter") ) {
				ItemFilter filter = new ItemFilter(curElm);
				message = filter.getMessage();
				itemFilters.add(filter);
			} else {
				message = String.format("editに不明のタグ(%s)が出現した", curElm.getTagName());
			}
		}
		resetApplied();
	}

	// 複製の生成
	public EditDefine(EditDefine src) {
		// Names and filters are copied, but the saved snapshot is shared; message is not copied
		// and stays empty.
		names = new ArrayList<String>(src.names);
		itemFilters = ItemFilter.copyList(src.itemFilters);
		saved = src.saved;
	}

	public ArrayList<String> getNames() { return names; }
	public void addNames(String name) { names.add(name); }
	public void clearNames() { names.clear(); }
	public ArrayList<ItemFilter> getItemFilters() { return itemFilters; }
	public String getMessage() { return message; }

	// 項目フィルタを通過したレコードを、選択項目のみ選択順で作成
	public ArrayList<LogData> createAppliedLogDatas(ArrayList<LogData> list) {
		ArrayList<LogData> ans = new ArrayList<LogData>();
		for( LogData record : list ) {
			if( !ItemFilter.isPassed(itemFilters, record.extractMap) ) continue;
			// The new record keeps the same logs list and line range; only its extract map is
			// rebuilt.
			LogData logData = new LogData(record.logs, record.startIdx, record.endIdx);
			for( String name : names ) {
				LogDataVal val = record.extractMap.get(name);
				// A chosen name missing from the record gets a non-numeric empty value, so every
				// output record carries every chosen name.
				if( val==null ) val = new LogDataVal(false, "");
				logData.extractMap.put(name, val);
			}
			ans.add(logData);
		}
		return ans;
	}

	// 項目名変更（選択項目・項目フィルタ）
	public void renameItem(String name, String newName) {
		for( int i=0; i<names.size(); i++ ) {
			// Every occurrence of the old name is replaced.
			if( names.get(i).equals(name) ) names.set(i, newName);
		}
		ItemFilter.renameItem(itemFilters, name, newName);
	}

	// 出力編集定義のXMLを追加
	public void addEditXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("edit");
		parentElm.appendChild(elm);
		for( String name : names ) {
			Element itemElm = doc.createElement("item");
			elm.appendChild(itemElm);
			itemElm.setAttribute("name", name);
		}
		for( ItemFilter filter : itemFilters ) filter.addItemFilterXml(elm, doc);
	}

	public boolean isEquals(EditDefine ed) {
		// Both lists compare in order, and filters compare through ItemFilter.equals.
		return ed!=null && names.equals(ed.names) && itemFilters.equals(ed.itemFilters);
	}

	// 保存時点から変更されたか
	public boolean isApplied() {
		// A null snapshot counts as changed.
		return !isEquals(saved);
	}

	public void resetApplied() {
		// Clearing saved first means the copy made next holds a null snapshot, so snapshots never
		// chain back through earlier ones.
		saved = null;
		saved = new EditDefine(this);
	}

	public String toString() {
		String ans = String.format("EditDefine names=%s \n", names);
		for( ItemFilter filter : itemFilters ) ans += filter.toString();
		return ans;
	}
}
