// The start (not a test): runs the app under Robolectric, its host here, against the app server's stand-in, and reads
// commands from standard input or the file named by -Dscript (see HELP). Run: mvn -q test-compile exec:exec@start [-Dscript=FILE]
package com.app.tanyuan.start;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs as a single JUnit test under Robolectric: main hands the class to JUnitCore, and run
 * launches the app's Screen, prints a first dump, then reads command lines one at a time and maps
 * each first word to a Screen call. Most commands are followed by a 300 ms idle and an echo of the
 * line prefixed "> ". An exception thrown while a command runs prints "! " with the line and the
 * error, and reading goes on with the next line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = Screen.RenderedPage.class)
public class Start {
    /**
     * The exit status is 0 only when the test passed; each failure's stack trace is printed before
     * exiting.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Screen s = Screen.launch();
        String script = System.getProperty("script", "");
        BufferedReader in = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in) : new FileReader(script));
        System.out.print(s.dump());
        for (String line; (line = in.readLine()) != null; ) {
            // Words are split on any run of whitespace; an empty line still yields one empty word,
            // which the "" case skips.
            String[] w = line.trim().split("\\s+");
            // rest is the trimmed line after the command word, e.g. "click Send now 2" gives rest
            // "Send now 2".
            String rest = w.length > 1 ? line.trim().substring(w[0].length()).trim() : "";
            boolean numbered = w.length > 2 && w[w.length - 1].matches("\\d+");   // click X N, hold X MS: X may hold spaces
            // In that example numbered is true and head is "Send now", so click gets index 2;
            // "click OK" is not numbered, so head is "OK" and the index is 0. A lone number, as in
            // "click 5", is taken as the target, not as an index.
            String head = numbered ? rest.substring(0, rest.lastIndexOf(' ')).trim() : rest;
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "dump": System.out.print(s.dump()); continue;
                    case "click": s.click(head, numbered ? Integer.parseInt(w[w.length - 1]) : 0); break;
                    // hold always parses its last word as the duration, so "hold OK" fails in
                    // parseLong and is printed as an error line.
                    case "hold": s.hold(head, Long.parseLong(w[w.length - 1])); break;
                    case "item": s.item(w[1], Integer.parseInt(w[2])); break;
                    case "swipe": s.swipe(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3])); break;
                    case "type":
                        // With four or more words and a numeric third word, that word is the index
                        // and everything after it is the text: "type name 2 hi there" types "hi
                        // there" at 2. Otherwise everything after the id is text, so "type name 2"
                        // types "2".
                        if (w.length > 3 && w[2].matches("\\d+")) s.type(w[1], Integer.parseInt(w[2]), empty(rest.split("\\s+", 3)[2]));
                        else s.type(w[1], w.length > 2 ? empty(rest.split("\\s+", 2)[1]) : "");
                        break;
                    case "drag": s.drag(w[1], Float.parseFloat(w[2]), w.length > 3 ? Float.parseFloat(w[3]) : 0); break;
                    case "camera": s.camera(w[1]); break;
                    case "contact": s.contact(w[1], rest.substring(w[1].length()).trim()); break;
                    case "scan": s.scan(rest); break;
                    case "enter": s.enter(w[1]); break;
                    case "pull": s.pull(w[1]); break;
                    case "end": s.end(w[1]); break;
                    case "pick": s.pick(java.util.Arrays.copyOfRange(w, 1, w.length)); break;
                    case "grant": s.grant(java.util.Arrays.copyOfRange(w, 1, w.length)); break;
                    case "install": s.install(w[1]); break;
                    case "push": s.push(rest); break;
                    case "elsewhere": s.elsewhere(w[1], w[2]); break;
                    case "js": s.js(w[1], w[2], java.util.Arrays.copyOfRange(w, 3, w.length)); break;
                    case "back": s.back(); break;
                    case "wait": s.idle(Long.parseLong(w[1])); break;
                    // shot, like dump, continues past both the idle and the "> " echo.
                    case "shot": s.shot(w[1]); System.out.println("saved " + w[1]); continue;
                    case "": continue;
                    default: System.out.println(HELP); continue;
                }
                s.idle(300);
                System.out.println("> " + line);
            } catch (Exception e) {
                // An InvocationTargetException is replaced by its cause, so the printed error is
                // the one the called code threw.
                System.out.println("! " + line + ": " + (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
            }
        }
    }

    /** "" stands for an empty text. */
    private static String empty(String text) { return text.equals("\"\"") ? "" : text; }

    static final String HELP = "commands: dump, click ID|TEXT [N], hold ID|TEXT MS, drag ID|TEXT DX [DY], item LIST N, swipe LIST N K,\n"
            + "  type ID [N] TEXT (\"\" empties it), enter ID, pull ID, end LIST, pick FILE..., camera FILE, contact NAME NUMBER, scan TEXT,\n"
            + "  grant PERMISSION..., install PACKAGE, js WEBVIEW METHOD ARGS..., push JSON, elsewhere PHONE PASSWORD, back, wait MS,\n"
            + "  shot FILE.png, quit";
}
