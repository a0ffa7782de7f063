// Stand-in for Minecraft's EntityArgument: an entity selector (@s, @e, @p or a player name) resolved against the source.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {}

    public static EntityArgument entities() { return new EntityArgument(); }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<? extends Entity> found = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare word is read, whereas Minecraft's parser also reads bracketed selector
        // arguments and UUIDs.
        return EntitySelector.parse(reader.readUnquotedString());
    }
}
