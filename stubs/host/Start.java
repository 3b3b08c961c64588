// The start: runs the backend stand-in and then the app under Robolectric (the host, see Device) as a phone's
// launcher does, prints the screen, and reads commands from standard input, one a line:
//   type <id> <text> | tap <id> [row] | back | sms <from> <text> | scan <text> | start <Activity> | quit
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("backend.data", args[0]);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device(System.getProperty("backend.data", "stubs/backend/seed.txt"));
        device.start("LoginActivity");
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] word = line.trim().split(" ", 3);
            try {
                switch (word[0]) {
                    case "type": device.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "tap": device.tap(word[1], word.length > 2 ? Integer.parseInt(word[2]) : -1); break;
                    case "back": device.back(); break;
                    case "sms": device.sms(word[1], word[2]); break;
                    case "scan": device.scan(line.trim().substring(5)); break;
                    case "start": device.start(word[1]); break;
                    default: System.out.println("commands: type <id> <text> | tap <id> [row] | back | sms <from> <text> | scan <text> | start <Activity> | quit");
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            System.out.print(device.top() == null ? "(no activity)\n" : device.screen());
        }
    }
}
