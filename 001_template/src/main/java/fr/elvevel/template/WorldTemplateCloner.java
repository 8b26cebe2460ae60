/*
 * Creates a new world under saves by copying the elvevel-template folder without DIM-1, DIM1 and
 * dimensions, then rewriting its level.dat. createFreshWorld picks a free folder name, copies the
 * files, removes the player folders and session.lock, and sends each level.dat file through a
 * streaming NBT rewriter with one fresh random seed. The rewriter reads the gzip stream tag by tag
 * and writes a temporary sibling file, which then replaces the original. The recursive
 * copyCompound carries two flags saying whether it is directly inside Data or WorldGenSettings,
 * and these decide which tags it drops, replaces or adds. lastGeneratedSeed is shared state,
 * guarded by the synchronized generateFreshSeed.
 */
package fr.elvevel.template;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Crée une copie propre d'un monde local sans exécuter la partie vanilla "Créer un monde".
 *
 * Il copie seulement le dossier elvevel-template, préserve le terrain, puis remplace seed
 * ainsi que les données liées au joueur local dans level.dat.
 */
public final class WorldTemplateCloner {
    private static final String TEMPLATE_DIRECTORY = "elvevel-template";
    private static final String WORLD_BASENAME = "ElveVel";
    private static final SecureRandom SEED_RANDOM = new SecureRandom();
    /**
     * Holds the last seed handed out. It is read and written only inside the synchronized
     * generateFreshSeed.
     */
    private static long lastGeneratedSeed;

    private WorldTemplateCloner() {
    }

    public static String createFreshWorld(Path gameDirectory) throws IOException {
        Path template = gameDirectory.resolve(TEMPLATE_DIRECTORY);
        // A template that is missing or has no level.dat fails before saves or any world folder is
        // touched.
        if (!Files.isDirectory(template) || !Files.isRegularFile(template.resolve("level.dat"))) {
            throw new IOException("Le dossier " + TEMPLATE_DIRECTORY + " est absent ou ne contient pas level.dat");
        }

        Path savesDirectory = gameDirectory.resolve("saves");
        Files.createDirectories(savesDirectory);
        String worldId = findAvailableWorldId(savesDirectory);
        Path worldDirectory = savesDirectory.resolve(worldId);

        // All deletions below act on the new copy, never on the template.
        copyOverworldOnly(template, worldDirectory);
        // The same seed goes into level.dat, level.dat_old and the marker file, so all three
        // agree.
        long freshSeed = generateFreshSeed();

        // Les données des joueurs du monde source ne sont pas reprises dans la copie.
        deleteRecursively(worldDirectory.resolve("playerdata"));
        deleteRecursively(worldDirectory.resolve("advancements"));
        deleteRecursively(worldDirectory.resolve("stats"));
        Files.deleteIfExists(worldDirectory.resolve("session.lock"));

        // level.dat is required and throws if missing. level.dat_old is rewritten only when it
        // exists.
        stripPlayerFromLevelDat(worldDirectory.resolve("level.dat"), freshSeed);
        Path oldLevelDat = worldDirectory.resolve("level.dat_old");
        if (Files.isRegularFile(oldLevelDat)) {
            stripPlayerFromLevelDat(oldLevelDat, freshSeed);
        }

        // A marker file in the new world records the seed that was written.
        Files.writeString(worldDirectory.resolve("elvevel-template.generated"),
                "ElveVel Template 1.2.1\nseed=" + freshSeed + "\nsource-dimension=minecraft:overworld\n");
        return worldId;
    }


    /** Évite la seed 0 et de générer deux fois de suite exactement la même seed. */
    private static synchronized long generateFreshSeed() {
        long seed;
        do {
            seed = SEED_RANDOM.nextLong();
        } while (seed == 0L || seed == lastGeneratedSeed);
        lastGeneratedSeed = seed;
        return seed;
    }

    private static String findAvailableWorldId(Path savesDirectory) {
        // Example: with ElveVel and ElveVel-2 present, returns ElveVel-3. The name is only
        // probed here; the copy creates the directory.
        if (!Files.exists(savesDirectory.resolve(WORLD_BASENAME))) return WORLD_BASENAME;
        // Numbering starts at 2, so the first duplicate of ElveVel becomes ElveVel-2.
        int index = 2;
        while (Files.exists(savesDirectory.resolve(WORLD_BASENAME + "-" + index))) index++;
        return WORLD_BASENAME + "-" + index;
    }

    /** Copie tout le monde sauf les dossiers DIM-1, DIM1 et dimensions. */
    private static void copyOverworldOnly(Path source, Path target) throws IOException {
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields a directory before its contents. The getParent call below creates
            // parents anyway, whatever order comes.
            for (Path current : (Iterable<Path>) paths::iterator) {
                Path relative = source.relativize(current);
                // Every path under an excluded folder has the same first name, so
                // DIM-1/region/r.0.0.mca is skipped along with DIM-1 itself.
                if (isOtherDimension(relative)) continue;

                Path destination = target.resolve(relative);
                if (Files.isDirectory(current)) {
                    Files.createDirectories(destination);
                } else {
                    Files.createDirectories(destination.getParent());
                    // COPY_ATTRIBUTES without REPLACE_EXISTING makes the copy throw if a
                    // destination file already exists.
                    Files.copy(current, destination, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    private static boolean isOtherDimension(Path relative) {
        if (relative.getNameCount() == 0) return false;
        String first = relative.getName(0).toString();
        // Only the first path component is tested, so a nested folder such as region/DIM1 is still
        // copied.
        return "DIM-1".equals(first) || "DIM1".equals(first) || "dimensions".equals(first);
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> paths = Files.walk(path)) {
            for (Path entry : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(entry);
            }
        }
    }

    /**
     * Lit le NBT une fois, puis réécrit le level.dat en retirant le joueur local, en remplaçant
     * la seed de WorldGenSettings et en forçant GameType à 2 et allowCommands à 1.
     */
    private static void stripPlayerFromLevelDat(Path path, long freshSeed) throws IOException {
        if (!Files.isRegularFile(path)) throw new IOException("level.dat introuvable dans la copie ElveVel");

        // For level.dat the temporary file is level.dat.elvevel-clean, in the same folder, so the
        // final move can replace the original in place.
        Path temporary = path.resolveSibling(path.getFileName() + ".elvevel-clean");
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))));
             DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(temporary))))) {

            // In the NBT format the file starts with one named tag, and id 10 marks a compound.
            // The root name is copied unchanged.
            byte rootType = input.readByte();
            if (rootType != 10) throw new IOException("level.dat invalide : la racine NBT n'est pas un CompoundTag");
            output.writeByte(rootType);
            output.writeUTF(input.readUTF());
            copyRootCompound(input, output, freshSeed);
        } catch (IOException exception) {
            Files.deleteIfExists(temporary);
            throw exception;
        }

        try {
            // The move happens only after the try-with-resources has closed both streams, so the
            // gzip trailer is fully written first.
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The loop copies the root compound's children until the End tag, type 0, which is written and
     * ends the loop. Only a compound child named Data is opened with the data flag.
     */
    private static void copyRootCompound(DataInputStream input, DataOutputStream output, long freshSeed) throws IOException {
        while (true) {
            byte type = input.readByte();
            output.writeByte(type);
            if (type == 0) return;

            String name = input.readUTF();
            output.writeUTF(name);
            if (type == 10 && "Data".equals(name)) {
                copyCompound(input, output, true, false, freshSeed);
            } else {
                copyPayload(input, output, type, freshSeed);
            }
        }
    }

    private static void copyCompound(DataInputStream input, DataOutputStream output, boolean data, boolean worldGenSettings, long freshSeed) throws IOException {
        // These record whether Data already held an int GameType and a byte allowCommands, so
        // missing ones can be added before the End tag.
        boolean gameTypeWritten = false;
        boolean allowCommandsWritten = false;
        while (true) {
            byte type = input.readByte();
            if (type == 0) {
                // When Data lacked them, GameType int 2 and allowCommands byte 1 are added just
                // before End.
                if (data && !gameTypeWritten) {
                    output.writeByte(3);
                    output.writeUTF("GameType");
                    output.writeInt(2);
                }
                if (data && !allowCommandsWritten) {
                    output.writeByte(1);
                    output.writeUTF("allowCommands");
                    output.writeByte(1);
                }
                output.writeByte(0);
                return;
            }

            String name = input.readUTF();
            // The Player tag is dropped completely. Its type and name were read but not yet
            // written, and skipPayload consumes its value.
            if (data && "Player".equals(name)) {
                skipPayload(input, type);
                continue;
            }
            // The old GameType value is read and discarded, and 2 is written in its place.
            if (data && "GameType".equals(name) && type == 3) {
                input.readInt();
                output.writeByte(type);
                output.writeUTF(name);
                output.writeInt(2);
                gameTypeWritten = true;
                continue;
            }
            if (data && "allowCommands".equals(name) && type == 1) {
                input.readByte();
                output.writeByte(type);
                output.writeUTF(name);
                output.writeByte(1);
                allowCommandsWritten = true;
                continue;
            }
            // Only WorldGenSettings found directly in Data is opened with the worldGenSettings
            // flag, so only its direct seed child is replaced.
            if (data && "WorldGenSettings".equals(name) && type == 10) {
                output.writeByte(type);
                output.writeUTF(name);
                copyCompound(input, output, false, true, freshSeed);
                continue;
            }
            // A seed nested deeper, inside a compound reached through copyPayload, gets both flags
            // false and is copied unchanged.
            if (worldGenSettings && "seed".equals(name) && type == 4) {
                input.readLong();
                output.writeByte(type);
                output.writeUTF(name);
                output.writeLong(freshSeed);
                continue;
            }

            output.writeByte(type);
            output.writeUTF(name);
            // Nested compounds reached from here are copied with both flags false, so the rules
            // above apply only to direct children of Data and WorldGenSettings.
            copyPayload(input, output, type, freshSeed);
        }
    }

    private static void copyPayload(DataInputStream input, DataOutputStream output, byte type, long freshSeed) throws IOException {
        // Tag ids 1 to 12 follow the NBT format: byte, short, int, long, float, double, byte
        // array, string, list, compound, int array and long array. Any other id aborts.
        switch (type) {
            case 1 -> output.writeByte(input.readByte());
            case 2 -> output.writeShort(input.readShort());
            case 3 -> output.writeInt(input.readInt());
            case 4 -> output.writeLong(input.readLong());
            case 5 -> output.writeFloat(input.readFloat());
            case 6 -> output.writeDouble(input.readDouble());
            case 7 -> copyByteArray(input, output);
            // NBT strings use the same 2-byte length and modified UTF-8 form that readUTF and
            // writeUTF handle.
            case 8 -> output.writeUTF(input.readUTF());
            case 9 -> copyList(input, output, freshSeed);
            case 10 -> copyCompound(input, output, false, false, freshSeed);
            case 11 -> copyIntArray(input, output);
            case 12 -> copyLongArray(input, output);
            default -> throw new IOException("Type NBT inconnu : " + type);
        }
    }

    /** Ignore une valeur NBT sans la recopier ; les tableaux sont sautés sans être alloués. */
    private static void skipPayload(DataInputStream input, byte type) throws IOException {
        switch (type) {
            case 1 -> input.readByte();
            case 2 -> input.readShort();
            case 3 -> input.readInt();
            case 4 -> input.readLong();
            case 5 -> input.readFloat();
            case 6 -> input.readDouble();
            // skipNBytes throws EOFException if the stream ends before the declared length.
            case 7 -> input.skipNBytes(readLength(input, "ByteArray"));
            case 8 -> input.readUTF();
            case 9 -> {
                byte listType = input.readByte();
                int size = readLength(input, "List");
                for (int index = 0; index < size; index++) skipPayload(input, listType);
            }
            case 10 -> {
                while (true) {
                    byte childType = input.readByte();
                    if (childType == 0) return;
                    input.readUTF();
                    skipPayload(input, childType);
                }
            }
            // The cast to long keeps the byte count from overflowing: 600,000,000 ints take
            // 2,400,000,000 bytes, which is past the int range.
            case 11 -> input.skipNBytes((long) readLength(input, "IntArray") * Integer.BYTES);
            case 12 -> input.skipNBytes((long) readLength(input, "LongArray") * Long.BYTES);
            default -> throw new IOException("Type NBT inconnu : " + type);
        }
    }

    private static void copyByteArray(DataInputStream input, DataOutputStream output) throws IOException {
        int size = readLength(input, "ByteArray");
        output.writeInt(size);
        copyBytes(input, output, size);
    }

    private static void copyList(DataInputStream input, DataOutputStream output, long freshSeed) throws IOException {
        // A list header is an element-type byte followed by an int count. An empty list, with
        // count 0, copies only this header.
        byte elementType = input.readByte();
        int size = readLength(input, "List");
        output.writeByte(elementType);
        output.writeInt(size);
        for (int index = 0; index < size; index++) copyPayload(input, output, elementType, freshSeed);
    }

    private static void copyIntArray(DataInputStream input, DataOutputStream output) throws IOException {
        int size = readLength(input, "IntArray");
        output.writeInt(size);
        for (int index = 0; index < size; index++) output.writeInt(input.readInt());
    }

    private static void copyLongArray(DataInputStream input, DataOutputStream output) throws IOException {
        int size = readLength(input, "LongArray");
        output.writeInt(size);
        for (int index = 0; index < size; index++) output.writeLong(input.readLong());
    }

    private static int readLength(DataInputStream input, String typeName) throws IOException {
        int size = input.readInt();
        // Zero is a valid length. A negative length aborts instead of looping or allocating.
        if (size < 0) throw new IOException(typeName + " NBT avec longueur négative");
        return size;
    }

    private static void copyBytes(DataInputStream input, DataOutputStream output, int remaining) throws IOException {
        // Copying through a fixed 8 KB buffer avoids allocating the whole declared size at once.
        byte[] buffer = new byte[8192];
        while (remaining > 0) {
            int read = input.read(buffer, 0, Math.min(buffer.length, remaining));
            // read may return fewer bytes than asked, so the loop continues until remaining
            // reaches zero. A return of -1 means the data is truncated.
            if (read < 0) throw new EOFException("Fin prématurée du fichier NBT");
            output.write(buffer, 0, read);
            remaining -= read;
        }
    }
}
