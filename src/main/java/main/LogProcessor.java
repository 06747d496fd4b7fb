package main;

//画面処理用起動クラス
//　引数：文字コード(SJIS,MS932,UTF-8) 最大ログ読込件数 （いずれも省略可）
public class LogProcessor {

  public static void main(String[] args) {
    // The command-line arguments are passed to Processor unchanged.
    new Processor(args).setVisible(true);
  }

}
