// Small working replacement for Brigadier's syntax error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) { super(message); }
}
