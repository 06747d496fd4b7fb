/*
 * Holds a recipe's layers, memo and mask characters, loads them from a talvanors XML file and
 * writes them back. It reports unsaved changes and keeps an undo history of copied layer lists.
 * Layers are linked to their parent by parent name after a load, on add, and after an undo. One
 * Environment and FunctionManager are shared by every layer read here. The constructor reports
 * problems through getMessage, while addLayer and writeXML return "" on success or the error text.
 */
package talvanor;

import function.Environment;
import function.FunctionManager;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//レシピ管理
//　レシピ層(TalvanorDefine)の一覧、メモ、マスク文字、XMLファイル読込・保存、変更履歴(元に戻す)
public class TalvanorManager {

	private ArrayList<TalvanorDefine> talvanors = new ArrayList<TalvanorDefine>();
	/**
	 * Each entry is a list of TalvanorDefine copies; the last entry is the state that undo returns
	 * to.
	 */
	private ArrayList<ArrayList<TalvanorDefine>> histories = new ArrayList<ArrayList<TalvanorDefine>>();
	private Environment env = new Environment();
	private FunctionManager fm = new FunctionManager(env);
	private String memo = "";
	private String message = "";
	/**
	 * Set by addLayer, removeTalvanor and undo; cleared only when a snapshot is taken.
	 */
	private boolean changed = false;		// レシピ層の追加・削除あり
	private String savedMemo = "";			// 保存時点のメモ・マスク文字
	/**
	 * Fields initialise in declaration order, so env must be created above these for the defaults
	 * to be read.
	 */
	private char savedMaskChar1 = env.maskChar1;
	private char savedMaskChar2 = env.maskChar2;

	// isNew=true：空のレシピ  false：レシピファイル読込（エラー時 getMessage() に内容）
	public TalvanorManager(String fileName, boolean isNew) {
		// A new recipe takes no history here; addLayer seeds it when the first layer is added.
		if( isNew ) return;
		try {
			// Any failure, whether a missing file, bad XML or a runtime error, becomes the
			// message.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
			readXML(doc.getDocumentElement());
		} catch(Exception e) {
			message = "レシピファイル読込エラー " + e.getMessage();
		}
		// On error no snapshot or history is taken, and layers read before the error stay in the
		// list.
		if( !message.equals("") ) return;
		resetApplied();
		addHistory();
	}

	// ルート要素の読込
	private void readXML(Element root) {
		if( !root.getTagName().equals("talvanors") ) {
			message = String.format("ルートタグ(%s)がtalvanorsでない", root.getTagName());
			return;
		}
		memo = root.getAttribute("memo");
		String mask1 = root.getAttribute("maskChar1");
		String mask2 = root.getAttribute("maskChar2");
		// A missing attribute reads as "" and so fails the one-character check.
		if( mask1.length()!=1 || mask2.length()!=1 ) {
			message = "talvanorsタグのマスク文字(maskChar1,maskChar2)は各１文字で指定";
			return;
		}
		// The mask characters are set before any layer is parsed, since every layer shares env.
		env.setMaskChar(mask1.charAt(0), mask2.charAt(0));
		NodeList childs = root.getChildNodes();
		for( int ii=0; ii<childs.getLength(); ii++ ) {
			Node node = childs.item(ii);
			if( node.getNodeType()!=Node.ELEMENT_NODE ) continue;
			Element curElm = (Element)node;
			if( !curElm.getTagName().equals("talvanor") ) {
				message = String.format("不明のタグ(%s)が出現した", curElm.getTagName());
				return;
			}
			TalvanorDefine rd = new TalvanorDefine(curElm, env, fm);
			if( !rd.getMessage().equals("") ) {
				message = String.format("レシピ層(%s) %s", rd.getName(), rd.getMessage());
				return;
			}
			// Only layers read so far are checked, so the first layer with a given name wins and
			// the load stops at the duplicate.
			if( rd.getName().equals("") || getTalvanor(rd.getName())!=null ) {
				message = String.format("レシピ層名(%s)が空または重複している", rd.getName());
				return;
			}
			talvanors.add(rd);
		}
		// Linking waits until every layer is read, so a child may appear in the file before its
		// parent.
		linkRelationLayers();
	}

	// 親レシピ層に子レシピ層を関連付ける
	private void linkRelationLayers() {
		for( TalvanorDefine rd : talvanors ) {
			// Empty names are rejected, so a parent name of "" never finds a layer and the layer
			// stays top-level.
			TalvanorDefine parent = getTalvanor(rd.getParentName());
			if( parent!=null ) parent.addRelationLayer(rd);
		}
	}

	public String getMessage() { return message; }
	public int getSize() { return talvanors.size(); }
	public TalvanorDefine getTalvanor(int idx) { return talvanors.get(idx); }
	public Environment getEnvironment() { return env; }
	public FunctionManager getFunctionManager() { return fm; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
	public void setMaskChar(char maskChar1, char maskChar2) { env.setMaskChar(maskChar1, maskChar2); }

	// 名前でレシピ層を取得（なければ null）
	public TalvanorDefine getTalvanor(String name) {
		for( TalvanorDefine rd : talvanors ) {
			if( rd.getName().equals(name) ) return rd;
		}
		return null;
	}

	public String[] getLayerNames() {
		String[] names = new String[talvanors.size()];
		for( int i=0; i<names.length; i++ ) names[i] = talvanors.get(i).getName();
		return names;
	}

	// レシピ層追加  ""=正常 それ以外はエラー内容
	public String addLayer(TalvanorDefine layer) {
		if( layer.getName().equals("") ) return "レシピ層名が指定されていない";
		if( getTalvanor(layer.getName())!=null ) return String.format("レシピ層名(%s)は既に使われている", layer.getName());
		// Apart from seeding the first history entry, no history is recorded here; that is left to
		// addHistory. The parent is linked only if it already exists.
		talvanors.add(layer);
		TalvanorDefine parent = getTalvanor(layer.getParentName());
		if( parent!=null ) parent.addRelationLayer(layer);
		changed = true;
		// 新規レシピの最初のレシピ層追加時点を元に戻す処理の起点とする
		if( histories.size()==0 ) addHistory();
		return "";
	}

	// レシピ層とその下位の全レシピ層を削除
	public void removeTalvanor(String name) {
		ArrayList<String> names = new ArrayList<String>();
		names.add(name);
		for( String child : getRelationLayerNames(name) ) names.add(child);
		// The layer and all layers below it are removed by name in one pass.
		talvanors.removeIf(rd -> names.contains(rd.getName()));
		changed = true;
	}

	// 下位の全レシピ層名
	public String[] getRelationLayerNames(String name) {
		ArrayList<String> names = new ArrayList<String>();
		addChildNames(name, names);
		return names.toArray(new String[names.size()]);
	}

	private void addChildNames(String name, ArrayList<String> names) {
		for( TalvanorDefine rd : talvanors ) {
			// The names.contains check stops a cycle of parent names from recursing forever. If A
			// is the parent of B and B the parent of C, asking for A yields ["B","C"].
			if( rd.getParentName().equals(name) && !names.contains(rd.getName()) ) {
				names.add(rd.getName());
				addChildNames(rd.getName(), names);
			}
		}
	}

	// 保存していない変更があるか
	public boolean isApplied() {
		// Layer edits are checked per layer against each layer's own snapshot.
		if( changed || !memo.equals(savedMemo) ) return true;
		if( env.maskChar1!=savedMaskChar1 || env.maskChar2!=savedMaskChar2 ) return true;
		for( TalvanorDefine rd : talvanors ) {
			if( rd.isApplied() ) return true;
		}
		return false;
	}

	// XMLファイル保存  ""=正常 それ以外はエラー内容
	public String writeXML(String path) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("talvanors");
			doc.appendChild(root);
			root.setAttribute("memo", memo);
			root.setAttribute("maskChar1", String.valueOf(env.maskChar1));
			root.setAttribute("maskChar2", String.valueOf(env.maskChar2));
			for( TalvanorDefine rd : talvanors ) rd.addTalvanorXml(root, doc);
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			// The file is always written as indented UTF-8.
			tf.setOutputProperty(OutputKeys.INDENT, "yes");
			tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tf.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch(Exception e) {
			return "レシピファイル保存エラー " + e.getMessage();
		}
		// The snapshot is taken only after a successful write, so a failed save still reports
		// unsaved changes.
		resetApplied();
		return "";
	}

	// 現在の内容を保存時点とする
	private void resetApplied() {
		for( TalvanorDefine rd : talvanors ) rd.resetApplied();
		changed = false;
		savedMemo = memo;
		savedMaskChar1 = env.maskChar1;
		savedMaskChar2 = env.maskChar2;
	}

	// 現在のレシピを履歴に追加
	public void addHistory() {
		ArrayList<TalvanorDefine> copies = new ArrayList<TalvanorDefine>();
		// Copies are stored so that later edits to the live layers do not alter history.
		for( TalvanorDefine rd : talvanors ) copies.add(new TalvanorDefine(rd));
		histories.add(copies);
	}

	// 直前の履歴に戻す  さらに戻せるかを返す
	public boolean undoTalvanor() {
		// The first entry is never removed and stays as the baseline. With three entries, the last
		// is dropped, entry 2 is restored, and true is returned since two remain.
		if( histories.size()>1 ) {
			histories.remove(histories.size()-1);
			talvanors.clear();
			// The entry is copied again so that editing the restored layers does not alter the
			// stored entry.
			for( TalvanorDefine rd : histories.get(histories.size()-1) ) talvanors.add(new TalvanorDefine(rd));
			linkRelationLayers();
			changed = true;
		}
		return histories.size()>1;
	}
}
