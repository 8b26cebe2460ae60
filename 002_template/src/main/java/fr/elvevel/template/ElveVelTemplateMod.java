package fr.elvevel.template;

import net.minecraftforge.fml.common.Mod;

/** Adds a fast "ElveVel" world creation path backed by the elvevel-template folder. */
@Mod(ElveVelTemplateMod.MODID)
public final class ElveVelTemplateMod {
    /**
     * Part of the first-spawn flag key, so changing it re-runs first-spawn setup for existing
     * players.
     */
    public static final String MODID = "elvevel_template";
}
