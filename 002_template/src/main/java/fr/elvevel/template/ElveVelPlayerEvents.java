/*
 * Sets adventure mode and moves a player to the spawn of the level from server.m_129783_(), at
 * most once per player, in worlds that carry the elvevel-template.generated marker written by
 * WorldTemplateCloner. A boolean under the PlayerPersisted compound of the player's persistent
 * data records that this was done, so later logins return early.
 */
package fr.elvevel.template;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Applies adventure mode and the spawn point on the player's first login to a generated ElveVel world. */
@Mod.EventBusSubscriber(modid = ElveVelTemplateMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ElveVelPlayerEvents {
    private static final String FIRST_SPAWN_DONE = ElveVelTemplateMod.MODID + "_first_spawn_done";

    private ElveVelPlayerEvents() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        // Worlds without the marker file, including ordinary saves, are left alone; only the
        // file's presence is checked.
        if (server == null || !Files.isRegularFile(server.m_129843_(LevelResource.f_78182_).resolve("elvevel-template.generated"))) {
            return;
        }

        CompoundTag playerData = player.getPersistentData();
        CompoundTag persisted = playerData.m_128469_("PlayerPersisted");
        if (persisted.m_128471_(FIRST_SPAWN_DONE)) {
            return;
        }

        ServerLevel level = server.m_129783_();
        BlockPos spawn = level.m_220360_();
        float spawnAngle = level.m_220361_();

        player.m_143403_(GameType.ADVENTURE);
        // Adding 0.5 puts the player in the middle of the spawn block: spawn (10, 64, -3) gives
        // (10.5, 64.5, -2.5).
        player.m_8999_(level, spawn.m_123341_() + 0.5, spawn.m_123342_() + 0.5, spawn.m_123343_() + 0.5, spawnAngle, 0.0F);

        persisted.m_128379_(FIRST_SPAWN_DONE, true);
        // Stores the compound back under PlayerPersisted, so the flag is kept whether or not
        // m_128469_ returned a compound already held in playerData.
        playerData.m_128365_("PlayerPersisted", persisted);
    }
}
