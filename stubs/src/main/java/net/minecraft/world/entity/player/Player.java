// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): a player, on either side.
package net.minecraft.world.entity.player;

public abstract class Player {
}
