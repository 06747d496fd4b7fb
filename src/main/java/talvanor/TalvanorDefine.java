/*
 * Holds one recipe layer definition. Its type (segment, line or edit) decides which of three
 * sub-definitions it carries, and it always gets an output definition unless XML parsing stops
 * early. A layer can be built from a type and name, parsed from an XML element, or copied, and
 * addTalvanorXml writes it back in the same attribute and child layout. The setters raise an
 * applied flag when a value really changes; isApplied combines that flag with the flags of the
 * sub-definitions, and resetApplied clears them all. Item renames pass down to the layers
 * registered through addRelationLayer.
 */
package talvanor;

import function.Environment;
import function.FunctionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TalvanorDefine {
	private int type=0;			// 種別
	private String name = "";	// レイヤ名
	private String parentName = "";	// 親のレイヤ名
	private SegmentDefine segment = null;		// セグメント処理
	private LineDefine line=null;	// 出力行処理
	private EditDefine edit=null;	// 出力編集処理
	private OutputDefine output=null;	// 出力処理
	/**
	 * Lower layers registered through addRelationLayer; renameItem forwards each rename to every
	 * one of them, and the copy constructor leaves this list empty.
	 */
	private ArrayList<TalvanorDefine> relationLayers=new ArrayList<TalvanorDefine>();
	private Environment env;
	private String message="";
	/**
	 * Change flag for this object's own fields; the sub-definitions keep their own flags, which
	 * isApplied checks as well.
	 */
	private boolean applied = false;
	public static final int typeSegment=1;
	public static final int typeLine=2;
	public static final int typeEdit=3;

	// 初期化
	public TalvanorDefine(int t, String n, Environment e) {
		type = t;
		name = n;
		env = e;

		// Only the sub-definition that matches the type is created; for any other value all three
		// stay null, but an output definition is still built with that type.
		switch(type) {
		case typeSegment:
			segment = new SegmentDefine(name, env);
			break;
		case typeLine:
			line = new LineDefine(env);
			break;
		case typeEdit:
			edit = new EditDefine(env);
			break;
		}
		output = new OutputDefine(type, env);
	}

	// XML要素から生成(レシピ定義)
	public TalvanorDefine(Element talvanorElm, Environment e, FunctionManager fm) {
		// Errors are reported by setting message and returning instead of throwing, so fields
		// after the failing check stay at their defaults; callers must check that getMessage() is
		// empty before using the object.
		env = e;
		String typeText=talvanorElm.getAttribute("type");
		if( typeText==null ) {
			message = "recipiタグにtype属性がない";
			return;
		}
		int t=0;
		try {
			// For example "2" gives typeLine, "x" fails with the non-numeric message, and "4"
			// passes parsing but fails the range check below.
			t=Integer.parseInt(typeText);
		} catch(NumberFormatException ex) {
			message = "recipiタグのtype属性が数字以外";
			return;
		}
		if( t!=typeSegment && t!=typeLine && t!=typeEdit ) {
			message = "recipiタグのtype属性が異常";
			return;
		}
		// The type is stored only after validation, so a rejected type leaves it at 0.
		type = t;
		name=talvanorElm.getAttribute("name");
		if( name == null ) {
			message = "recipiタグにname属性がない";
			return;
		}
		parentName=talvanorElm.getAttribute("parentName");
		if( parentName == null ) {
			message = "recipiタグにparentName属性がない";
			return;
		}
		
		NodeList childs = talvanorElm.getChildNodes();
		for( int ii=0; ii<childs.getLength(); ii++ ) {
			Node elm = childs.item(ii);
			// Text and comment nodes between child tags are skipped, so only element children are
			// checked.
			if( elm.getNodeType()!=Node.ELEMENT_NODE ) continue;
			Element curElm = (Element)elm;
			if( curElm.getTagName().equals("segment") ) {
				if( t!=typeSegment ) {
					message = "セグメントタイプ以外でsegment定義が出現した";
					return;
				}
				if( segment!=null ) {
					message = "１つのレシピ中に複数のsegmentタグが出現した";
					return;
				}
				segment = new SegmentDefine(name, curElm, env, fm);
				// A child definition reports its own error through getMessage; copying it here
				// means a non-empty value ends parsing with that child's text.
				message = segment.getMessage();
				if(!message.equals("")) return;
			} else if( curElm.getTagName().equals("line") ) {
				if( t!=typeLine ) {
					message = "行定義タイプ以外でline定義が出現した";
					return;
				}
				if( line!=null ) {
					message = "１つのレシピ中に複数のlineタグが出現した";
					return;
				}
				line = new LineDefine(curElm, env, fm);
				message = line.getMessage();
				if(!message.equals("")) return;
			} else if( curElm.getTagName().equals("edit") ) {
				if( t!=typeEdit ) {
					message = "出力編集タイプ以外でedit定義が出現した";
					return;
				}
				if( edit!=null ) {
					message = "１つのレシピ中に複数のeditタグが出現した";
					return;
				}
				edit = new EditDefine(curElm, env);
				message = edit.getMessage();
				if(!message.equals("")) return;
			} else if( curElm.getTagName().equals("output") ) {
				// In this constructor output starts null, so this check catches a second output
				// tag in the same recipe.
				if( output!=null ) {
					message = "１つのレシピ中に複数のoutputタグが出現した";
					return;
				}
				output = new OutputDefine(curElm, t, env);
				message = output.getMessage();
				if(!message.equals("")) return;
			} else {
				message = String.format("不明のタグ(%s)が出現した", curElm.getTagName());
				return;
			}
		}
		// With no output tag a default is built from the type. This runs before the required-tag
		// check, so output is set even when that check then reports an error.
		if( output==null ) output=new OutputDefine(type, env);
		// For example, type 1 with only an output child ends here with the message that the
		// segment tag is missing.
		switch(t) {
		case typeSegment:
			if( segment==null ) {
				message = "セグメントタイプなのにsegmentタグの指定ない";
			}
			break;
		case typeLine:
			if( line==null ) {
				message = "行定義タイプなのにlineタグの指定ない";
			}
			break;
		case typeEdit:
			if( edit==null ) {
				message = "出力編集タイプなのにeditタグが指定ない";
			}
			break;
		}
	}

	// 複製の生成
	public TalvanorDefine(TalvanorDefine rd) {
		// Sub-definitions are copied through their copy constructors; message and relationLayers
		// are not copied, and applied is carried over.
		type = rd.type;
		name = rd.name;
		parentName = rd.parentName;
		env = rd.env;
		if( rd.getSegment()!=null ) {
			segment = new SegmentDefine(rd.getSegment());
		}
		if( rd.getLine()!=null ) {
			line = new LineDefine(rd.getLine());
		}
		if( rd.getEdit()!=null ) {
			edit = new EditDefine(rd.getEdit());
		}
		if( rd.getOutput()!=null ) {
			output = new OutputDefine(rd.getOutput());
		}
		applied=rd.applied;
	}

	public ArrayList<String> getItemNameList() {
		// Segment item names come first, then line item names; an edit layer contributes none.
		ArrayList<String> names = new ArrayList<String>();
		if( segment!=null ) {
			segment.getItemNames(names);
		}
		if( line!=null ) {
			line.getItemNames(names);
		}
		return names;
	}

	public String[] getItemNameArray() {
		ArrayList<String> nameList = getItemNameList();
		return nameList.toArray(new String[nameList.size()]);
	}

	/**
	 * Segment items read their flag from the segment, while line items look up their
	 * ExtractPattern by name. A name present in both overwrites the earlier entry.
	 */
	public HashMap<String,Boolean> getIsNumericMap() {
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		String[] names = null;
		if( segment!=null ) {
			names = segment.getItemNameArray();
			for(String name: names) {
				Boolean flag = segment.getItemIsNumeric(name);
				map.put(name, flag);
			}
		}
		if( line!=null ) {
			names = line.getItemNameArray();
			for(String name: names) {
				Boolean flag = ExtractPattern.find(line.getExtracts(), name).isNumeric();
				map.put(name, flag);
			}
		}
		return map;
	}

	// 下位レイヤ追加
	public void addRelationLayer(TalvanorDefine layer) {
		relationLayers.add(layer);
	}

	public Environment getEnvironment() {
		return env;
	}

	/**
	 * Any type outside the three constants is shown as "????".
	 */
	public String getTypeName() {
		String typeName="";
		switch(type) {
		case typeSegment:
			typeName = "Segment";
			break;
		case typeLine:
			typeName = "Line";
			break;
		case typeEdit:
			typeName = "Edit";
			break;
		default:
			typeName = "????";
			break;
		}
		return typeName;
	}

	// レイヤ情報のXMLを追加
	public void addTalvanorXml(Element parentElm, Document doc) {

		Element talvanorElm=doc.createElement("talvanor");
		parentElm.appendChild(talvanorElm);
		// The type is written as a decimal string and name and parentName as given, matching the
		// attributes the XML constructor reads. Child tags follow in the order segment, line,
		// edit, output.
		talvanorElm.setAttribute("type", String.format("%d", type));
		talvanorElm.setAttribute("name", name);
		talvanorElm.setAttribute("parentName", parentName);
		if( segment!=null )
			segment.addSegmentXml(talvanorElm, doc);
		if( line!=null )
			line.addLineXml(talvanorElm, doc);
		if( edit!=null )
			edit.addEditXml(talvanorElm, doc);
		if( output!=null )
			output.addOutputXml(talvanorElm, doc);
	}

	public String getMessage() { return message; }

	// ゲッター
	public int getType() { return type; }
	public String getName() { return name; }
	public String getParentName() { return parentName; }
	public SegmentDefine getSegment() { return segment; }
	public LineDefine getLine() { return line; }
	public EditDefine getEdit() { return edit; }
	public OutputDefine getOutput() { return output; }

	// セッター
	public void setType(int t) { if( type!=t ) applied=true; type=t; }
	public void setName(String n) {
		if( !name.equals(n) ) applied=true;
		name=n;
		// The segment holds its own copy of the layer name, so a rename is pushed to it as well.
		if( segment!=null ) segment.setLayerName(name);
	}
	public void setParentName(String n) {
		if( !parentName.equals(n) ) applied=true;
		parentName=n;
	}
	/**
	 * Counts as a change when null becomes set, set becomes null, or isEquals reports different
	 * content. The argument is stored as given; setLine, setEdit and setOutput follow the same
	 * rule.
	 */
	public void setSegment(SegmentDefine seg) {
		if( segment==null ) {
			if( seg!=null ) applied=true;
		} else {
			if( seg==null ) applied=true;
			else if( !segment.isEquals(seg) ) applied=true;
		}
		segment=seg;
	}
	public void setLine(LineDefine ln) {
		if( line==null ) {
			if( ln!=null ) applied=true;
		} else {
			if( ln==null ) applied=true;
			else if( !line.isEquals(ln) ) applied=true;
		}
		line=ln;
	}
	public void setEdit(EditDefine ed) {
		if( edit==null ) {
			if( ed!=null ) applied=true;
		} else {
			if( ed==null ) applied=true;
			else if( !edit.isEquals(ed) ) applied=true;
		}
		edit=ed;
	}
	public void setOutput(OutputDefine out) {
		if( output==null ) {
			if( out!=null ) applied=true;
		} else {
			if( out==null ) applied=true;
			else if( !output.isEquals(out) ) applied=true;
		}
		output=out;
	}

	// 各定義の情報を取り出す
	public ArrayList<ExtractPattern> getExtracts() {
		// Dispatches on the type and assumes the matching sub-definition is present; an edit layer
		// returns null.
		if( type==typeSegment ) return segment.getExtracts();
		if( type==typeLine ) return line.getExtracts();
		return null;
	}

	public ArrayList<ItemFilter> getItemFilters() {
		// Here a line layer returns null, because only segment and edit carry item filters.
		if( type==typeSegment ) return segment.getItemFilters();
		if( type==typeEdit ) return edit.getItemFilters();
		return null;
	}

	/**
	 * Only the segment and edit are renamed here; the rename then repeats down through each
	 * related layer.
	 */
	public void renameItem(String name, String newName) {
		if( segment!=null ) segment.renameItem(name, newName);
		if( edit!=null ) edit.renameItem(name, newName);
		for(int ii=0; ii<relationLayers.size(); ii++) {
			relationLayers.get(ii).renameItem(name, newName);
		}
	}

	/**
	 * An edit layer always answers false, because it has no extracts.
	 */
	public boolean isExtractName(String name) {
		if( type==typeSegment ) return segment.isExtractName(name);
		if( type==typeLine ) return line.isExtractName(name);
		return false;
	}

	//レイヤ定義の変更フラグ取得
	public boolean isApplied() {
		// Any one of the five flags marks the layer as changed.
		if( applied ) return true;
		if( segment!=null && segment.isApplied() ) return true;
		if( line!=null && line.isApplied() ) return true;
		if( edit!=null && edit.isApplied() ) return true;
		if( output!=null && output.isApplied() ) return true;
		return false;
	}

	//レイヤ定義の変更フラグリセット
	public void resetApplied() {
		// Clears the same five flags that isApplied reads.
		applied=false;
		if( segment!=null ) segment.resetApplied();
		if( line!=null ) line.resetApplied();
		if( edit!=null ) edit.resetApplied();
		if( output!=null ) output.resetApplied();
	}

	/**
	 * The output definition is left out of this text.
	 */
	public String toString() {
		String ans="";
		ans+=String.format("TalvanorDefine type=%d name=%s parentName=%s \n",
			type, name, parentName);
		if( segment!=null ) ans+=segment.toString();
		if( line!=null ) ans+=line.toString();
		if( edit!=null ) ans+=edit.toString();
		return ans;
	}
}
