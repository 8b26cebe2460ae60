/*
 * Puts a plain file where the template folder goes, so installing on the first selection screen
 * fails. The failure must be logged to standard error and the file left in place. Once the file is
 * deleted, opening the launch screen must install level.dat.
 */
package fr.elvevel.template;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateInstallRetryTest {
    @TempDir
    Path gameDirectory;

    @Test
    void aFileInTheWayFailsTheInstallWhichTheNextScreenRetries() throws Exception {
        Path target = gameDirectory.resolve("elvevel-template");
        Files.writeString(target, "not a folder");
        Minecraft minecraft = Main.start(gameDirectory);

        PrintStream standardError = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        // Standard error is swapped only around this command and restored in finally, so later
        // output reaches the console even if the command throws.
        try {
            Main.command(minecraft, "select");
        } finally {
            System.setErr(standardError);
        }
        assertTrue(log.toString().contains("Impossible d'installer automatiquement elvevel-template"), log::toString);
        assertTrue(Files.isRegularFile(target));

        Files.delete(target);
        Main.command(minecraft, "click Lancer ElveVel");
        assertTrue(Files.isRegularFile(target.resolve("level.dat")));
    }
}
