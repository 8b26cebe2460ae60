/*
 * Unpacks the zip resource bundled with the mod into the elvevel-template folder of the game
 * directory, unless that folder is already a directory. Extraction goes into a sibling staging
 * folder, which is checked for level.dat and then moved onto the target name, so the target
 * appears only once complete. Any failure deletes the staging folder in the finally block. A
 * staging folder left by an earlier interrupted run is wiped before a new attempt starts.
 */
package fr.elvevel.template;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installe la copie initiale du monde depuis la ressource interne du mod.
 *
 * Le dossier cible est : .minecraft/elvevel-template.
 */
public final class TemplateInstaller {
    private static final String TARGET_DIRECTORY = "elvevel-template";
    private static final String RESOURCE = "/elvevel-template.zip";

    private TemplateInstaller() {
    }

    public static void ensureInstalled(Path gameDirectory) throws IOException {
        Path target = gameDirectory.resolve(TARGET_DIRECTORY);

        // An existing directory is accepted as is; its contents are not checked.
        if (Files.isDirectory(target)) return;
        if (Files.exists(target)) {
            throw new IOException("elvevel-template existe déjà mais n'est pas un dossier");
        }

        // The staging folder sits next to the target, so the final move stays on the same file
        // system, where an atomic move can work.
        Path staging = gameDirectory.resolve(TARGET_DIRECTORY + ".installing");
        deleteRecursively(staging);
        Files.createDirectories(staging);

        boolean installed = false;
        try (InputStream rawInput = TemplateInstaller.class.getResourceAsStream(RESOURCE)) {
            if (rawInput == null) {
                throw new IOException("Ressource intégrée " + RESOURCE + " introuvable");
            }

            try (ZipInputStream input = new ZipInputStream(rawInput)) {
                ZipEntry entry;
                while ((entry = input.getNextEntry()) != null) {
                    String name = entry.getName();
                    // Entries whose name is null or blank are skipped without writing anything.
                    if (name == null || name.isBlank()) {
                        input.closeEntry();
                        continue;
                    }

                    // normalize folds ".." segments, so an entry named "../evil" under staging
                    // /g/elvevel-template.installing resolves to /g/evil, fails startsWith and
                    // aborts the install.
                    Path destination = staging.resolve(name).normalize();
                    if (!destination.startsWith(staging)) {
                        throw new IOException("Entrée ZIP invalide: " + name);
                    }

                    if (entry.isDirectory()) {
                        Files.createDirectories(destination);
                    } else {
                        Path parent = destination.getParent();
                        if (parent != null) Files.createDirectories(parent);
                        // REPLACE_EXISTING lets a later entry with the same name overwrite an
                        // earlier one.
                        Files.copy(input, destination, StandardCopyOption.REPLACE_EXISTING);
                    }

                    input.closeEntry();
                }
            }

            // Only the presence of level.dat as a regular file is checked, not its contents.
            if (!Files.isRegularFile(staging.resolve("level.dat"))) {
                throw new IOException("Le modèle ElveVel intégré ne contient pas level.dat");
            }

            try {
                Files.move(staging, target, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // The plain move is the fallback when the file system cannot move atomically.
                // Without REPLACE_EXISTING it throws if the target already exists.
                Files.move(staging, target);
            }

            // This flag is set only after the move, so every earlier exception, including a
            // missing resource, leads the finally block to remove staging.
            installed = true;
        } finally {
            if (!installed) {
                deleteRecursively(staging);
            }
        }
    }

    private static void deleteRecursively(Path root) throws IOException {
        if (!Files.exists(root)) return;

        try (var stream = Files.walk(root)) {
            // Reverse order puts each child before its parent (a/b sorts above a), so each
            // directory is empty by the time it is deleted.
            for (Path path : stream.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(path);
            }
        }
    }
}
