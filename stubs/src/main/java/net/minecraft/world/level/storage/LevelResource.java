// Stand-in of the Minecraft 1.20.1 host (stubs/, not in the mod jar): a path inside a world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    public final String id;

    private LevelResource(String id) {
        this.id = id;
    }
}
