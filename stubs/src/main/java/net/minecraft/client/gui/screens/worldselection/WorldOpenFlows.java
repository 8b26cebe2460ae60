// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): opens saves/<id> on an
// integrated-server stand-in, logs the local player in and goes in game.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_233133_(Screen lastScreen, String levelId) {
        MinecraftServer server;
        try {
            server = new MinecraftServer(minecraft.f_91069_.toPath().resolve("saves").resolve(levelId));
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot open world " + levelId, exception);
        }
        // The same player comes back on each visit of a world, with its persistent data.
        ServerPlayer player = minecraft.players.computeIfAbsent(levelId, id -> new ServerPlayer(server));
        player.login(server);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        minecraft.m_91152_(null);
        System.out.println("Opened world " + levelId + ": player in " + player.gameMode + " mode at "
                + player.x + " " + player.y + " " + player.z);
    }
}
