// Stand-in for Minecraft's client player (host, not the real game).
package net.minecraft;

public class class_746 {

    private final class_310 client;
    private final class_2561 name;

    public class_746(class_310 client, String name) {
        this.client = client;
        this.name = class_2561.method_43470(name);
    }

    public class_2561 method_5477() { return name; }

    /** Shows a message in the chat HUD. */
    public void method_43496(class_2561 message) { client.chatHud().method_44811(message, null, null); }
}
