/*
 * Shows a one-button screen that clones the template into a new save and then opens it. Pressing
 * the button clears its f_93623_ flag and runs WorldTemplateCloner.createFreshWorld on a
 * background thread. The outcome comes back through minecraft.execute, where the status line is
 * updated and either the world is opened or the button is turned on again. The status is drawn
 * only while its text is non-empty, and closing returns to the parent screen.
 */
package fr.elvevel.template;

import com.mojang.logging.LogUtils;

import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public final class ElveVelLaunchScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Screen parent;
    private Button launchButton;
    private Component status = Component.m_237119_();

    public ElveVelLaunchScreen(Screen parent) {
        super(Component.m_237113_("ElveVel"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int width = 200;
        int height = 20;
        // A resize sets the screen up again: the new button keeps the old one's state while a clone runs.
        boolean active = this.launchButton == null || this.launchButton.f_93623_;
        this.launchButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Lancer ElveVel"), button -> launch())
                .m_252987_((this.f_96543_ - width) / 2, this.f_96544_ / 2 - 10, width, height)
                .m_253136_());
        this.launchButton.f_93623_ = active;
    }

    private void launch() {
        // Stops a second clone while one is in progress: the flag is cleared below before the
        // async work starts and is only set back on failure.
        if (!this.launchButton.f_93623_) {
            return;
        }

        this.launchButton.f_93623_ = false;
        this.status = Component.m_237113_("Préparation du monde...").m_130940_(ChatFormatting.GRAY);
        Minecraft minecraft = Minecraft.m_91087_();

        CompletableFuture.supplyAsync(() -> {
                    try {
                        return WorldTemplateCloner.createFreshWorld(minecraft.f_91069_.toPath());
                    } catch (Exception exception) {
                        // The supplier cannot throw checked exceptions, so the IOException is
                        // wrapped here and reaches whenComplete as the error.
                        throw new RuntimeException(exception);
                    }
                })
                .whenComplete((worldId, error) -> minecraft.execute(() -> {
                    if (error != null) {
                        LOGGER.error("Impossible de créer le monde ElveVel", error);
                        this.status = Component.m_237113_("Erreur : vérifie le dossier elvevel-template")
                                .m_130940_(ChatFormatting.RED);
                        this.launchButton.f_93623_ = true;
                        return;
                    }

                    this.status = Component.m_237113_("Chargement...").m_130940_(ChatFormatting.GRAY);
                    // worldId is the folder name returned by the cloner, such as ElveVel-2; it is
                    // handed with this screen to m_231466_().m_233133_.
                    minecraft.m_231466_().m_233133_(this, worldId);
                }));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // The title sits 55 pixels above the vertical middle and the status 25 below it, clear of
        // the button that spans height/2-10 to height/2+10.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 55, 0xFFFFFF);
        if (!this.status.getString().isEmpty()) {
            graphics.m_280653_(this.f_96547_, this.status, this.f_96543_ / 2, this.f_96544_ / 2 + 25, 0xFFFFFF);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }
}
