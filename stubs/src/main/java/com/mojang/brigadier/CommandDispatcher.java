// Stand-in for Brigadier's CommandDispatcher: registered literal trees, and running a typed line through them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final List<CommandNode<S>> roots = new ArrayList<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // Brigadier merges a literal registered twice into the existing root node; here each
        // registration stays a separate root.
        roots.add(node);
        return node;
    }

    // Parses the whole line first, then runs the command of the node it ends on.
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(roots, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(List<CommandNode<S>> nodes, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at position " + reader.getCursor());
        // Nodes are tried in insertion order; Brigadier tries a child literal matching the next
        // word before any argument child.
        for (CommandNode<S> node : nodes) {
            if (!node.canUse(source)) continue;
            int start = reader.getCursor();
            try {
                Object value = node.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
                if (node instanceof ArgumentCommandNode) arguments.put(node.getName(), value);
                if (!reader.canRead()) {
                    if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command");
                    return node.getCommand();
                }
                reader.skip();
                return parse(new ArrayList<>(node.getChildren()), reader, source, arguments);
            } catch (CommandSyntaxException e) {
                error = e;
                arguments.remove(node.getName());
                reader.setCursor(start);
            }
        }
        throw error;
    }
}
