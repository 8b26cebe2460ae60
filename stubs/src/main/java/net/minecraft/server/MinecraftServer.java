// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the integrated server of one
// world; its overworld spawn, spawn angle and default game mode are read from the world's level.dat.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDirectory;
    private final ServerLevel overworld;
    public final GameType defaultGameType;

    public MinecraftServer(Path worldDirectory) throws IOException {
        this.worldDirectory = worldDirectory;
        CompoundBinaryTag data = BinaryTagIO.unlimitedReader()
                .read(worldDirectory.resolve("level.dat"), BinaryTagIO.Compression.GZIP).getCompound("Data");
        this.overworld = new ServerLevel(new BlockPos(data.getInt("SpawnX"), data.getInt("SpawnY"), data.getInt("SpawnZ")),
                data.getFloat("SpawnAngle"));
        this.defaultGameType = GameType.values()[data.getInt("GameType")];
    }

    public Path m_129843_(LevelResource resource) {
        return worldDirectory.resolve(resource.id);
    }

    public ServerLevel m_129783_() {
        return overworld;
    }
}
