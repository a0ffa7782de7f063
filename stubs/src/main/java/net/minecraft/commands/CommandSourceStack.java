// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission; keeps the replies.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    // Failure messages sent back to the source.
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    /**
     * Only stored here; Minecraft sends it to the source, in red.
     */
    public void sendFailure(Component message) { failures.add(message); }
}
