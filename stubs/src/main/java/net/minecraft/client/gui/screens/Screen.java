// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): a screen and its widgets; it is
// initialised as the Forge client does, then posts ScreenEvent.Init.Post.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sets the screen up for display, as the client does each time it opens it. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children::add));
    }

    protected void m_7856_() {
    }

    public List<GuiEventListener> m_6702_() {
        return children;
    }

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** Draws the visible buttons: each is recorded as its label, and whether it can be pressed. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : children) {
            if (child instanceof Button button && button.f_93624_) {
                graphics.drawn.add("[" + button.m_6035_().getString() + "]" + (button.f_93623_ ? "" : " (inactive)"));
            }
        }
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    /** Escape: leaves the screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
