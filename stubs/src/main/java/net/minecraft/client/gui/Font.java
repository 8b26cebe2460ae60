// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the client's font, passed around only.
package net.minecraft.client.gui;

public class Font {
}
