package main;

//バッチ処理用
public class LogProcessorBatch {

  /**
   * Starts the batch run with the raw command-line arguments.
   */
  public static void main(String[] args) {

    //レシピ処理
    new LogProcessorBatch2(args);

  }

}
