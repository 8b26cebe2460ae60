/*
 * Helpers shared by the tests: gzip level.dat files with the world data under a root Data
 * compound, written and read with adventure-nbt, and a lookup of a screen's button by its label.
 */
package fr.elvevel.template;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

/** Test helpers: level.dat files written and read with adventure-nbt, and a screen's buttons. */
final class Fixtures {
    /** A template world's Data: spawn (10, 64, -3) at angle 90, survival, seed 42, with a stored player. */
    static final CompoundBinaryTag TEMPLATE_DATA = CompoundBinaryTag.builder()
            .putString("LevelName", "Template")
            .putInt("SpawnX", 10).putInt("SpawnY", 64).putInt("SpawnZ", -3).putFloat("SpawnAngle", 90.0F)
            .putInt("GameType", 0)
            .putByte("allowCommands", (byte) 0)
            .put("Player", CompoundBinaryTag.builder().putInt("XpLevel", 30).build())
            .put("WorldGenSettings", CompoundBinaryTag.builder().putLong("seed", 42L).build())
            .build();

    private Fixtures() {
    }

    /**
     * Creates the parent folders first, then writes { Data: data } as GZIP-compressed NBT, the
     * layout level.dat uses.
     */
    static void writeLevelDat(Path file, CompoundBinaryTag data) throws IOException {
        Files.createDirectories(file.getParent());
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data).build(), file, BinaryTagIO.Compression.GZIP);
    }

    /**
     * Reads with no size limit; adventure-nbt's getCompound gives an empty compound, not null,
     * when Data is missing.
     */
    static CompoundBinaryTag readData(Path file) throws IOException {
        return BinaryTagIO.unlimitedReader().read(file, BinaryTagIO.Compression.GZIP).getCompound("Data");
    }

    /**
     * Returns the first Button whose label string equals label exactly, or throws
     * NoSuchElementException. Unlike Main.click, it ignores f_93623_ and f_93624_, so hidden or
     * inactive buttons are found too.
     */
    static Button button(Screen screen, String label) {
        return screen.m_6702_().stream()
                .filter(child -> child instanceof Button button && button.m_6035_().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }
}
