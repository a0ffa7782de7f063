// Stand-in for Brigadier's CommandNode: one node of the command tree, with its children, command and requirement.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    // Reads this node's part of the line: the argument's value, or the literal itself; throws when it does not match.
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }
    /**
     * Same-named children both stay; Brigadier merges them into one.
     */
    public void addChild(CommandNode<S> node) { children.add(node); }
}
