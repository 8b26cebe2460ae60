// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the game modes, in the order of
// their ids in level.dat.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
