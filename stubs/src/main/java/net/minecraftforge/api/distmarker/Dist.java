// Stand-in of the Forge 47 host (stubs/, not in the mod jar): the two sides a class can be loaded on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
