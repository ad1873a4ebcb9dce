// The start (the hosts' part): launches the app under Robolectric, which plays Android, with
// the Flutter stand-in, then reads "<channel> <method> [<JSON arguments>]" lines from standard
// input and prints each answer: "success <JSON>", "error <code> <message>" or "notImplemented".
package io.atlas.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, ShadowVpnBuilder.class})
public class Start {
    public static void main(String[] args) {
        Host.run(Start.class);
    }

    @Test
    public void session() throws Exception {
        // The user granted the VPN permission at an earlier run.
        ShadowVpnService.setPrepareResult(null);
        DartSide dart = new DartSide(System.out::println);
        System.out.println("started " + dart.activity.get().getPackageName() + ": type <channel> <method> [<JSON arguments>]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
            try {
                System.out.println(parts.length < 2 ? "error USAGE <channel> <method> [<JSON arguments>]"
                        : dart.call(parts[0], parts[1], parts.length == 3 ? parts[2] : null));
            } catch (Exception e) {
                System.out.println("error BAD_INPUT " + e.getMessage());
            }
        }
    }
}
