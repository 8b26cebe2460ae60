// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): what a screen's children are.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
