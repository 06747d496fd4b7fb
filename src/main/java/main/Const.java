/*
 * Holds shared display settings, layout numbers and menu labels as static constants, so windows
 * and dialogs draw from one set of values. All of them are created when the class is first used.
 */
package main;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.LineBorder;

//定数定義
public class Const {

  //背景色
  public final static Color 	mainBackground = new Color(234,255,255);						//メインウインドウ背景色
  /**
   * Colors are given as red, green and blue components from 0 to 255. lineNumberBackground2,
   * dialogBackground and tableHeaderBackground use the same components but are separate objects,
   * so changing one does not change the others.
   */
  public final static Color 	panelBackground = new Color(234,255,234);						//一般的パネル背景色
  public final static Color 	dialogBackground = new Color(204,255,204);
  public final static Color 	textPaneBackground = Color.WHITE;										//テキストペイン表示背景色
  public final static Color 	lineNumberBackground0 = Color.LIGHT_GRAY;								//行番号ペイン背景色 無効色
  public final static Color 	lineNumberBackground1 = new Color(213,213,234);			//行番号ペイン背景色 設定要
  public final static Color 	lineNumberBackground2 = new Color(204,255,204);			//行番号ペイン背景色 UNDO後の色
  public final static Color 	tableHeaderBackground = new Color(204,255,204);			//テーブルヘッダ背景色
  public final static Color 	guidanceColor = Color.BLUE;																//誘導メッセージ色
  public final static Color 	guidanceColor2 = new Color(0,102,51);														//誘導メッセージ色
  public final static Color 	errorColor = Color.RED;																//エラーメッセージ色
  public final static Color 	textColor = Color.BLACK;															//通常テキスト表示色
  public final static Color 	textColorGray = Color.GRAY;																//通常テキスト表示（薄）色
  public final static Color 	labelColor = new Color(0,152,0);														//ラベル表示色
  public final static Color 	segmentTextColor = Color.BLUE;																//セグメント切出し結果表示色
  public final static Color 	extractTextColor = new Color(0,152,0);														//抽出結果表示色
  public final static Color 	blinkColor = Color.GREEN;															//点灯色
  
  //枠設定
  public final static LineBorder 		borderLine1 = new LineBorder(Color.GRAY,1);
  public final static LineBorder 		borderLine2 = new LineBorder(Color.LIGHT_GRAY,1);
  /**
   * The second constructor argument is the line thickness in pixels, so this border is twice as
   * thick as the gray ones.
   */
  public final static LineBorder 		borderLineGreen = new LineBorder(Color.GREEN,2);

  //フォント設定
  public final static Font  guidanceLabelFont = new Font ( "ＭＳ ゴシック", Font.BOLD,14);
  /**
   * All four fonts use one font family name; if that family is not installed, AWT substitutes a
   * default font instead of failing.
   */
  public final static Font  guidanceLabelFont2 = new Font ( "ＭＳ ゴシック", Font.PLAIN,12);
  public final static Font  textFont = new Font ( "ＭＳ ゴシック", Font.PLAIN,14);
  public final static Font  smallFont = new Font ( "ＭＳ ゴシック", Font.PLAIN,10);
  
  //マージン
  public final static int  margin = 10;								//表示マージン（パネルの余白等に使う）
  /**
   * With a width of 4, a tab reached at column 5 moves the next character on to column 8, the next
   * multiple of 4.
   */
  public final static int  textTabWidth = 4;						//TABの文字幅  TABは指定文字数の倍数位置に移動する
  
  //行高さ
  public final static int	rowHeight = 24;									//行高さ(ピクセル)
  public final static int	rowHeight2 = 32;									//行高さ(ピクセル)

  //分割パネル割合（横）
  public final static float		talvanorPanelRate = 0.25F;					//右側 レシピパネル占有率
  /**
   * The two rates add up to 1.0 (0.25 + 0.75).
   */
  public final static float		logPanelRate = 0.75F;										//左側 ログ表示パネル占有率
  
  
  //メニュー文字列
  public final static String menuFileString="ﾌｧｲﾙ";
  /**
   * Each menu entry's text is defined once here, so a label is changed in one place for every use
   * of the constant.
   */
  public final static String menuEditString="編集";
  public final static String menuHelpString="ﾍﾙﾌﾟ";
  public final static String menuNewString="新規レシピ";
  public final static String menuSettingString="基本情報設定";
  public final static String menuNewLayerString="新規レシピ層";
  public final static String menuReadString="レシピ読込..";
  public final static String menuSaveString="レシピ保存";
  public final static String menuSaveAsNewString="レシピ別名保存..";
  public final static String menuLogReadString="Logﾌｧｲﾙ読込";
  public final static String menuCloseString="終了";
  public final static String menuFindString="検索..";
  public final static String menuUndoString="元に戻す";
  public final static String menuTalvanorUpdateString="レシピ層変更..";
  public final static String menuTalvanorDeleteString="レシピ層削除..";
  public final static String menuBrowserString="解説サイトへ";
  public final static String menuVersionString="バージョン情報";

  //バージョンID
  public final static String versionId = "1.1";
  
  //解説サイトURL
  public final static String siteURL = "http://www.site.example/logprocessor/logprocessor.php";
  
}
