// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): a text whose style can be set.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    MutableComponent(String text) {
        super(text);
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }
}
