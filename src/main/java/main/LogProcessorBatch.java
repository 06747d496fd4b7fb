/*
 * Runs a recipe file over a log file without a window. It checks four command-line arguments,
 * loads the recipe layers, reads every log line in the given encoding, and applies the layers in
 * the order the manager lists them. Each layer takes the results of its parent layer, or the whole
 * log for a root layer, and its results are stored by layer name so later layers can use them.
 * Layers flagged for output are then written into the working folder, and each error it detects
 * stops the program with exit status -1.
 */
package main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;

import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

//バッチ処理メインクラス
public class LogProcessorBatch {

  //レシピマネージャー
  private TalvanorManager rm;

  //対象データ（ログ）読込
  private ArrayList<String> datas = new ArrayList<String>();

  //適用済みログデータ構成保持 レシピ層名称をキーとする
  private HashMap<String,ArrayList<LogData>> logDatasMap = new HashMap<String,ArrayList<LogData>>();

  //レシピ保存ファイル・ログファイルは相対パス指定可 文字コードも引数で受け取る
  // $1（コマンドライン指定・文字コード（logファイルにのみ））
  // $2folder（コマンドライン指定・ワーキングフォルダ）
  // $3レシピ（コマンドライン指定・ファイル名）
  // $4ログ（コマンドライン指定・ファイル名）

  //ファイルパス
  private Path talvanorPath;
  private Path logPath;

  //引数による可変値保持
  private String	charCode = "";
  private String	folder = "";						//作業フォルダ
  private String	talvanorFileName = "";
  private String	logFileName = "";



  //バッチ処理用
  public static void main(String[] args) {

    //レシピ処理
    new LogProcessorBatch(args);

  }

  public LogProcessorBatch(String[] args) {

    System.out.printf("<LogProcessorBatch> LogProcessorBatch Start Ver%s \n",Const.versionId);

    //引数個数チェック
    if ( args.length != 4 ) {
      System.err.println("<LogProcessorBatch> 引数エラー!! （文字コード、動作フォルダー、レシピXMLファイル名、ログファイル名）");
      System.exit(-1);
    }

    //引数取り込み
    charCode = args[0];
    folder = args[1];
    talvanorFileName = args[2];
    logFileName = args[3];

    //相対パス→絶対パス処理
    talvanorPath = new File(talvanorFileName).toPath();
    logPath = new File(logFileName).toPath();
    //相対パスの場合各ファイル名にフォルダ名付与ファイルパスとする
    if ( talvanorPath.isAbsolute() == false ) {
      // A relative name is joined to the folder, so folder data and name app.log give data/app.log
      // on a system whose separator is a slash.
      talvanorFileName = folder + File.separator + talvanorFileName;
    }
    if ( logPath.isAbsolute() == false ) {
      logFileName = folder + File.separator + logFileName;
    }

    //charCode = "SJIS" , "MS932" , "UTF-8"
    if ( charCode.equals("SJIS") == false && charCode.equals("MS932") == false && charCode.equals("UTF-8") == false ) {
      // Only these three encoding names are accepted, whatever else the platform supports.
      System.err.printf("<LogProcessorBatch> 引数（文字コード）エラー 未対応の文字コード(%s)\n",charCode);
      System.exit(-1);
    }


    //レシピマネージャー生成
    rm = new TalvanorManager(talvanorFileName,false);
    //エラー確認
    String msg = rm.getMessage();
    if ( ! msg.equals("") ) {
      System.err.println("<LogProcessorBatch> レシピファイル解読エラー!!  " + msg);
      System.exit(-1);
    }

    //対象ログファイル読込
    try {
    	File file = new File(logFileName);
    	FileInputStream fis = new FileInputStream(file);
    	InputStreamReader isr = new InputStreamReader(fis, charCode);
    	BufferedReader br = new BufferedReader(isr);
      String buff = "";
      while ((buff = br.readLine()) != null) {
        datas.add(buff);
      }
      br.close();
    } catch( IOException e ) {
      System.err.println("ログファイル読込エラー!! " + e);
      System.exit(-1);
    }

    //レシピフィルタ処理
    LogData logData = new LogData(datas,0,datas.size()-1);
    ArrayList<LogData> logDatas = null;


    //root（レシピ層無し）→下位レシピ層順に処理
    ArrayList<LogData> rootLogDatas = new ArrayList<LogData>();
    rootLogDatas.add(logData);

    // Layers are processed in manager order, so a parent must come before its children; otherwise
    // its results are not yet in the map and the program stops.
    for ( int i=0 ; i<rm.getSize() ; i++ ) {
      TalvanorDefine rd = rm.getTalvanor(i);
      //親レシピの結果が取得できない場合＝親レシピ未処理またはレシピ定義異常
      ArrayList<LogData> parentLogDatas = null;
      if ( rd.getParentName().equals("") ) {
        //親レシピ層無し＝ルート層
        parentLogDatas = rootLogDatas;
      } else {
        parentLogDatas = logDatasMap.get(rd.getParentName());
        if ( parentLogDatas == null ) {
          System.err.printf("<LogProcessorBatch> 親レシピ名異常(レシピ層名=%s 親レシピ層名=%s) \n",rd.getName(),rd.getParentName());
          System.exit(-1);
        }
      }

      // A type other than the three handled leaves null in the map, so a child of that layer stops
      // at the parent check, and output for it stops at the structure check.
      logDatas = null;
      switch ( rd.getType() ) {
      case TalvanorDefine.typeSegment:
        logDatas = rd.getSegment().createAppliedLogDatas(parentLogDatas);
        break;
      case TalvanorDefine.typeLine:
        logDatas = rd.getLine().createAppliedLogDatas(parentLogDatas);
        break;
      case TalvanorDefine.typeEdit:
        logDatas = rd.getEdit().createAppliedLogDatas(parentLogDatas);
        break;
      default:
      }
      logDatasMap.put(rd.getName(), logDatas);

    }

    //結果ファイル出力（出力指定ある時のみ）
    for ( int i=0 ; i<rm.getSize() ; i++ ) {
      TalvanorDefine rd = rm.getTalvanor(i);
      //ログ出力ON時
      if ( rd.getOutput().isCreate() ) {
        // Output is written only after every layer has run, so each result read here is the
        // finished one.
        ArrayList<LogData> outLogDatas = logDatasMap.get(rd.getName());
        if ( outLogDatas == null ) {
          System.err.printf("<LogProcessorBatch> レシピファイルのレシピ層名構成異常(レシピ層名=%s) \n",rd.getName());
          System.exit(-1);
        }
        //出力ファイル名は元ログファイル名に「_レシピ名」を追加したファイル名を使う
        String outFileName = folder + File.separator + editFileName( rd );
        int cnt = rd.getOutput().outputData(outLogDatas, outFileName, charCode);
        System.out.printf("<LogProcessorBatch> 結果ファイル出力(%s) %,d件 \n",outFileName,cnt);
      }
    }

    System.out.println("<LogProcessorBatch> 処理正常終了");

  }

  //ファイル名編集
  private String editFileName( TalvanorDefine rd ) {

    // Only the file-name part of the log path is used, so output goes to the working folder even
    // when the log path was absolute.
    String lfName = logPath.getFileName().toString();
    String ans = "";
    String fType = ".csv";
    if ( rd.getType() != TalvanorDefine.typeEdit ) {
      fType = ".txt";
    }

    //拡張子を除いたログファイル名を使う
    String[] wk = lfName.split("[.]");
    // After splitting on dots, app.log and app both give app_Layer.txt for a layer named Layer,
    // while a.b.log has three parts and stops the program; edit layers use .csv instead of .txt.
    if ( wk.length==1 || wk.length==2 ) {
      ans = wk[0] + "_" + rd.getName() + fType;
    } else {
      System.err.printf("<LogProcessorBatch:editFileName> ログファイル名拡張子除外時障害 ファイル名=%s \n",logFileName);
      System.exit(-1);
    }

    return ans;
  }

}
