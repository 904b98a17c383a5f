// Example host: does the part of Fabric and Minecraft that the mod needs, and no more. It starts
// the mod as Fabric does, applies ChatComponentMixin as Mixin would, and turns one action a line
// into what the game would do, printing every chat line, sound and sent line.
package example;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.pritero.betterchat.client.mixin.ChatComponentMixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.function.Function;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_437;
import net.minecraft.class_5251;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Runs one game in-process: the constructor starts the mod against a class_310, and each apply
 * call turns one action line into game calls and returns the text they printed. Because it is a
 * Function<String, String>, a caller in another class loader can drive it without linking to this
 * class.
 */
public class Host implements Function<String, String> {

    /** The one method the host lets a mixin inject into: class_338.method_44811, by its descriptor. */
    static final String CHAT_TARGET =
            "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V";

    /**
     * Collects every line printed while an action runs. Only apply empties it, so anything printed
     * during the constructor comes out at the head of the first action's result.
     */
    private final StringBuilder out = new StringBuilder();
    private final class_310 client = new class_310();
    private final class_338 hud = client.chatHud();
    /**
     * Filled once, when the constructor fires the command registration callback; say runs each
     * line starting with "/" against it.
     */
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    /**
     * Feedback goes to field_1724.method_43496, which is read at each call, so it reaches whatever
     * player the constructor set. An error is wrapped in an empty parent text styled with the
     * class_124.field_1061 colour and then sent as feedback.
     */
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override public void sendFeedback(class_2561 message) { client.field_1724.method_43496(message); }
        @Override public void sendError(class_2561 message) {
            sendFeedback(class_2561.method_43473().method_10852(message)
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27718(class_124.field_1061))));
        }
    };

    /** Starts the game with the mod, the player named {@code player}. */
    public Host(String player) throws Exception {
        client.field_1724 = new class_746(client, player);
        // Each line hud displays is printed with a "chat: " prefix.
        hud.display = line -> out.append("chat: ").append(line).append('\n');
        // Each played sound prints as its id and pitch, for example "sound: field_14622 pitch
        // 2.0".
        client.method_1483().listener = s -> out.append("sound: ").append(s.sound().id())
                .append(" pitch ").append(s.pitch()).append('\n');
        applyChatMixin();

        JsonObject mod;
        // The entrypoint class names come from fabric.mod.json at the class path root, read as
        // UTF-8 JSON.
        try (var in = Host.class.getResourceAsStream("/fabric.mod.json")) {
            mod = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Every "main" entrypoint runs before any "client" one, each group in the order listed;
        // each class is built through its no-argument constructor.
        for (var name : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) create(name.getAsString())).onInitialize();
        for (var name : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        // Fired once, after every initializer has had the chance to add a listener; a listener
        // registered later never sees this dispatcher. The second argument is passed as null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    /**
     * Class.forName resolves the name through the loader that defined Host.
     */
    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** Weaves each HEAD injector of ChatComponentMixin whose target is the chat HUD's method. */
    private void applyChatMixin() {
        // Stands in for the merged class: when an injector calls method_44811 on itself, the call
        // goes to hud's real method.
        ChatComponentMixin mixin = new ChatComponentMixin() {
            @Override public void method_44811(class_2561 message, net.minecraft.class_7469 sig, net.minecraft.class_7591 tag) {
                hud.method_44811(message, sig, tag);
            }
        };
        // Only the first method target and the first @At of each @Inject are compared. hud.head
        // holds a single hook, so if several methods match, each later one replaces the one
        // before.
        for (Method m : ChatComponentMixin.class.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            if (inject == null || !inject.method()[0].equals(CHAT_TARGET)) continue;
            if (!"HEAD".equals(inject.at()[0].value())) continue;
            // Needed because the injector methods need not be public.
            m.setAccessible(true);
            // The hook gets the message, signature, tag and callback info ci. Any reflective
            // failure, including an exception thrown inside the injector and wrapped by invoke,
            // comes out as IllegalStateException.
            hud.head = (message, sig, tag, ci) -> {
                try {
                    m.invoke(mixin, message, sig, tag, ci);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            };
        }
    }

    /** Runs one action line and returns what it printed. */
    @Override
    public String apply(String line) {
        // The verb is the text before the first space, and arg is everything after that one space,
        // or "" when there is none: "click 100 95" gives "click" and "100 95", while "screen"
        // gives "screen" and "".
        String verb = line.split(" ", 2)[0];
        String arg = line.length() > verb.length() ? line.substring(verb.length() + 1) : "";
        // Read once, so every branch acts on the screen that was open when the action began.
        class_437 screen = client.field_1755;
        switch (verb) {
            case "chat" -> {
                class_2561 m = class_2561.method_43470(arg);
                // The message reaches hud only when every ALLOW_CHAT listener allows it;
                // signature, sender and parameters are null, and the time is now.
                if (ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(m, null, null, null, Instant.now()))
                    hud.method_44811(m, null, null);
            }
            case "game" -> {
                class_2561 m = class_2561.method_43470(arg);
                // Always passed with the overlay flag false.
                if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(m, false))
                    hud.method_44811(m, null, null);
            }
            case "say" -> say(arg);
            case "key" -> {
                // The key code is the argument's first character upper-cased, so "key m" and "key
                // M" both send 77. An open screen gets it as a key press; otherwise
                // class_304.press records it. The end-of-tick event fires afterwards, so tick
                // listeners see the press.
                int code = Character.toUpperCase(arg.charAt(0));
                if (screen != null) screen.method_25404(code, 0, 0);
                else class_304.press(code);
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            // These verbs need an open screen; without one they only print "no screen open".
            case "click", "scroll", "type", "press", "screen" -> {
                if (screen == null) out.append("no screen open\n");
                else if (verb.equals("click")) {
                    String[] xy = arg.split(" ");
                    screen.method_25402(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0);
                } else if (verb.equals("scroll")) {
                    String[] xya = arg.split(" ");
                    // Takes x, y and a scroll amount, with the third argument fixed at 0, so
                    // "scroll 200 200 -10" scrolls by -10 at (200,200).
                    screen.method_25401(Double.parseDouble(xya[0]), Double.parseDouble(xya[1]), 0, Double.parseDouble(xya[2]));
                } else if (verb.equals("type")) {
                    // Each character goes to the screen one at a time, as typing would send them.
                    for (char c : arg.toCharArray()) screen.method_25400(c, 0);
                } else if (verb.equals("press")) {
                    // The argument is a raw key code number, unlike "key", which takes a
                    // character.
                    screen.method_25404(Integer.parseInt(arg), 0, 0);
                } else {
                    class_332 ctx = new class_332();
                    // Renders into a fresh class_332 with the mouse at (-1,-1). It then prints the
                    // screen's class name and each recorded draw on its own line, indented two
                    // spaces; Game.backgroundFirstAndOnce depends on that layout.
                    screen.method_25394(ctx, -1, -1, 0);
                    out.append("screen: ").append(screen.getClass().getSimpleName()).append('\n');
                    ctx.drawn.forEach(d -> out.append("  ").append(d).append('\n'));
                }
            }
            // Only fires the stopping event; the host keeps taking actions afterwards.
            case "quit" -> ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
            default -> out.append("unknown action: ").append(line).append('\n');
        }
        // Handing back and clearing the buffer keeps each action's output apart from the next
        // one's.
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    /** The player sends a line from the chat box: a command, or chat for the server. */
    private void say(String text) {
        // A command skips the send events: the slash is dropped and the rest is parsed by the
        // dispatcher. Only syntax errors are caught, and their message is shown as an error, such
        // as "Integer must not be less than 1, found 0".
        if (text.startsWith("/")) {
            try {
                dispatcher.execute(text.substring(1), source);
            } catch (CommandSyntaxException e) {
                source.sendError(class_2561.method_43470(e.getMessage()));
            }
            return;
        }
        // If any ALLOW_CHAT listener refuses, the line is dropped and the host prints nothing for
        // it.
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(text)) return;
        // What MODIFY_CHAT returns is the text printed as sent.
        String sent = ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage(text);
        out.append("sent: ").append(sent).append('\n');
    }

    /** Reads actions from standard input, one a line, until {@code quit}. */
    public static void main(String[] args) throws Exception {
        // A gameDir set on the command line wins; otherwise "run" is used.
        System.setProperty("gameDir", System.getProperty("gameDir", "run"));
        Host host = new Host(System.getProperty("player", "Steve"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines are skipped and each line is stripped. Reading stops after "quit" has
        // printed its output, or at the end of input.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.print(host.apply(line.strip()));
            if (line.strip().equals("quit")) break;
        }
    }
}
