/*
 * Checks WorldTemplateCloner.createFreshWorld on its own, with no client. Each test writes an
 * elvevel-template folder into a fresh game directory, calls it, then reads the copy under saves
 * back through Fixtures.readData. Together the tests pin down the returned name, the files left
 * out, the level.dat keys rewritten or added, where the seed is replaced, and that a missing
 * level.dat fails without leaving a save folder.
 */
package fr.elvevel.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldTemplateClonerTest {
    @TempDir
    Path gameDirectory;

    /**
     * Writes the fixture level.dat and returns the template folder; the directory is new for each
     * test, so world names start again at ElveVel.
     */
    private Path template() throws IOException {
        Path template = gameDirectory.resolve("elvevel-template");
        Fixtures.writeLevelDat(template.resolve("level.dat"), Fixtures.TEMPLATE_DATA);
        return template;
    }

    @Test
    void createsAFreshOverworldCopyWithoutThePlayer() throws IOException {
        // Adds a Nether folder, playerdata, a session.lock and a region file: the copy must drop
        // the first three and keep the region file's content unchanged.
        Path template = template();
        Files.createDirectories(template.resolve("DIM-1/region"));
        Files.createDirectories(template.resolve("playerdata"));
        Files.writeString(template.resolve("session.lock"), "lock");
        Files.createDirectories(template.resolve("region"));
        Files.writeString(template.resolve("region/r.0.0.mca"), "terrain");

        assertEquals("ElveVel", WorldTemplateCloner.createFreshWorld(gameDirectory));

        Path world = gameDirectory.resolve("saves/ElveVel");
        assertFalse(Files.exists(world.resolve("DIM-1")));
        assertFalse(Files.exists(world.resolve("playerdata")));
        assertFalse(Files.exists(world.resolve("session.lock")));
        assertEquals("terrain", Files.readString(world.resolve("region/r.0.0.mca")));
        CompoundBinaryTag data = Fixtures.readData(world.resolve("level.dat"));
        // The fixture's Player, GameType 0 and allowCommands 0 must become no Player, GameType 2
        // (adventure in level.dat) and allowCommands 1, while SpawnX 10 is kept.
        assertFalse(data.keySet().contains("Player"));
        assertEquals(2, data.getInt("GameType"));
        assertEquals(1, data.getByte("allowCommands"));
        assertEquals(10, data.getInt("SpawnX"));
        long seed = data.getCompound("WorldGenSettings").getLong("seed");
        // The seed must be a new one, neither 0 nor the template's 42, and the same value must
        // appear as a seed= line in the marker file.
        assertNotEquals(0L, seed);
        assertNotEquals(42L, seed);
        assertTrue(Files.readString(world.resolve("elvevel-template.generated")).contains("seed=" + seed + "\n"));
        // The template itself is left as it was.
        assertTrue(Fixtures.readData(template.resolve("level.dat")).keySet().contains("Player"));
    }

    @Test
    void namesLaterWorldsWithANumberFromTwo() throws IOException {
        template();
        assertEquals("ElveVel", WorldTemplateCloner.createFreshWorld(gameDirectory));
        assertEquals("ElveVel-2", WorldTemplateCloner.createFreshWorld(gameDirectory));
        assertEquals("ElveVel-3", WorldTemplateCloner.createFreshWorld(gameDirectory));
    }

    @Test
    void rewritesLevelDatOldWithTheSameSeed() throws IOException {
        // level.dat_old must get the same rewrite as level.dat, and both must carry the same new
        // seed.
        Fixtures.writeLevelDat(template().resolve("level.dat_old"), Fixtures.TEMPLATE_DATA);

        WorldTemplateCloner.createFreshWorld(gameDirectory);

        Path world = gameDirectory.resolve("saves/ElveVel");
        CompoundBinaryTag old = Fixtures.readData(world.resolve("level.dat_old"));
        assertFalse(old.keySet().contains("Player"));
        assertEquals(2, old.getInt("GameType"));
        assertEquals(Fixtures.readData(world.resolve("level.dat")).getCompound("WorldGenSettings").getLong("seed"),
                old.getCompound("WorldGenSettings").getLong("seed"));
    }

    @Test
    void appendsGameTypeAndAllowCommandsWhenAbsent() throws IOException {
        // Data holds only LevelName: the missing GameType and allowCommands must be added as 2 and
        // 1, and LevelName carried over.
        Fixtures.writeLevelDat(gameDirectory.resolve("elvevel-template/level.dat"),
                CompoundBinaryTag.builder().putString("LevelName", "Bare").build());

        WorldTemplateCloner.createFreshWorld(gameDirectory);

        CompoundBinaryTag data = Fixtures.readData(gameDirectory.resolve("saves/ElveVel/level.dat"));
        assertEquals("Bare", data.getString("LevelName"));
        assertEquals(2, data.getInt("GameType"));
        assertEquals(1, data.getByte("allowCommands"));
    }

    @Test
    void replacesOnlyTheSeedDirectlyUnderWorldGenSettings() throws IOException {
        // Seeds sit at three depths: Data.seed 7, WorldGenSettings.seed 42 and
        // dimensions.overworld.seed 42. Only the second may change, so the seed is replaced by
        // path, not wherever the key occurs.
        CompoundBinaryTag dimensions = CompoundBinaryTag.builder()
                .put("overworld", CompoundBinaryTag.builder().putLong("seed", 42L).build()).build();
        Fixtures.writeLevelDat(gameDirectory.resolve("elvevel-template/level.dat"), CompoundBinaryTag.builder()
                .putLong("seed", 7L)
                .put("WorldGenSettings", CompoundBinaryTag.builder().putLong("seed", 42L).put("dimensions", dimensions).build())
                .build());

        WorldTemplateCloner.createFreshWorld(gameDirectory);

        CompoundBinaryTag data = Fixtures.readData(gameDirectory.resolve("saves/ElveVel/level.dat"));
        assertEquals(7L, data.getLong("seed"));
        CompoundBinaryTag worldGenSettings = data.getCompound("WorldGenSettings");
        assertNotEquals(42L, worldGenSettings.getLong("seed"));
        assertEquals(42L, worldGenSettings.getCompound("dimensions").getCompound("overworld").getLong("seed"));
    }

    @Test
    void failsWhenTheTemplateHasNoLevelDat() throws IOException {
        // A region folder but no level.dat: the call must throw IOException and leave no
        // saves/ElveVel behind.
        Files.createDirectories(gameDirectory.resolve("elvevel-template/region"));

        assertThrows(IOException.class, () -> WorldTemplateCloner.createFreshWorld(gameDirectory));
        assertFalse(Files.exists(gameDirectory.resolve("saves/ElveVel")));
    }
}
