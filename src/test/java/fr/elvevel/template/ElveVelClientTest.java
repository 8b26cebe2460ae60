/*
 * Checks the mod's client behaviour end to end through Main.command, on one game directory that
 * holds the fixture template before the client starts. Each test opens screens, presses buttons or
 * opens worlds, then inspects minecraft.screen, button flags and bounds, files under saves and the
 * ServerPlayer kept per world id. Directory and client are static, so worlds opened by one test
 * remain for the next, and new worlds are found by difference.
 */
package fr.elvevel.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's client jobs, driven through the stand-in client on a game directory holding a template world. */
class ElveVelClientTest {
    @TempDir
    static Path gameDirectory;
    static Minecraft minecraft;

    @BeforeAll
    static void start() throws Exception {
        Fixtures.writeLevelDat(gameDirectory.resolve("elvevel-template/level.dat"), Fixtures.TEMPLATE_DATA);
        minecraft = Main.start(gameDirectory);
    }

    @Test
    void selectionScreenOffersLaunchInPlaceOfCreate() {
        Main.command(minecraft, "select");

        // Fixtures.button ignores the flags, so the hidden create button is still found; both
        // flags must be false, which Screen draws as nothing and Main.click skips.
        Button create = Fixtures.button(minecraft.screen, "Create New World");
        assertFalse(create.f_93623_);
        assertFalse(create.f_93624_);
        Button launch = Fixtures.button(minecraft.screen, "Lancer ElveVel");
        // Screens open at 427 by 240, where SelectWorldScreen puts create at x 427 / 2 + 4 = 217,
        // y 240 - 52 = 188, 150 by 20; launch must match all four.
        assertEquals(create.m_252754_(), launch.m_252754_());
        assertEquals(create.m_252907_(), launch.m_252907_());
        assertEquals(create.m_5711_(), launch.m_5711_());
        assertEquals(create.m_93694_(), launch.m_93694_());

        Main.command(minecraft, "click Lancer ElveVel");
        assertInstanceOf(ElveVelLaunchScreen.class, minecraft.screen);
        // The base Screen's escape opens no screen, so the launch screen is expected to return to
        // the selection screen it came from.
        Main.command(minecraft, "esc");
        assertInstanceOf(SelectWorldScreen.class, minecraft.screen);
    }

    @Test
    void creationScreenLeadsToLaunchScreenUnlessOpenedFromIt() {
        Main.command(minecraft, "select");
        // Opening a screen posts ScreenEvent.Opening with the current screen, so the redirect can
        // depend on it: from the selection screen, create becomes the launch screen; from the
        // launch screen, it stays.
        Main.command(minecraft, "create");
        assertInstanceOf(ElveVelLaunchScreen.class, minecraft.screen);
        Main.command(minecraft, "create");
        assertInstanceOf(CreateWorldScreen.class, minecraft.screen);
    }

    @Test
    void launchOpensANewWorldWithThePlayerAtItsSpawn() {
        Set<String> worlds = new HashSet<>(minecraft.players.keySet());
        Main.command(minecraft, "select");
        Main.command(minecraft, "click Lancer ElveVel");
        // Pressed directly rather than through Main.command, so no background work is waited for
        // and no queued client task has run before the resize.
        Fixtures.button(minecraft.screen, "Lancer ElveVel").onPress();
        // A resize while the copy runs sets the screen up again: its new button stays inactive.
        minecraft.screen.m_6575_(minecraft, 320, 240);
        assertFalse(Fixtures.button(minecraft.screen, "Lancer ElveVel").f_93623_);
        // The button is inactive, so Main.click presses nothing; the command's wait for
        // common-pool work and its run of queued tasks are what let the launch finish.
        Main.command(minecraft, "click Lancer ElveVel");

        assertNull(minecraft.screen);
        Set<String> opened = new HashSet<>(minecraft.players.keySet());
        opened.removeAll(worlds);
        String worldId = opened.iterator().next();
        assertTrue(worldId.startsWith("ElveVel"));
        assertTrue(Files.isRegularFile(gameDirectory.resolve("saves").resolve(worldId).resolve("elvevel-template.generated")));
        ServerPlayer player = minecraft.players.get(worldId);
        assertEquals(GameType.ADVENTURE, player.gameMode);
        // The fixture spawn (10, 64, -3) plus 0.5 on each axis gives 10.5, 64.5, -2.5, facing the
        // spawn angle 90.
        assertEquals(10.5, player.x);
        assertEquals(64.5, player.y);
        assertEquals(-2.5, player.z);
        assertEquals(90.0F, player.yRot);
    }

    @Test
    void firstLoginSetupRunsOnceAndOnlyInGeneratedWorlds() throws Exception {
        String worldId = WorldTemplateCloner.createFreshWorld(gameDirectory);
        Main.command(minecraft, "open " + worldId);
        ServerPlayer player = minecraft.players.get(worldId);
        assertEquals(10.5, player.x);
        player.m_143403_(GameType.SURVIVAL);
        player.m_8999_(player.level, 1.0, 2.0, 3.0, 0.0F, 0.0F);

        // Reopening gets the same ServerPlayer back from minecraft.players, so the survival mode
        // and x 1.0 set just before must remain: setup runs only at the first login.
        Main.command(minecraft, "open " + worldId);
        assertEquals(GameType.SURVIVAL, player.gameMode);
        assertEquals(1.0, player.x);

        // A world the mod didn't generate: the player stays as the game put it.
        Fixtures.writeLevelDat(gameDirectory.resolve("saves/Plain/level.dat"), Fixtures.TEMPLATE_DATA);
        Main.command(minecraft, "open Plain");
        ServerPlayer plain = minecraft.players.get("Plain");
        assertEquals(GameType.SURVIVAL, plain.gameMode);
        assertEquals(10.0, plain.x);
    }
}
