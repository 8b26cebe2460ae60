// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the client, its current screen,
// its queue of client-thread tasks and, for the client's run, one player per world.
package net.minecraft.client;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    public final File f_91069_;
    public final Font font = new Font();
    public final Map<String, ServerPlayer> players = new HashMap<>();
    public Screen screen;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Opens a screen, or none (in game) for null, letting ScreenEvent.Opening replace it first. */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(this.screen, screen);
            MinecraftForge.EVENT_BUS.post(event);
            screen = event.getNewScreen();
        }
        this.screen = screen;
        if (screen != null) {
            screen.m_6575_(this, 427, 240);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued for the client thread, as the game loop does on each tick. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public WorldOpenFlows m_231466_() {
        return new WorldOpenFlows(this);
    }
}
