// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): a server world, known by its spawn.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerLevel {
    private final BlockPos spawn;
    private final float spawnAngle;

    public ServerLevel(BlockPos spawn, float spawnAngle) {
        this.spawn = spawn;
        this.spawnAngle = spawnAngle;
    }

    public BlockPos m_220360_() {
        return spawn;
    }

    public float m_220361_() {
        return spawnAngle;
    }
}
