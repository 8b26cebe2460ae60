// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    RED
}
