// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): a chat text; translatable keys
// are looked up in a tiny English language table.
package net.minecraft.network.chat;

import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, String> LANGUAGE = Map.of("selectWorld.create", "Create New World", "gui.back", "Back");

    private final String text;
    ChatFormatting style;

    Component(String text) {
        this.text = text;
    }

    public static MutableComponent m_237115_(String key) {
        return new MutableComponent(LANGUAGE.getOrDefault(key, key));
    }

    public static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    public static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    public String getString() {
        return text;
    }

    public ChatFormatting getStyle() {
        return style;
    }
}
