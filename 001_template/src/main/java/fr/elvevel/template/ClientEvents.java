/*
 * Swaps the game's world-creation path on the client for ElveVelLaunchScreen and makes sure the
 * template folder exists in the game directory. Both Forge screen-event handlers first call
 * ensureTemplateInstalled, which runs TemplateInstaller until one call succeeds and then stops. If
 * a call fails, the next screen event tries again. onScreenOpening replaces a CreateWorldScreen
 * with the launch screen, and onScreenInit hides the matching button on SelectWorldScreen and adds
 * one that opens the launch screen.
 */
package fr.elvevel.template;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ElveVelTemplateMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientEvents {
    /**
     * Set only after a successful install. It is volatile so the unlocked first check in
     * ensureTemplateInstalled sees the write made inside the lock.
     */
    private static volatile boolean templateChecked;

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        ensureTemplateInstalled();

        if (!(event.getScreen() instanceof CreateWorldScreen)) return;
        Screen previousScreen = event.getCurrentScreen();
        // A CreateWorldScreen requested while ElveVelLaunchScreen is current is let through.
        // Without this return, the launch screen would replace it again and that screen could
        // never open from there.
        if (previousScreen instanceof ElveVelLaunchScreen) return;

        event.setNewScreen(new ElveVelLaunchScreen(previousScreen));
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        ensureTemplateInstalled();

        if (!(event.getScreen() instanceof SelectWorldScreen selectWorldScreen)) return;

        Component vanillaCreateText = Component.m_237115_("selectWorld.create");
        Component launchText = Component.m_237113_("Lancer ElveVel");

        // The loop walks a snapshot of the listener list, so it does not iterate the same list
        // that event.addListener may change.
        for (GuiEventListener listener : List.copyOf(selectWorldScreen.m_6702_())) {
            if (!(listener instanceof Button button)) continue;
            // The match is made by comparing the two components' getString text, not by object
            // identity.
            if (!button.m_6035_().getString().equals(vanillaCreateText.getString())) continue;

            // The matched button stays among the listeners; only these two fields are cleared on
            // it.
            button.f_93623_ = false;
            button.f_93624_ = false;

            // The replacement takes four values read from the matched button, and its action opens
            // the launch screen with the select screen as its parent.
            Button launchButton = Button.m_253074_(launchText, ignored -> {
                Minecraft.m_91087_().m_91152_(new ElveVelLaunchScreen(selectWorldScreen));
            }).m_252987_(button.m_252754_(), button.m_252907_(), button.m_5711_(), button.m_93694_()).m_253136_();

            event.addListener(launchButton);
            // Only the first matching button is replaced.
            return;
        }
    }

    private static void ensureTemplateInstalled() {
        if (templateChecked) return;

        synchronized (ClientEvents.class) {
            // The second check is needed because another thread may have finished the install
            // while this one waited for the lock.
            if (templateChecked) return;

            try {
                // On failure templateChecked stays false, so the next screen event tries again and
                // logs the error again.
                TemplateInstaller.ensureInstalled(Minecraft.m_91087_().f_91069_.toPath());
                templateChecked = true;
            } catch (IOException | RuntimeException e) {
                // Ne pas cacher une erreur silencieusement : le log indique pourquoi
                // l'installation a échoué.
                System.err.println("[ElveVel Template] Impossible d'installer automatiquement elvevel-template");
                e.printStackTrace();
            }
        }
    }
}
