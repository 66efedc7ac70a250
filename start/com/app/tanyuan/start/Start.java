// The start (not a test): runs the app under Robolectric, its host here, against the app server's stand-in, and reads
// commands from standard input or the file named by -Dscript: dump, click ID [N], item LIST N, type ID TEXT, back,
// wait MS, shot FILE.png, quit. Run: mvn -q test-compile exec:exec@start [-Dscript=FILE]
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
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
            String[] w = line.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "dump": System.out.print(s.dump()); continue;
                    case "click": s.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    case "item": s.item(w[1], Integer.parseInt(w[2])); break;
                    case "type": s.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": s.back(); break;
                    case "wait": s.idle(Long.parseLong(w[1])); break;
                    case "shot": s.shot(w[1]); System.out.println("saved " + w[1]); continue;
                    case "": continue;
                    default: System.out.println("commands: dump, click ID [N], item LIST N, type ID TEXT, back, wait MS, shot FILE.png, quit"); continue;
                }
                s.idle(300);
                System.out.println("> " + line);
            } catch (Exception e) { System.out.println("! " + e); }
        }
    }
}
