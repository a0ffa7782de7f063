// Stand-in for Minecraft's Player: a living entity with a profile, abilities, chat messages and the player tick events.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    // Messages shown to this player (chat and action bar), oldest first.
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    public GameProfile getGameProfile() { return profile; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean canHarmPlayer(Player other) { return true; }
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    @Override public Component getName() { return Component.literal(profile.getName()); }

    // A crouching player on the ground does not step off it: a step with no block under its end is cancelled.
    @Override
    protected Vec3 maybeBackOffFromEdge(Vec3 motion, MoverType moverType) {
        if (!isShiftKeyDown() || !onGround() || motion.y > 0) return motion;
        // Only the block under the end point decides, and both axes stop; Minecraft trims each
        // axis against the bounding box.
        BlockPos below = BlockPos.containing(getX() + motion.x, getY() - 0.5, getZ() + motion.z);
        return level().getBlockState(below).isAir() ? new Vec3(0, motion.y, 0) : motion;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
