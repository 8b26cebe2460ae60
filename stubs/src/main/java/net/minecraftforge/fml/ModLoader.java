// Stand-in of the Forge 47 host (stubs/, not in the mod jar): loads the mod as Forge does, from the
// class-path folder that holds its META-INF/mods.toml.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public final class ModLoader {
    private ModLoader() {
    }

    /**
     * Constructs the @Mod class of the mod id that mods.toml names, then registers on the Forge bus
     * each of the mod's client-side @Mod.EventBusSubscriber classes of bus FORGE.
     */
    public static void loadMods() throws IOException, URISyntaxException, ReflectiveOperationException {
        URL modsToml = ModLoader.class.getResource("/META-INF/mods.toml");
        if (modsToml == null) throw new IOException("META-INF/mods.toml not found on the class path");
        Matcher modId;
        try (InputStream input = modsToml.openStream()) {
            modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        }
        if (!modId.find()) throw new IOException("mods.toml names no modId");

        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Path> classFiles;
        try (Stream<Path> paths = Files.walk(root)) {
            classFiles = paths.filter(path -> path.toString().endsWith(".class")).toList();
        }
        for (Path classFile : classFiles) {
            String name = root.relativize(classFile).toString().replace(root.getFileSystem().getSeparator(), ".");
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId.group(1))) {
                type.getDeclaredConstructor().newInstance();
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId.group(1)) && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
    }
}
