/*
 * Replaces the create-world button of SelectWorldScreen with a look-alike that opens
 * ElveVelLaunchScreen. Each time such a screen is set up, the handler finds the first Button whose
 * label text equals the translated selectWorld.create text and sets its f_93623_ and f_93624_
 * flags to false. It then adds a new button with the same label and the same four geometry values,
 * which opens the launch screen with the current screen as its parent.
 */
package fr.elvevel.template;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Adapts the vanilla world-selection screen to the ElveVel one-click flow. */
@Mod.EventBusSubscriber(modid = ElveVelTemplateMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientEvents {
    private ClientEvents() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof SelectWorldScreen)) {
            return;
        }

        Component newWorldLabel = Component.m_237115_("selectWorld.create");
        // Loops over a copy of the m_6702_ list while a listener is added to the screen inside the
        // loop, and the match compares displayed text; the break means only the first matching
        // button is replaced.
        for (GuiEventListener guiEventListener : List.copyOf(event.getScreen().m_6702_())) {
            if (guiEventListener instanceof Button button
                    && button.m_6035_().getString().equals(newWorldLabel.getString())) {
                button.f_93623_ = false;
                button.f_93624_ = false;

                Button elvevelButton = Button.m_253074_(newWorldLabel, ignored ->
                                Minecraft.m_91087_().m_91152_(new ElveVelLaunchScreen(event.getScreen())))
                        .m_252987_(button.m_252754_(), button.m_252907_(), button.m_5711_(), button.m_93694_())
                        .m_253136_();
                event.addListener(elvevelButton);
                break;
            }
        }
    }
}
