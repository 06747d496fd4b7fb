/*
 * Tests one extracted item of a record against a fixed value with one of six comparison operators,
 * and a list of such filters lets a record through when the list is empty or any filter matches. A
 * filter is built from parts or from an itemFilter XML element and is written back as the same
 * element. When parsing XML, problems are stored in a message instead of being thrown. Copies,
 * renaming and equals over name, operator and value let owning definitions detect edits against a
 * saved snapshot.
 */
package talvanor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Objects;

import main.LogDataVal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//項目フィルタ
//　項目名 比較演算子 値
//　数値項目は数値として、それ以外は文字列として比較　項目がない場合は不適合
public class ItemFilter {

	/**
	 * The only operators the XML constructor accepts; the switch in checkFilter handles exactly
	 * these six.
	 */
	public static final String[] operators = { "=", "!=", ">", ">=", "<", "<=" };

	private String name = "";
	private String operator = "=";
	private String value = "";
	private String message = "";

	public ItemFilter(String name, String operator, String value) {
		this.name = name;
		this.operator = operator;
		this.value = value;
	}

	// XML要素から生成
	public ItemFilter(Element elm) {
		// DOM getAttribute yields "" for a missing attribute. Only the first problem found is
		// kept, and a missing name is checked before the operator.
		this(elm.getAttribute("name"), elm.getAttribute("operator"), elm.getAttribute("value"));
		if( name.equals("") ) {
			message = "itemFilterタグにname属性がない";
		} else if( !Arrays.asList(operators).contains(operator) ) {
			message = String.format("itemFilterタグのoperator属性(%s)が異常", operator);
		}
	}

	public String getName() { return name; }
	public String getOperator() { return operator; }
	public String getValue() { return value; }
	public String getMessage() { return message; }
	public void setName(String name) { this.name = name; }
	public void setOperator(String operator) { this.operator = operator; }
	public void setValue(String value) { this.value = value; }

	// 項目値がフィルタ条件に適合するか
	public boolean checkFilter(LinkedHashMap<String,LogDataVal> map) {
		// An item absent from the record makes the filter fail for every operator, including "!=".
		LogDataVal val = map.get(name);
		if( val==null ) return false;
		int cmp;
		try {
			// A non-numeric item is sent to the string path on purpose. A numeric item whose
			// value, or the filter value, cannot be parsed as BigDecimal lands there too.
			if( !val.isNumeric() ) throw new NumberFormatException();
			// BigDecimal.compareTo ignores scale, so "1.0" = "1" holds. Numerically "10" > "9" is
			// true, though it would be false as strings.
			cmp = new BigDecimal(val.getValue().trim()).compareTo(new BigDecimal(value.trim()));
		} catch(NumberFormatException e) {
			// Plain lexicographic comparison of the untrimmed strings, so "10" < "9" here.
			cmp = val.getValue().compareTo(value);
		}
		switch(operator) {
		case "=": return cmp==0;
		case "!=": return cmp!=0;
		case ">": return cmp>0;
		case ">=": return cmp>=0;
		case "<": return cmp<0;
		case "<=": return cmp<=0;
		}
		// An operator outside the list never matches.
		return false;
	}

	// 項目フィルタ群の判定（フィルタなし、またはいずれかのフィルタに適合すれば通過）
	public static boolean isPassed(ArrayList<ItemFilter> filters, LinkedHashMap<String,LogDataVal> map) {
		if( filters.size()==0 ) return true;
		for( ItemFilter filter : filters ) {
			if( filter.checkFilter(map) ) return true;
		}
		return false;
	}

	// 項目フィルタ群の複製
	public static ArrayList<ItemFilter> copyList(ArrayList<ItemFilter> filters) {
		ArrayList<ItemFilter> list = new ArrayList<ItemFilter>();
		for( ItemFilter filter : filters ) {
			// Each copy is a new object, so renaming the copies leaves the source list untouched.
			list.add(new ItemFilter(filter.name, filter.operator, filter.value));
		}
		return list;
	}

	// 項目フィルタ群の項目名変更
	public static void renameItem(ArrayList<ItemFilter> filters, String name, String newName) {
		for( ItemFilter filter : filters ) {
			// Every filter on the old name is renamed, not just the first.
			if( filter.name.equals(name) ) filter.name = newName;
		}
	}

	// 項目フィルタ情報のXMLを追加
	public void addItemFilterXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("itemFilter");
		parentElm.appendChild(elm);
		elm.setAttribute("name", name);
		elm.setAttribute("operator", operator);
		elm.setAttribute("value", value);
	}

	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof ItemFilter) ) return false;
		ItemFilter filter = (ItemFilter)obj;
		// Used through List.equals by the owning definitions' isEquals to detect unsaved edits.
		return name.equals(filter.name) && operator.equals(filter.operator) && value.equals(filter.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, operator, value);
	}

	public String toString() {
		return String.format("ItemFilter %s %s %s \n", name, operator, value);
	}
}
