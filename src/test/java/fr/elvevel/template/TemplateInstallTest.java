/*
 * Starts from an empty game directory: the first selection screen must install a template with a
 * level.dat, though none was written, and leave no elvevel-template.installing behind. Launch must
 * then copy it to saves/ElveVel and open it in adventure mode.
 */
package fr.elvevel.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateInstallTest {
    @TempDir
    Path gameDirectory;

    @Test
    void firstScreenInstallsTheBundledTemplateThatLaunchThenCopies() throws Exception {
        Minecraft minecraft = Main.start(gameDirectory);

        Main.command(minecraft, "select");
        assertTrue(Files.isRegularFile(gameDirectory.resolve("elvevel-template/level.dat")));
        assertFalse(Files.exists(gameDirectory.resolve("elvevel-template.installing")));

        // The first click opens the launch screen and the second launches; with no earlier world,
        // the copy gets the bare name ElveVel.
        Main.command(minecraft, "click Lancer ElveVel");
        Main.command(minecraft, "click Lancer ElveVel");
        assertNull(minecraft.screen);
        assertTrue(Files.isRegularFile(gameDirectory.resolve("saves/ElveVel/level.dat")));
        assertEquals(GameType.ADVENTURE, minecraft.players.get("ElveVel").gameMode);
    }
}
