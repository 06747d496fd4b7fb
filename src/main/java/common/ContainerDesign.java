/*
 * Ends the current FlowLayout row by adding a transparent, zero-height panel as wide as the target
 * panel's preferred width.
 */
package common;

import java.awt.Dimension;

import javax.swing.JPanel;

//コンテナ配置補助
public class ContainerDesign {

  //FlowLayoutの現在行を終了し、次に追加する部品を新しい行から始める
  //　パネル幅一杯の高さ0の部品を追加する
  public static void fillInFiller(JPanel panel) {
    JPanel filler = new JPanel();
    filler.setPreferredSize(new Dimension(panel.getPreferredSize().width, 0));
    filler.setOpaque(false);
    panel.add(filler);
  }

}
