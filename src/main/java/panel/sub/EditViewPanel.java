/*
 * Displays logging records as a read-only table, with one column per record item and one row per
 * record. Rows that fail the layer's item filters and columns whose items are disabled are shaded.
 * setLogDatas must run before anything shows: it fills the item map (name to enabled flag, in
 * column order), then editDataTable rebuilds the rows, the passing-line list and the row-number
 * header. Double-clicking a header or dragging a column changes the item map and writes the
 * enabled names back to the layer's edit definition, so the layer and the table share one item
 * order. A checkbox switches between listing every record with failures shaded and listing only
 * passing records, numbered by their original position.
 */
package panel.sub;

import common.ScanPattern;
import common.TableColWidthAutoAdjustment;

import function.Environment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import main.Const;
import main.LogData;
import main.LogDataVal;

import talvanor.ItemFilter;
import talvanor.TalvanorDefine;

/**
 * テストデータ表示パネル<br>
 */
public class EditViewPanel extends JPanel {
    /**
     * Supplies the edit definition (item name list and item filters) and the environment that
     * holds the mask characters.
     */
    private TalvanorDefine layer;
    private JFrame owner;
    private JLabel maskCharLbl;

    /**
     * Column model of dataTable; its header values are the item names and are read back to learn
     * the current column order.
     */
    private DefaultTableColumnModel headerModel;
    private JTableHeader dataHeader;
    private DefaultTableModel dataModel;
    private JTable rhTable;
    /**
     * Model of the row-number table, assigned once in the constructor.
     */
    private final DefaultTableModel rhModel;
    private JTable dataTable;

    private JLabel countLbl;
    private JCheckBox dispCheck;     //不適合項目表示チェック
    /**
     * Records on display; null until setLogDatas is called, and until then editDataTable and
     * editRowHeader do nothing.
     */
    private ArrayList<LogData> logDatas = null;
    /**
     * Ascending indices into logDatas of the records that pass the item filters; the renderer and
     * the row header both read it.
     */
    private ArrayList<Integer> targetLines = new ArrayList<Integer>();

    /**
     * Item name to enabled flag; the iteration order is the column order used by editDataTable,
     * and updateLayerNames stores the enabled names in that order.
     */
    private LinkedHashMap<String, Boolean> itemMap = new LinkedHashMap<String, Boolean>();

    /**
     * Panel size from the constructor arguments minus the margin, reused to size the button row
     * and the scroll pane.
     */
    private int dispX = 0;
    private int dispY = 0;

    /**
     * Set when the user drags a column; nothing resets it, so from then on setLogDatas keeps the
     * existing item order through updateItemMap instead of rebuilding it.
     */
    private boolean itemSequenceChanged = false;

    /********************************************************************************
     * 表示パネル初期設定<br>
     ********************************************************************************/
    public EditViewPanel(JFrame ownerFrame, int dispWidth, int dispHeight, TalvanorDefine layer) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.owner= ownerFrame;
        this.layer = layer;

        dispX = dispWidth - Const.margin;
        dispY = dispHeight - Const.margin;
        this.setPreferredSize(new Dimension(dispX, dispY));

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.add(btnPanel);

        maskCharLbl = new JLabel("");
        btnPanel.add(maskCharLbl);
        maskCharLbl.setPreferredSize(new Dimension(190, Const.rowHeight));
        maskCharLbl.setFont(Const.textFont);
        maskCharLbl.setName("maskCharLbl");
        editMaskCharLabel();

        // The button row spans the panel width so that FlowLayout.RIGHT places the mask label,
        // counter and checkbox at its right end.
        btnPanel.setPreferredSize(new Dimension(dispX-Const.margin, Const.rowHeight));
        countLbl = new JLabel("");
        btnPanel.add(countLbl);
        countLbl.setPreferredSize(new Dimension(100, Const.rowHeight));
        countLbl.setFont(Const.textFont);
        countLbl.setForeground(Const.labelColor);
        countLbl.setHorizontalAlignment(SwingConstants.RIGHT);

        // Checked by default, which lists all records and shades the failing ones; unchecked lists
        // only passing records. Each toggle rebuilds the table.
        dispCheck = new JCheckBox("不適合表示", true);
        btnPanel.add(dispCheck);
        dispCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editDataTable();
            }
        });

        // Cells are read-only, but cell selection stays on so findProcess can highlight a match.
        dataModel = new DefaultTableModel(0,0) {
            @Override
            public boolean isCellEditable(int row,int col) {
                return false;
            }
        };

        dataTable = new JTable(dataModel);
        dataTable.setFont(Const.smallFont);
        dataTable.getTableHeader().setBackground(Const.tableHeaderBackground) ;
        // Auto-resize is off so columns keep the widths fitted after each rebuild and the pane
        // scrolls horizontally.
        dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF) ;
        dataTable.setCellSelectionEnabled(true);
        dataTable.setEnabled(true);
        dataTable.setFont(Const.smallFont);
        dataTable.setName("dataTable");
        dataHeader = dataTable.getTableHeader();
        dataHeader.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double-click toggles an item; the clicked column's header text is the key
                // into itemMap.
                if(e.getClickCount() < 2) return;
                int col = dataHeader.columnAtPoint(e.getPoint());
                if(col < 0) return;
                String name = (String)headerModel.getColumn(col).getHeaderValue();
                Boolean b = itemMap.get(name);
                // Flip the enabled flag, write the enabled names back to the layer in column
                // order, then rebuild so the shading follows.
                if(b) {
                    b = false;
                } else {
                    b = true;
                }
                itemMap.put(name, b);
                updateLayerNames();
                editDataTable();
            }
        });
    	headerModel = (DefaultTableColumnModel)dataTable.getColumnModel();
        headerModel.addColumnModelListener(new TableColumnModelListener()  {
                @Override
                public void columnAdded(TableColumnModelEvent e) {
                }

                @Override
                public void columnRemoved(TableColumnModelEvent e) {
                }

                @Override
                public void columnMoved(TableColumnModelEvent e) {
                    // A move whose from and to indices are equal leaves the order unchanged, so it
                    // is ignored.
                    if(e.getFromIndex() == e.getToIndex()) return;
                    colMoved();
                    itemSequenceChanged = true;
                }

                @Override
                public void columnMarginChanged(ChangeEvent e) {
                }

                @Override
                public void columnSelectionChanged(ListSelectionEvent e) {
                }
        });

        // Row-number column, 40 pixels wide and titled No.; placed as the scroll pane's row
        // header, it scrolls vertically with the data but not horizontally.
        rhTable = new RowHeaderTable(dataTable, "No.", 40);
        rhTable.getTableHeader().setBackground(Const.tableHeaderBackground) ;
        rhModel = (DefaultTableModel)rhTable.getModel();
        JScrollPane tableScroll = new JScrollPane(dataTable);
        tableScroll.setPreferredSize(new Dimension(dispX-Const.margin, dispY-Const.margin-Const.rowHeight));
  		add(tableScroll);
      	dataTable.getTableHeader().setFont(Const.textFont);
        //rowHeaderをＳｃｒｏｌｌペインに設定
        tableScroll.setRowHeaderView(rhTable);
        //rowHeaderTableのヘッダーをＳｃｒｏｌｌペインのコーナー部分に設定
        tableScroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,rhTable.getTableHeader());
        //rowHeaderTableのサイズ調整
        Dimension sz = new Dimension(rhTable.getPreferredSize().width,dataTable.getPreferredSize().height) ;
        // The row header viewport takes the header table's width; its height comes from the data
        // table at construction time.
        tableScroll.getRowHeader().setPreferredSize(sz) ;
    }

    /********************************************************************************
     * 表示項目のフィルター通過ラインを更新<br>
     ********************************************************************************/
    public void updateTargetLines() {
        // With the mismatch display box unchecked the data rows are the passing lines themselves,
        // so the table is rebuilt.
        if(!dispCheck.isSelected()) {
            editDataTable();
            return;
        }
        // This branch reads logDatas without a null check, so setLogDatas must have run; every
        // record is already a row, so only the passing list, counter and shading change.
        targetLines.clear();
        for(int i = 0; i < logDatas.size(); i++) {
            LogData ld = logDatas.get(i);
            boolean flag = false;
            // A record passes when any filter accepts its item map; with no filters every record
            // passes.
            if(layer.getEdit().getItemFilters().size() != 0) {
                for(int j = 0; j < layer.getEdit().getItemFilters().size(); j++) {
                    if(layer.getEdit().getItemFilters().get(j).checkFilter(ld.extractMap)) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = true;
            }
            if(flag) {
                targetLines.add(i);
            }
        }
        // The counter shows passing over total; e.g. 3 passing records out of 10 gives 3/10.
        countLbl.setText(String.format("%d/%d", targetLines.size(), logDatas.size()));
        // Repaint so the renderer reapplies the grey background from the new passing list.
        dataTable.repaint();
        ((RowHeaderTable)rhTable).remake();
    }

    /********************************************************************************
     * 表示ロギングデータをセット<br>
     ********************************************************************************/
    public void setLogDatas(ArrayList<LogData> logDatas) {

        this.logDatas = logDatas;
        // When the layer has no item names yet, seed them with every key of the first record in
        // that record's key order, so all items start enabled.
        if(layer.getEdit().getNames().size() == 0) {
            if(logDatas.size() > 0) {
                LogData logData = logDatas.get(0);
                for(String name : logData.extractMap.keySet()) {
                    layer.getEdit().addNames(name);
                }
            }
        }

        // After a column drag the user's order is kept and only checked against the new record's
        // keys; otherwise the map is rebuilt from the layer name order.
        if(itemSequenceChanged) {
            updateItemMap();
        } else {
            createItemMap();
        }

        editDataTable();
    }

    /********************************************************************************
     * データ表を編集<br>
     ********************************************************************************/
    private void editDataTable() {
        // With no records the table keeps its previous contents, because the row reset below is
        // never reached.
        if(logDatas == null) return;
        if(logDatas.size() == 0) return;

        // The first record fixes the column count; every record is then looked up by the same
        // header names.
        LogData logData = logDatas.get(0);
        dataModel.setRowCount(0);
        // Changing the column count makes the table recreate its columns from the model, so
        // headers and renderers are assigned again below in itemMap order.
        dataModel.setColumnCount(logData.extractMap.size());
        targetLines.clear();
        String[] header = new String[logData.extractMap.size()];

        int p = 0;
        // Column p gets the p-th item name and a fresh renderer that applies the shading rules.
        for(String key : itemMap.keySet()) {
            header[p] = key;
            headerModel.getColumn(p).setHeaderValue(key);
            dataTable.getColumnModel().getColumn(p).setCellRenderer(new MyDataRenderer());
            p++;
        }

        int countAll = 0;
        int countTrue = 0;
        for(int i = 0; i < logDatas.size(); i++) {
            LogData ld = logDatas.get(i);
            String[] dataRow = new String[logData.extractMap.size()];

            for(int j = 0; j < header.length; j++) {
                LogDataVal val = ld.extractMap.get(header[j]);
                // A record that lacks an item shows the text null instead of an empty cell.
                if(val == null) {
                    dataRow[j] = "null";
                } else {
                    dataRow[j] = val.getValue();
                }
            }
            boolean flag = false;
            if(layer.getEdit().getItemFilters().size() != 0) {
                for(int j = 0; j < layer.getEdit().getItemFilters().size(); j++) {
                    if(layer.getEdit().getItemFilters().get(j).checkFilter(ld.extractMap)) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = true;
            }
            if(flag) {
                targetLines.add(i);
                countTrue += 1;
            }
            countAll++;

            // When checked, every record becomes a row, so view row i is record i; when unchecked,
            // only passing records are added and the row header maps rows back through
            // targetLines.
            if(dispCheck.isSelected()) {
                dataModel.addRow(dataRow);
            } else {
                if(flag) dataModel.addRow(dataRow);
            }
        }

        // e.g. 10 records with 4 passing shows 4/10.
        countLbl.setText(String.format("%d/%d", countTrue, countAll));
        ((RowHeaderTable)rhTable).remake();
        // Columns were just recreated, so their widths are fitted to the new contents after every
        // rebuild.
        TableColWidthAutoAdjustment.adjustment(dataTable, 500);
    }

    /********************************************************************************
     * 項目リストの作成
     ********************************************************************************/
    private void createItemMap() {
        // Enabled items that the first record holds come first, in recipe name order, followed by
        // the remaining keys of the first record as disabled.
        itemMap.clear();
        // An empty record list leaves the map empty.
        if(logDatas.size() > 0) {
            //名前リストの項目順にTrueで登録
            for(int i = 0; i < layer.getEdit().getNames().size(); i++) {
                String name = layer.getEdit().getNames().get(i);
                // Names the first record lacks are skipped, so only items that record holds become
                // columns.
                if(logDatas.get(0).extractMap.get(name) == null) continue;
                itemMap.put(name, true);
            }
            //名前リストに無い項目をFalseで登録
            LogData logData = logDatas.get(0);
            for(String name : logData.extractMap.keySet()) {
                //既にリストに登録済みか調べる
                Boolean wk = itemMap.get(name);
                if(wk != null) continue;
                //名前リストにあるか調べる
                Boolean b = false;
                int pt = layer.getEdit().getNames().indexOf(name);
                if(pt >= 0) b = true;
                itemMap.put(name, b);
            }
        }
    }

    /********************************************************************************
     * 項目リストを更新
     ********************************************************************************/
    private void updateItemMap() {
        //ロギングデータにない項目を項目リストから削除
        if(logDatas.size() > 0) {
            LogData logData = logDatas.get(0);
            // Drop items the new first record lacks; the LinkedHashMap keeps the surviving keys in
            // their dragged order, and put on an existing key does not move it.
            itemMap.keySet().removeIf(name -> logData.extractMap.get(name) == null);
            //ロギングデータの項目を名前リストの有無に合わせて登録
            for(String name : logData.extractMap.keySet()) {
                //名前リストにあるか調べる
                Boolean b = false;
                int pt = layer.getEdit().getNames().indexOf(name);
                if(pt >= 0) b = true;
                itemMap.put(name, b);
            }
        }
    }

    /********************************************************************************
     * レシピ定義の項目名リストを更新
     ********************************************************************************/
    private void updateLayerNames() {
        // The list is rebuilt from scratch so the layer holds exactly the enabled items, in the
        // current column order.
        layer.getEdit().clearNames();

        for(String name : itemMap.keySet()) {
            Boolean b = itemMap.get(name);
            if(b) {
                layer.getEdit().addNames(name);
            }
        }
    }

    /********************************************************************************
     * 移動した列に合わせて項目リストを更新
     ********************************************************************************/
    private void colMoved() {
        //入力用MAPの作成
        HashMap<String, Boolean> tempMap = new HashMap<String, Boolean>();
        // Flags are copied first because itemMap is cleared before it is refilled in header order.
        for(String name : itemMap.keySet()) {
            Boolean b = itemMap.get(name);
            tempMap.put(name, b);
        }
        //項目リストのクリア
        itemMap.clear();
        layer.getEdit().clearNames();
        //ヘッダーの列順に項目リストを再登録
        for(int col = 0; col < headerModel.getColumnCount(); col++) {
            String name = (String)headerModel.getColumn(col).getHeaderValue();
            Boolean b = tempMap.get(name);
            itemMap.put(name, b);
            if(b) {
                layer.getEdit().addNames(name);
            }
        }
        itemSequenceChanged = true;
    }

    /********************************************************************************
     * 文字検索（prev,next,first,last）
     ********************************************************************************/
    public boolean findProcess(String findPattern, String param, boolean charRegulation) {
        // The search runs row by row from the selected cell, and param picks the direction and
        // whether to start at an end. It returns true and selects the cell on a match; otherwise
        // it returns false and leaves the selection unchanged.
        int row = dataTable.getSelectedRow();
        int col = dataTable.getSelectedColumn();

        // With no selection, prev starts past the last cell and next before the first, so the
        // first cell examined is the bottom-right or top-left one.
        if(row < 0 || col < 0) {
            if(param.equals("prev")) {
                row = dataTable.getRowCount()-1;
                col = dataTable.getColumnCount();
            } else if(param.equals("next")) {
                row = 0;
                col = -1;
            }
        }
        // first and last ignore the selection and always start from an end.
        if(param.equals("first")) {
            row = 0;
            col = -1;
        } else if(param.equals("last")) {
            row = dataTable.getRowCount()-1;
            col = dataTable.getColumnCount();
        }

        Environment env = layer.getEnvironment();

        boolean flag = false;

        // Backward scan, e.g. from selected cell (2,1) it checks (2,0), then row 1 from the last
        // column down to 0, and so on down to row 0; there is no wrap-around.
        if(param.equals("prev") || param.equals("last")) {
            int colStart = col -1;
            for(int y = row; y >= 0; y--) {
                for(int x = colStart; x >= 0; x--) {
                    String val = (String)dataModel.getValueAt(y, x);
                    // Both mask characters from the environment and the charRegulation flag go
                    // into ScanPattern; a cell is a hit when isScan returns true.
                    ScanPattern sp = new ScanPattern(val, findPattern, env.maskChar1, env.maskChar2, charRegulation);
                    if(sp.isScan()) {
                        row = y;
                        col = x;
                        flag = true;
                        break;
                    }
                }
                if(flag) break;
                // Rows after the starting one are scanned from their last column.
                colStart = dataTable.getColumnCount() - 1;
            }
        } else if(param.equals("next") || param.equals("first")) {
            // Forward scan starts just right of the selected cell; e.g. from (2,3) in a 5-column
            // table it checks (2,4), then row 3 from column 0, stopping after the last row.
            int colStart = col + 1;
            for(int y = row; y < dataTable.getRowCount(); y++) {
                for(int x = colStart; x < dataTable.getColumnCount(); x++) {
                    String val = (String)dataModel.getValueAt(y, x);
                    ScanPattern sp = new ScanPattern(val, findPattern, env.maskChar1, env.maskChar2, charRegulation);
                    if(sp.isScan()) {
                        row = y;
                        col = x;
                        flag = true;
                        break;
                    }
                }
                if(flag) break;
                colStart = 0;
            }
        }
        if(flag) {
            // Selecting only the found cell makes the next prev or next call continue from it.
            dataTable.changeSelection(row, col, false, false);
        }

        return flag;
    }

    /********************************************************************************
     * マスク文字表示ラベルを編集<br>
     ********************************************************************************/
    public void editMaskCharLabel() {
        // The label is set only here, so call this again after the environment's mask characters
        // change.
        Environment env = layer.getEnvironment();
        String str = String.format("文字列マスク:%c 文字マスク:%c", env.maskChar1, env.maskChar2);
        maskCharLbl.setText(str);
    }

    /********************************************************************************
     * 項目リストの数を返す<br>
     * @return int 項目数<br>
     ********************************************************************************/
    public int getItemsSize() {
        // Counts table columns, that is the items shown, not the entries of the layer name list.
        return headerModel.getColumnCount();
    }

    /********************************************************************************
     * 指定項目の項目名を返す<br>
     * @return String 項目名<br>
     ********************************************************************************/
    public String getItemName(int col) {
        // Out-of-range indices give an empty string instead of an exception.
        if(col >= headerModel.getColumnCount() || col < 0) return "";
        return (String)headerModel.getColumn(col).getHeaderValue();
    }

    /********************************************************************************
     * すべての項目にチェックを入れる<br>
     ********************************************************************************/
    public void setAllItemSelected() {
        // Only the flags and the shading change here; the layer name list is not rewritten and the
        // rows are not rebuilt.
        for(String name : itemMap.keySet()) {
            itemMap.put(name, true);
        }
        dataTable.repaint();
    }


    /********************************************************************************
     * データテーブルレンダー定義<br>
     ********************************************************************************/
    class MyDataRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {

            //デフォルトのレンダラー
            //デフォルトのレンダラーに処理を任せて、
            //値のチェックをし、背景色を変更する。
            final Component renderer = super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // Null cells get the default look without the tooltip and shading steps below.
            if(value == null) return renderer;

            // DefaultTableCellRenderer returns itself, so label and renderer are the same
            // component and the settings below apply to what is returned.
            JLabel label = (JLabel)super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            FontMetrics fm = label.getFontMetrics(label.getFont());
            Rectangle rect = table.getCellRect(row, column, false);
            Insets insets = label.getInsets();
            String str = (String)value;
            // Text wider than the cell, insets included, is cut off on screen, so the full value
            // is offered as a wrapped tooltip.
            int strWidth = fm.stringWidth(str) + insets.left + insets.right;

            if(strWidth > rect.width) {
                String wk = insertBR(str);
                label.setToolTipText(wk);
            } else {
                label.setToolTipText("");
            }

            // Selected cells keep the table's selection colours.
            if (isSelected) {
                return renderer;
            }

            // セルの背景色をセット
            setBackground(Color.WHITE);
            String colName = (String)headerModel.getColumn(column).getHeaderValue();
            Boolean b = itemMap.get(colName);
            // A disabled or unknown item greys the whole column.
            if(b == null || !b) {
                setBackground(Color.LIGHT_GRAY);
            }
            // Only in the show-all mode do view rows equal record indices, so a row missing from
            // targetLines is a failing record; in the other mode every row passes.
            if(dispCheck.isSelected()) {
                if(targetLines.indexOf(row) < 0) {
                    setBackground(Color.LIGHT_GRAY);
                }
            }

            //デフォルトレンダラーが返したJLabelを返却。
            return renderer;
        }

        /**
         * Wraps the text for an HTML tooltip, breaking once a line's width passes 100, where a
         * character whose default-charset encoding takes two or more bytes counts as 2. So 101
         * single-byte characters fill a line before the break, while double-width ones fit 51 per
         * line.
         */
        private String insertBR(String str) {
            String ans = "<html>";

            int col = 0;
            for(int i = 0; i < str.length(); i++) {
                if(col > 100) {
                    ans += "<br>";
                    col = 0;
                }
                char c = str.charAt(i);
                if(String.valueOf(c).getBytes().length < 2) {
                    col += 1;
                } else {
                    col += 2;
                }
                ans += c;
            }
            return ans + "</html>";
        }
    }

    /********************************************************************************
     * ローヘッダーテーブル<br>
     ********************************************************************************/
    class RowHeaderTable extends JTable
    {
        /**
         * One column of the given width and title, with right-aligned numbers on the header's
         * background colour; the numbers come from the model.
         */
        public RowHeaderTable(JTable table, String name, int width)
        {
            // The model is built before logDatas is set, so its first editRowHeader call does
            // nothing.
            super(new RowHeaderDataModel(table));
            TableColumn tc = new TableColumn(0, width);
            DefaultTableCellRenderer r = new DefaultTableCellRenderer();
            r.setHorizontalAlignment(SwingConstants.RIGHT);
            r.setBackground(super.getTableHeader().getBackground());
            tc.setCellRenderer(r);
            tc.setHeaderValue(name);
            super.addColumn(tc);
        }

        /**
         * Called after each rebuild or filter update so the row count follows the data table.
         */
        public void remake() {
            RowHeaderDataModel tm = (RowHeaderDataModel)getModel();
            tm.editRowHeader();
        }
    }

    /********************************************************************************
     * ローヘッダーデータモデル<br>
     ********************************************************************************/
    class RowHeaderDataModel extends DefaultTableModel {
        protected JTable table;

        public RowHeaderDataModel(JTable source){
            this.table = source;
            setFont(Const.smallFont);
            editRowHeader();
        }

        /**
         * Numbers come from the row index, not from stored cells: row+1 in show-all mode,
         * otherwise the original record number, e.g. targetLines 0,3,7 show 1, 4 and 8.
         */
        @Override
        public Object getValueAt(int row, int col){
            if(dispCheck.isSelected()) {
                return String.format("%4d", row+1);
            } else {
                return String.format("%4d", targetLines.get(row)+1);
            }
        }

        public void editRowHeader() {
            if(logDatas == null) return;

            // Since getValueAt computes the text, what counts here is the row count: all records
            // in show-all mode, otherwise the passing records, matching the data table's rows.
            setRowCount(0);
            if(dispCheck.isSelected()) {
                for(int i = 1; i <= logDatas.size(); i++) {
                    String wk[] = new String[1];
                    wk[0] = String.format("%4d", i);
                    addRow(wk);
                }
            } else {
                for(int i = 0; i < targetLines.size(); i++) {
                    String wk[] = new String[1];
                    wk[0] = String.format("%4d", targetLines.get(i) + 1);
                    addRow(wk);
                }
            }
        }
    }
}
