/*
 * Holds one mask pattern that a line must contain. A list of these passes a line when it is empty
 * or when any pattern is found in the line. Matching uses ScanPattern with the environment's two
 * mask characters and with character regulation off. Filters are read from and written to
 * lineFilter XML elements.
 */
package talvanor;

import common.ScanPattern;

import function.Environment;

import java.util.ArrayList;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//行フィルタ
//　行に含まれていなければならないマスクパターン１つ
public class LineFilter {

	private String pattern = "";

	public LineFilter(String pattern) {
		this.pattern = pattern;
	}

	// XML要素から生成
	public LineFilter(Element elm) {
		// A missing attribute gives an empty pattern.
		pattern = elm.getAttribute("pattern");
	}

	public String getPattern() { return pattern; }
	public void setPattern(String pattern) { this.pattern = pattern; }

	// パターンが行に含まれるか
	public boolean isFound(String line, Environment env) {
		// With regulation false, full-width and half-width characters are not treated as equal;
		// ScanPatternTest shows "=28" not found in "code=２８".
		return new ScanPattern(line, pattern, env.maskChar1, env.maskChar2, false).isScan();
	}

	// 行フィルタ群の判定（フィルタなし、またはいずれかのフィルタに該当すれば通過）
	public static boolean isPassed(ArrayList<LineFilter> filters, String line, Environment env) {
		// Filters are ORed: one matching pattern is enough.
		if( filters.size()==0 ) return true;
		for( LineFilter filter : filters ) {
			if( filter.isFound(line, env) ) return true;
		}
		return false;
	}

	// 行フィルタ群の複製
	public static ArrayList<LineFilter> copyList(ArrayList<LineFilter> filters) {
		ArrayList<LineFilter> list = new ArrayList<LineFilter>();
		for( LineFilter filter : filters ) {
			// New objects, so editing a copy's pattern leaves the source unchanged.
			list.add(new LineFilter(filter.pattern));
		}
		return list;
	}

	// 行フィルタ情報のXMLを追加
	public void addLineFilterXml(Element parentElm, Document doc) {
		Element elm = doc.createElement("lineFilter");
		parentElm.appendChild(elm);
		elm.setAttribute("pattern", pattern);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LineFilter && pattern.equals(((LineFilter)obj).pattern);
	}

	@Override
	public int hashCode() {
		return Objects.hash(pattern);
	}

	public String toString() {
		return String.format("LineFilter pattern=%s \n", pattern);
	}
}
