/*
 * Tests the batch entry point end to end. Each test copies the example recipe and log into a
 * temporary folder, runs LogProcessorBatch with encoding, folder, recipe and log arguments, and
 * reads the files written beside the log. Error cases go through runFailing, which starts a child
 * JVM and returns its standard error, because an error ends the whole process. recipeWith makes
 * broken recipes by swapping one fragment of the example recipe, and the GUI tests reuse all three
 * helpers.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogProcessorBatchTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  // A copy of a file of example/ in the folder.
  static Path example(TemporaryFolder tmp, String name) throws Exception {
    Path to = tmp.getRoot().toPath().resolve(name);
    // REPLACE_EXISTING lets a test copy the same file again. The first test relies on this to get
    // the log's path after the run, from an untouched copy.
    Files.copy(new File("example", name).toPath(), to, StandardCopyOption.REPLACE_EXISTING);
    return to;
  }

  // The example recipe with a piece of it replaced, written into the folder under this name.
  static Path recipeWith(TemporaryFolder tmp, String name, String from, String to) throws Exception {
    String xml = Files.readString(Path.of("example", "recipe.xml"));
    // Guards the fragment: if it were absent, replace would leave the recipe unchanged and a
    // failure test would run on the valid recipe.
    assertTrue(xml.contains(from));
    Path recipe = tmp.getRoot().toPath().resolve(name);
    Files.writeString(recipe, xml.replace(from, to));
    return recipe;
  }

  @Test
  public void exampleRecipeWritesSegmentAndEditFiles() throws Exception {
    example(tmp, "recipe.xml");
    example(tmp, "app.log");
    // Recipe and log are given by bare name, read from the folder in the second argument, and
    // outputs land in that folder.
    LogProcessorBatch.main(new String[] { "UTF-8", tmp.getRoot().getPath(), "recipe.xml", "app.log" });

    List<String> log = Files.readAllLines(example(tmp, "app.log"));
    // jobs 1001-1003 have a step total >= 300; job 1004 has no end line and a total of 88
    List<String> job = Files.readAllLines(tmp.getRoot().toPath().resolve("app_job.txt"));
    // The Segment output equals the first 20 log lines, so the three kept jobs run one after
    // another from the first line.
    assertEquals(log.subList(0, 20), job);
    List<String> slow = Files.readAllLines(tmp.getRoot().toPath().resolve("app_slow.csv"));
    // The Edit output is tab separated and starts with a header row, so 9 lines are the header
    // plus 8 records.
    assertEquals(Arrays.asList("id\tsteps\tstep\ttime\ttotal", "1001\t4\twrite\t101\t468",
        "1001\t4\tload\t224\t468", "1002\t5\twrite\t141\t989"), slow.subList(0, 4));
    assertEquals("1003\t3\tsend\t701\t2073", slow.get(8));
    assertEquals(9, slow.size());
  }

  // Runs a start class in its own JVM, as it ends with System.exit on an error; returns stderr.
  static String runFailing(String mainClass, String... args) throws Exception {
    // Four fixed slots (java executable, -cp, class path, main class) come before the passed
    // arguments.
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = mainClass;
    System.arraycopy(args, 0, cmd, 4, args.length);
    Process p = new ProcessBuilder(cmd).start();
    String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    // Only a nonzero exit code counts as the expected failure.
    assertNotEquals(0, p.waitFor());
    return err;
  }

  private String runWithRecipe(String from, String to) throws Exception {
    recipeWith(tmp, "recipe.xml", from, to);
    example(tmp, "app.log");
    return runFailing("main.LogProcessorBatch", "UTF-8", tmp.getRoot().getPath(), "recipe.xml", "app.log");
  }

  @Test
  public void faultyRecipeOrArgumentsStopTheRun() throws Exception {
    assertTrue(runWithRecipe("<line>", "<line><bogus/>").contains("不明のタグ(bogus)"));
    // Giving steps the parent slow, which is steps' own child, must be reported as a bad parent
    // name.
    String swapped = runWithRecipe("parentName=\"job\"", "parentName=\"slow\"");
    assertTrue(swapped, swapped.contains("親レシピ名異常(レシピ層名=steps 親レシピ層名=slow)"));
    // Three arguments are too few, so the run stops on the argument check.
    assertTrue(runFailing("main.LogProcessorBatch", "UTF-8", ".", "recipe.xml").contains("引数エラー"));
    assertTrue(runFailing("main.LogProcessorBatch", "EUC", "example", "recipe.xml", "app.log").contains("未対応の文字コード(EUC)"));
  }
}
