// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): the vanilla world-selection
// screen, with its "Create New World" and "Back" buttons.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        this.m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.create"), button -> this.f_96541_.m_91152_(new CreateWorldScreen(this)))
                .m_252987_(this.f_96543_ / 2 + 4, this.f_96544_ - 52, 150, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> this.f_96541_.m_91152_(this.lastScreen))
                .m_252987_(this.f_96543_ / 2 + 82, this.f_96544_ - 28, 72, 20).m_253136_());
    }
}
