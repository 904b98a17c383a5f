// Stand-in for Minecraft's chat HUD (host, not the real game): an added line is handed to the
// host's display, after any injector Mixin applied at the head of method_44811.
package net.minecraft;

import java.util.function.Consumer;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class class_338 {

    /** Injector woven in at the head of method_44811, or null. */
    public HeadInjector head;
    /** Where the host shows a line. */
    public Consumer<class_2561> display = line -> {};

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        CallbackInfo ci = new CallbackInfo("method_44811", true);
        if (head != null) head.inject(message, signature, indicator, ci);
        if (!ci.isCancelled()) display.accept(message);
    }

    @FunctionalInterface
    public interface HeadInjector {
        void inject(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci);
    }
}
