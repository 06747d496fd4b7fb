/*
 * Wraps one layer and, according to the layer's type, creates exactly one of a segment, line or
 * edit panel, then forwards display, search and data calls to it. It registers itself as that
 * panel's listener and passes change notices on to its own listener. It also owns the
 * related-panel list and hands that same list to the inner panel. setLogDatas gives the inner
 * panel the raw list and then passes the type's applied result to each related LayerPanel, which
 * does the same in turn. For an unknown type no inner panel exists, and the forwarding methods do
 * nothing or return null or an empty string.
 */
package panel;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import main.Const;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;

import talvanor.TalvanorDefine;

public class LayerPanel extends JPanel implements TalvanorChangedListener {
	private TalvanorDefine layer;
	private JFrame owner;
	private SegmentPanel segmentPanel;
	private LinePanel linePanel;
	private EditPanel editPanel;

    private Linkage linkage;
	private ArrayList<LogData> logDatas;
	private ArrayList<LayerPanel> relationPanels;
	private TalvanorChangedListener talvanorChangedListener;
	private int dispX = 0;
	private int dispY = 0;

	// レイヤー種別 1: Segment, 2: Line, 3: Edit
	public LayerPanel(JFrame owner, Linkage linkage, int dispX, int dispY, TalvanorDefine layer) {
		super(new FlowLayout(FlowLayout.LEFT));

		this.owner = owner;
		this.linkage = linkage;
		this.layer = layer;
		// One margin is subtracted here, and the inner panel subtracts another for its own
		// preferred size.
		this.dispX = dispX - Const.margin;
		this.dispY = dispY - Const.margin;
		// Starts empty rather than null, so getLogDatas before setLogDatas applies the definition
		// to an empty list.
		logDatas = new ArrayList<LogData>();
		// Created before the switch because the inner panel receives this same list in its
		// constructor.
		relationPanels = new ArrayList<LayerPanel>();
		
		// Only the field for this type is set; every later switch picks the same case, so the
		// other two null fields are never used while the type stays the same.
		switch (layer.getType()) {
		case TalvanorDefine.typeSegment:
			segmentPanel = new SegmentPanel(this.owner, this.linkage, this.dispX, this.dispY, layer, relationPanels);
			segmentPanel.setListener(this);
			add(segmentPanel);
			break;
		case TalvanorDefine.typeLine:
			linePanel = new LinePanel(this.owner, this.linkage, this.dispX, this.dispY, layer, relationPanels);
			linePanel.setListener(this);
			add(linePanel);
			break;
		case TalvanorDefine.typeEdit:
			editPanel = new EditPanel(owner, linkage, this.dispX, this.dispY, layer, relationPanels);
			editPanel.setListener(this);
			add(editPanel);
			break;
		default:
			break;
		}
	}

	public TalvanorDefine getLayer () {
		return layer;
	}

	/**
	 * Each type computes its result here and hands it to the related layers; for unknown types
	 * appliedList stays null and related layers receive null.
	 */
	public void setLogDatas (ArrayList<LogData> list) {
		// Kept raw so getLogDatas can apply the definition again on demand.
		logDatas = list;
        ArrayList<LogData> appliedList = null ;

		switch (layer.getType()) {
		case TalvanorDefine.typeSegment:
			// The inner setLogDatas runs before applyTalvanor; the line panel stores its raw list
			// only in applyTalvanor.
			segmentPanel.setLogDatas(list);
			appliedList = segmentPanel.applyTalvanor(list);
			break;
		case TalvanorDefine.typeLine:
			linePanel.setLogDatas(list);
			appliedList = linePanel.applyTalvanor(list);
			break;
		case TalvanorDefine.typeEdit:
			editPanel.setLogDatas(list);
			appliedList = editPanel.applyTalvanor(list);
			break;
		default:
			break;
		}

		// Each related panel applies its own definition and recurses into its own related panels,
		// so the relations must not form a cycle.
		for (int i=0; i<relationPanels.size(); i++) {
			relationPanels.get(i).setLogDatas(appliedList);
		}
	}

	/**
	 * Recomputed on every call from the stored raw list; nothing is cached.
	 */
	public ArrayList<LogData> getLogDatas () {
		ArrayList<LogData> ansList = null;
		switch (layer.getType()) {
		case TalvanorDefine.typeSegment:
            ansList = segmentPanel.applyTalvanor(logDatas);
            break;
		case TalvanorDefine.typeLine:
			ansList = linePanel.applyTalvanor(logDatas);
			break;
		case TalvanorDefine.typeEdit:
			ansList = editPanel.applyTalvanor(logDatas);
			break;
		default:
			break;
		}
		return ansList;
	}

	/**
	 * This is the same list the inner panel holds, so a panel added here also gets updates pushed
	 * from the inner panel's talvanorChanged.
	 */
	public void addRelationPanel (LayerPanel layerPanel) {
		relationPanels.add(layerPanel);
	}

	public String getLayerName () {
		return layer.getName();
	}

	public String getTypeName () {
		return layer.getTypeName();
	}
	public String getParentName () {
		return layer.getParentName();
	}
	
	// 親レシピ層名の表示を更新する
	public void reeditParentName () {
		switch (layer.getType()) {
		case TalvanorDefine.typeSegment:
			segmentPanel.reeditParentName();
			break;
		case TalvanorDefine.typeLine:
			linePanel.reeditParentName();
			break;
		case TalvanorDefine.typeEdit:
			editPanel.reeditParentName();
			break;
		default:
			break;
		}
	}

	public String findProcess (String findPattern, String param, boolean charRegulation) {
		// Stays empty for an unknown type.
		String msg = "";
		switch (layer.getType()) {
		case TalvanorDefine.typeSegment:
			msg = segmentPanel.findProcess(findPattern, param, charRegulation);
			break;
		case TalvanorDefine.typeLine:
			msg = linePanel.findProcess(findPattern, param, charRegulation);
			break;
		case TalvanorDefine.typeEdit:
			msg = editPanel.findProcess(findPattern, param, charRegulation);
			break;
		default:
			break;
		}

		return msg;
	}

	public void editMaskCharLabel() {
		switch (layer.getType()) {
		case TalvanorDefine.typeSegment:
			segmentPanel.editMaskCharLabel();
			break;
		case TalvanorDefine.typeLine:
			linePanel.editMaskCharLabel();
			break;
		case TalvanorDefine.typeEdit:
			editPanel.editMaskCharLabel();
			break;
		default:
			break;
		}
	}
	
	public void talvanorChanged (boolean needEditLogData) {
		// Only relays the notice; the inner panel has already redone and pushed the data.
		talvanorChangedListener.talvanorChanged(needEditLogData);
	}

	public void setListener (TalvanorChangedListener listener) {
		talvanorChangedListener = listener;
	}
	
	// 適用フラグがtrueかどうか返す
	public boolean isApplied() {
        return layer.isApplied();
	}
}
