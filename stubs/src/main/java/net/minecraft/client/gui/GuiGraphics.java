// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): instead of painting, it records
// each line drawn so that the stand-in client can show what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString() + (text.getStyle() == null ? "" : " (" + text.getStyle() + ")"));
    }
}
