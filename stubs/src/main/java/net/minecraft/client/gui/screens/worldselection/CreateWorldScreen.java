// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the vanilla world-creation
// screen, a plain screen here.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    public CreateWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.create"));
    }
}
