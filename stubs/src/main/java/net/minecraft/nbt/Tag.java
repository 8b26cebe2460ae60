// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): an NBT value.
package net.minecraft.nbt;

public interface Tag {
}
