// Stand-in for Minecraft's EntitySelector: @s (the source), @e (every entity), @p (nearest player) or a player name.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class EntitySelector {
    private static final double WORLD = 3.0E7;
    private final String token;

    private EntitySelector(String token) { this.token = token; }

    public static EntitySelector parse(String token) throws CommandSyntaxException {
        if (token.isEmpty()) throw new CommandSyntaxException("Expected an entity");
        // Only @s, @e and @p get past this check, so @a and @r are rejected here although
        // Minecraft accepts them.
        if (token.startsWith("@") && !token.equals("@s") && !token.equals("@e") && !token.equals("@p")) {
            throw new CommandSyntaxException("Unknown selector type '" + token + "'");
        }
        return new EntitySelector(token);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<ServerPlayer> players = source.getLevel().players();
        switch (token) {
            case "@s":
                return source.getEntity() == null ? List.of() : List.of(source.getEntity());
            case "@e":
                return source.getLevel().getEntities(null, new AABB(-WORLD, -WORLD, -WORLD, WORLD, WORLD, WORLD), Entity::isAlive);
            case "@p":
                return players.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).map(List::of).orElse(List.of());
            default:
                List<ServerPlayer> named = new ArrayList<>();
                for (ServerPlayer p : players) if (p.getGameProfile().getName().equals(token)) named.add(p);
                return named;
        }
    }
}
