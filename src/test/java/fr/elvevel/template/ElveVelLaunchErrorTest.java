/*
 * Checks the failure path with a template folder that has a region folder but no level.dat.
 * Opening the selection screen must leave that folder as it is, with no level.dat and no
 * elvevel-template.installing beside it. Pressing launch must keep the launch screen, draw the red
 * error and leave its button active for another try.
 */
package fr.elvevel.template;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A game directory whose elvevel-template folder lacks level.dat. */
class ElveVelLaunchErrorTest {
    @TempDir
    Path gameDirectory;

    @Test
    void existingTemplateIsLeftAsItIsAndLaunchReportsTheError() throws Exception {
        Files.createDirectories(gameDirectory.resolve("elvevel-template/region"));
        Minecraft minecraft = Main.start(gameDirectory);

        Main.command(minecraft, "select");
        assertFalse(Files.exists(gameDirectory.resolve("elvevel-template/level.dat")));
        assertFalse(Files.exists(gameDirectory.resolve("elvevel-template.installing")));

        Main.command(minecraft, "click Lancer ElveVel");
        // The first click opens the launch screen; the second presses its launch button.
        Main.command(minecraft, "click Lancer ElveVel");

        assertInstanceOf(ElveVelLaunchScreen.class, minecraft.screen);
        GuiGraphics graphics = new GuiGraphics();
        // GuiGraphics records each text with its style in parentheses, hence the (RED) suffix
        // checked next.
        minecraft.screen.m_88315_(graphics, 0, 0, 0.0F);
        assertTrue(graphics.drawn.contains("Erreur : vérifie le dossier elvevel-template (RED)"), graphics.drawn::toString);
        assertTrue(Fixtures.button(minecraft.screen, "Lancer ElveVel").f_93623_);
    }
}
