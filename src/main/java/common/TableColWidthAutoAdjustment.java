/*
 * Sizes each table column to its widest content. For every column it measures the rendered header,
 * then every row's rendered cell, keeps the largest preferred width, adds spacing and padding, and
 * caps the result at maxWidth.
 */
package common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

//テーブル列幅自動調整
//　各列の幅を見出しとセルの内容に合わせる（最大maxWidth）
public class TableColWidthAutoAdjustment {

  public static void adjustment(JTable table, int maxWidth) {
    for ( int col = 0 ; col < table.getColumnCount() ; col++ ) {
      TableColumn column = table.getColumnModel().getColumn(col);
      TableCellRenderer headerRenderer = column.getHeaderRenderer();
      // A column without its own header renderer falls back to the table header's shared default
      // renderer.
      if ( headerRenderer == null ) {
        headerRenderer = table.getTableHeader().getDefaultRenderer();
      }
      Component comp = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
      int width = comp.getPreferredSize().width;
      for ( int row = 0 ; row < table.getRowCount() ; row++ ) {
        // prepareRenderer returns the component set up with the actual cell value, so its
        // preferred width reflects the real text.
        comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
        width = Math.max(width, comp.getPreferredSize().width);
      }
      // Adds the intercell spacing plus 4 px, then caps the result. For example, content 120 and
      // spacing 1 gives 125; with maxWidth 100 the width becomes 100.
      column.setPreferredWidth(Math.min(width + table.getIntercellSpacing().width + 4, maxWidth));
    }
  }

}
