// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

/** The console: java -jar server-standin-1.0.0-server.jar PLUGIN.jar, then one line at a time. */
public final class Console {
    private static final String LINES = "Lines: join NAME, quit NAME, op NAME, NAME /hs ARGS, hs ARGS, tab NAME /hs ARGS,"
            + " move NAME X Y Z, shoot NAME, kill NAME, respawn NAME, tick [N], look NAME, stop";

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server-standin-1.0.0-server.jar PLUGIN.jar");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s %3$s] %5$s%6$s%n");
        Server server = new Server(new File("."), System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        System.out.println(LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(words[1]);
            case "op" -> server.op(words[1]);
            case "hs" -> server.command(null, "/" + line.trim());
            case "tab" -> server.print("[tab] " + String.join(", ", server.tab(words[1], line.substring(line.indexOf('/')))));
            case "move" -> server.move(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "shoot" -> server.shoot(words[1]);
            case "kill" -> server.kill(words[1]);
            case "respawn" -> server.respawn(words[1]);
            case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "look" -> server.look(words[1]);
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) server.command(words[0], line.substring(line.indexOf('/')));
                else System.out.println(LINES);
            }
        }
    }
}
