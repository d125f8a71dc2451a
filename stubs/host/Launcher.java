// Stand-in launcher: plays the part of Minecraft with the Fabric loader, which can't run here.
// Usage: Launcher GAMEDIR [WIDTH HEIGHT] (the window, 854 by 480 if not given), then one line at
// a time on standard input: a letter presses that key, a number N clicks the N-th widget of the
// open screen, "quit" or the end of input ends the game.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        class_310 client = new class_310(new File(args[0]).getAbsoluteFile());
        if (args.length > 2) {
            client.windowWidth = Integer.parseInt(args[1]);
            client.windowHeight = Integer.parseInt(args[2]);
        }
        try (Reader modJson = new InputStreamReader(
                Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(modJson).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString())
                        .getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("quit"); ) {
            if (line.matches("[A-Za-z]")) {
                for (class_304 binding : KeyBindingHelper.REGISTERED) {
                    if (binding.code == Character.toUpperCase(line.charAt(0))) binding.press();
                }
            } else if (line.matches("\\d{1,9}") && client.field_1755 != null) {
                List<class_4185> widgets = client.field_1755.widgets;
                int index = Integer.parseInt(line);
                if (index < widgets.size()) widgets.get(index).press();
            }
            ClientTickEvents.END_CLIENT_TICK.tick(client);
            if (client.field_1755 != null) client.field_1755.method_25394(new class_332(), 0, 0, 0);
        }
        System.exit(0);
    }
}
