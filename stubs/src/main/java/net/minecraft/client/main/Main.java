// Stand-in of the Minecraft 1.20.1 client (stubs/, not in the mod jar): starts on --gameDir, loads the
// mod, then takes one command a line from standard input and shows the screen after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int index = Arrays.asList(args).indexOf("--gameDir");
        // This stub exits with status 2 when --gameDir or its value is missing, unlike Minecraft's
        // Main, which falls back to the current folder.
        if (index < 0 || index + 1 >= args.length) {
            System.err.println("Usage: --gameDir DIR");
            System.exit(2);
        }
        Minecraft minecraft = start(Path.of(args[index + 1]));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.strip().equals("quit")) {
            try {
                command(minecraft, line.strip());
            } catch (RuntimeException exception) {
                System.out.println("Error: " + exception.getMessage());
            }
        }
    }

    /** Creates the client on an absolute, normalised game directory, as the launcher passes it, and loads the mod. */
    public static Minecraft start(Path gameDirectory) throws Exception {
        Path directory = Files.createDirectories(gameDirectory.toAbsolutePath().normalize());
        Minecraft minecraft = new Minecraft(directory.toFile());
        ModLoader.loadMods();
        return minecraft;
    }

    /** Runs one command, lets background work and the client's queued tasks finish, then shows the screen. */
    public static void command(Minecraft minecraft, String line) {
        String[] words = line.split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "select" -> minecraft.m_91152_(new SelectWorldScreen(screen));
            case "create" -> minecraft.m_91152_(new CreateWorldScreen(screen));
            case "click" -> click(screen, argument);
            case "esc" -> {
                if (screen != null) screen.m_7379_();
            }
            case "open" -> minecraft.m_231466_().m_233133_(screen, argument);
            default -> System.out.println("Commands: select, create, click LABEL, esc, open ID, quit");
        }
        // Minecraft's client has no such command. Here each command waits up to 30 seconds for
        // common-pool work, then drains the task queue once, so background results show before the
        // screen is printed.
        ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
        minecraft.runTasks();
        show(minecraft.screen);
    }

    private static void click(Screen screen, String label) {
        if (screen != null) {
            for (GuiEventListener child : screen.m_6702_()) {
                if (child instanceof Button button && button.f_93624_ && button.f_93623_
                        && button.m_6035_().getString().equals(label)) {
                    button.onPress();
                    return;
                }
            }
        }
        System.out.println("No active button labelled \"" + label + "\"");
    }

    private static void show(Screen screen) {
        if (screen == null) {
            System.out.println("(no screen: in game)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        System.out.println(screen.getClass().getSimpleName());
        for (String drawn : graphics.drawn) System.out.println("  " + drawn);
    }
}
