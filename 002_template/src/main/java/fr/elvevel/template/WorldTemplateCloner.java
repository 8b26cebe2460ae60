/*
 * Builds a new save folder from the elvevel-template directory in the game directory and returns
 * its name. createFreshWorld checks the template, picks a free name under saves, copies the whole
 * tree, removes copied per-player data, rewrites level.dat (and level.dat_old when present) and
 * drops a marker file. The rewrite streams the gzip-compressed NBT tag by tag into a temporary
 * sibling file and then moves it over the original, so no full tag tree is held in memory. All of
 * this runs on the calling thread with blocking file I/O.
 */
package fr.elvevel.template;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Creates a new local world from the ElveVel template.
 * The clone is made before Minecraft opens the world, and the template remains untouched.
 */
public final class WorldTemplateCloner {
    private static final String TEMPLATE_DIRECTORY = "elvevel-template";
    private static final String WORLD_BASENAME = "ElveVel";

    private WorldTemplateCloner() {}

    public static String createFreshWorld(Path gameDirectory) throws IOException {
        Path template = gameDirectory.resolve(TEMPLATE_DIRECTORY);
        // Both checks must pass before anything is written: a missing folder, or one without
        // level.dat, fails here and leaves saves untouched.
        if (!Files.isDirectory(template) || !Files.isRegularFile(template.resolve("level.dat"))) {
            throw new IOException("Le dossier " + TEMPLATE_DIRECTORY + " est absent ou ne contient pas level.dat");
        }

        Path saves = gameDirectory.resolve("saves");
        Files.createDirectories(saves);

        String worldId = findAvailableWorldId(saves);
        Path destination = saves.resolve(worldId);
        copyDirectory(template, destination);

        // Drop per-player data and the session lock copied from the template.
        deleteRecursively(destination.resolve("playerdata"));
        deleteRecursively(destination.resolve("advancements"));
        deleteRecursively(destination.resolve("stats"));
        Files.deleteIfExists(destination.resolve("session.lock"));

        // level.dat is known to exist because the template was checked, while level.dat_old is
        // only rewritten when the copy contains it.
        stripPlayerFromLevelDat(destination.resolve("level.dat"));
        Path oldLevelDat = destination.resolve("level.dat_old");
        if (Files.isRegularFile(oldLevelDat)) {
            stripPlayerFromLevelDat(oldLevelDat);
        }

        // ElveVelPlayerEvents checks only that this file exists, not what it contains.
        Files.writeString(destination.resolve("elvevel-template.generated"), "ElveVel Template 1.1.1");
        return worldId;
    }

    /**
     * Tries ElveVel, then ElveVel-2, -3 and so on, never -1. If ElveVel and ElveVel-2 exist,
     * the result is ElveVel-3.
     */
    private static String findAvailableWorldId(Path saves) {
        if (!Files.exists(saves.resolve(WORLD_BASENAME))) {
            return WORLD_BASENAME;
        }

        int suffix = 2;
        // Files.exists is true for plain files as well as folders, so a file named ElveVel-2 also
        // makes the loop move on.
        while (Files.exists(saves.resolve(WORLD_BASENAME + "-" + suffix))) {
            suffix++;
        }
        return WORLD_BASENAME + "-" + suffix;
    }

    private static void copyDirectory(Path source, Path destination) throws IOException {
        // Files.walk lists source before its contents and each directory before its entries, so
        // every parent exists before a file is copied into it; source itself relativizes to an
        // empty path and maps to destination.
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path relative = source.relativize(path);
                Path target = destination.resolve(relative);

                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // COPY_ATTRIBUTES keeps file times; without REPLACE_EXISTING the copy throws
                    // if a target file already exists.
                    Files.copy(path, target, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }

        try (Stream<Path> paths = Files.walk(path)) {
            // Reverse order puts each path after its descendants, since a child's path extends its
            // parent's: a, a/b, a/b/c are deleted as a/b/c, a/b, a, so every directory is empty
            // when it is removed.
            List<Path> children = paths.sorted(Comparator.reverseOrder()).toList();
            for (Path child : children) {
                Files.deleteIfExists(child);
            }
        }
    }

    /**
     * Streams level.dat, removes Data.Player, forces Data.GameType to adventure and enables
     * Data.allowCommands. Other settings are preserved, including the spawn itself.
     */
    private static void stripPlayerFromLevelDat(Path levelDat) throws IOException {
        if (!Files.isRegularFile(levelDat)) {
            throw new IOException("level.dat introuvable dans la copie ElveVel");
        }

        // For level.dat the temporary file is level.dat.elvevel-clean in the same directory, so
        // the final move stays within one folder.
        Path temporary = levelDat.resolveSibling(levelDat.getFileName() + ".elvevel-clean");
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(levelDat))));
             DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(temporary))))) {

            // The file must start with a type byte of 10 and the root name; both are written
            // through unchanged before the entries.
            byte rootType = input.readByte();
            if (rootType != 10) {
                throw new IOException("level.dat invalide : la racine NBT n'est pas un CompoundTag");
            }
            output.writeByte(rootType);
            output.writeUTF(input.readUTF());
            copyRootCompound(input, output);
        } catch (IOException exception) {
            Files.deleteIfExists(temporary);
            throw exception;
        }

        // Runs only after the try block has closed both streams, so the gzip output is complete
        // before it replaces the original; a plain replacing move is the fallback when the file
        // system refuses an atomic one.
        try {
            Files.move(temporary, levelDat, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicMoveFailure) {
            Files.move(temporary, levelDat, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void copyRootCompound(DataInputStream input, DataOutputStream output) throws IOException {
        while (true) {
            // Each entry is a type byte, a name and a payload; a type byte of 0 ends the compound,
            // carries no name and is copied as well, so the output stays terminated.
            byte type = input.readByte();
            output.writeByte(type);
            if (type == 0) {
                return;
            }

            String name = input.readUTF();
            output.writeUTF(name);

            // Only a compound called Data directly under the root is transformed; compounds of
            // that name deeper down go through copyPayload with the flag off.
            if (type == 10 && "Data".equals(name)) {
                copyCompound(input, output, true);
            } else {
                copyPayload(input, output, type);
            }
        }
    }

    private static void copyCompound(DataInputStream input, DataOutputStream output, boolean transformWorldData)
            throws IOException {
        // These record whether GameType and allowCommands were seen with the expected types, so
        // that missing ones can be added before the end byte.
        boolean gameTypeWritten = false;
        boolean allowCommandsWritten = false;

        while (true) {
            byte type = input.readByte();
            if (type == 0) {
                // Appended entries go just before the terminator: a Data compound with no
                // allowCommands leaves with allowCommands set to 1.
                if (transformWorldData && !gameTypeWritten) {
                    output.writeByte(3);
                    output.writeUTF("GameType");
                    output.writeInt(2);
                }
                if (transformWorldData && !allowCommandsWritten) {
                    output.writeByte(1);
                    output.writeUTF("allowCommands");
                    output.writeByte(1);
                }
                output.writeByte(0);
                return;
            }

            String name = input.readUTF();
            // The Player entry's type and name have not been written at this point, so skipping
            // its payload removes the whole entry.
            if (transformWorldData && "Player".equals(name)) {
                skipPayload(input, type);
            } else if (transformWorldData && "GameType".equals(name) && type == 3) {
                input.readInt();
                output.writeByte(type);
                output.writeUTF(name);
                output.writeInt(2);
                gameTypeWritten = true;
            } else if (transformWorldData && "allowCommands".equals(name) && type == 1) {
                input.readByte();
                output.writeByte(type);
                output.writeUTF(name);
                output.writeByte(1);
                allowCommandsWritten = true;
            } else {
                output.writeByte(type);
                output.writeUTF(name);
                copyPayload(input, output, type);
            }
        }
    }

    /**
     * Reads one payload of the given type and writes it back with the same width; an unknown type
     * aborts the whole rewrite, and the caller then removes the temporary file.
     */
    private static void copyPayload(DataInputStream input, DataOutputStream output, byte type) throws IOException {
        switch (type) {
            case 1 -> output.writeByte(input.readByte());
            case 2 -> output.writeShort(input.readShort());
            case 3 -> output.writeInt(input.readInt());
            case 4 -> output.writeLong(input.readLong());
            case 5 -> output.writeFloat(input.readFloat());
            case 6 -> output.writeDouble(input.readDouble());
            case 7 -> copyByteArray(input, output);
            case 8 -> output.writeUTF(input.readUTF());
            case 9 -> copyList(input, output);
            case 10 -> copyCompound(input, output, false);
            case 11 -> copyIntArray(input, output);
            case 12 -> copyLongArray(input, output);
            default -> throw new IOException("Type NBT inconnu : " + type);
        }
    }

    /**
     * Consumes a payload exactly as copyPayload would read it but writes nothing, recursing
     * through lists and compounds so the stream lands on the next entry.
     */
    private static void skipPayload(DataInputStream input, byte type) throws IOException {
        switch (type) {
            case 1 -> input.readByte();
            case 2 -> input.readShort();
            case 3 -> input.readInt();
            case 4 -> input.readLong();
            case 5 -> input.readFloat();
            case 6 -> input.readDouble();
            case 7 -> input.skipNBytes(readLength(input, "ByteArray"));
            case 8 -> input.readUTF();
            case 9 -> {
                byte childType = input.readByte();
                int length = readLength(input, "List");
                for (int index = 0; index < length; index++) {
                    skipPayload(input, childType);
                }
            }
            case 10 -> {
                while (true) {
                    byte childType = input.readByte();
                    if (childType == 0) {
                        return;
                    }
                    input.readUTF();
                    skipPayload(input, childType);
                }
            }
            // The cast to long keeps the byte count from overflowing int: a length of 600,000,000
            // ints is 2,400,000,000 bytes, above Integer.MAX_VALUE.
            case 11 -> input.skipNBytes((long) readLength(input, "IntArray") * 4);
            case 12 -> input.skipNBytes((long) readLength(input, "LongArray") * 8);
            default -> throw new IOException("Type NBT inconnu : " + type);
        }
    }

    private static void copyByteArray(DataInputStream input, DataOutputStream output) throws IOException {
        int length = readLength(input, "ByteArray");
        output.writeInt(length);
        copyBytes(input, output, length);
    }

    private static void copyList(DataInputStream input, DataOutputStream output) throws IOException {
        // A list header is the element type followed by the count; the elements follow as bare
        // payloads with no type or name, and a count of 0 copies only the header.
        byte childType = input.readByte();
        int length = readLength(input, "List");
        output.writeByte(childType);
        output.writeInt(length);
        for (int index = 0; index < length; index++) {
            copyPayload(input, output, childType);
        }
    }

    private static void copyIntArray(DataInputStream input, DataOutputStream output) throws IOException {
        int length = readLength(input, "IntArray");
        output.writeInt(length);
        for (int index = 0; index < length; index++) {
            output.writeInt(input.readInt());
        }
    }

    private static void copyLongArray(DataInputStream input, DataOutputStream output) throws IOException {
        int length = readLength(input, "LongArray");
        output.writeInt(length);
        for (int index = 0; index < length; index++) {
            output.writeLong(input.readLong());
        }
    }

    /**
     * Negative lengths are rejected before any loop or skip uses them; zero is allowed.
     */
    private static int readLength(DataInputStream input, String typeName) throws IOException {
        int length = input.readInt();
        if (length < 0) {
            throw new IOException(typeName + " NBT avec longueur négative");
        }
        return length;
    }

    private static void copyBytes(DataInputStream input, DataOutputStream output, int length) throws IOException {
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked: copying 20,000 bytes can take reads of 8192,
            // 8192 and 3616, and a return of -1 means the stream ended early.
            int read = input.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read < 0) {
                throw new EOFException("Fin prématurée du fichier NBT");
            }
            output.write(buffer, 0, read);
            remaining -= read;
        }
    }
}
