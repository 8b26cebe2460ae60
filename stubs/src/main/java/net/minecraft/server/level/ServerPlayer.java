// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the server's player; a new one
// stands at the world spawn in the world's default game mode.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final CompoundTag persistentData = new CompoundTag();
    private MinecraftServer server;
    public GameType gameMode;
    public ServerLevel level;
    public double x;
    public double y;
    public double z;
    public float yRot;

    public ServerPlayer(MinecraftServer server) {
        BlockPos spawn = server.m_129783_().m_220360_();
        m_8999_(server.m_129783_(), spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_(), server.m_129783_().m_220361_(), 0.0F);
        this.gameMode = server.defaultGameType;
    }

    /** Joins the server of the world being opened. */
    public void login(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void m_143403_(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }
}
