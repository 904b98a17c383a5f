package com.pritero.betterchat.client.mixin;

import com.pritero.betterchat.client.BetterChatClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepta as mensagens adicionadas ao chat (client-side) para processá-las
 * antes de serem exibidas.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = class_338.class, priority = 900)
public abstract class ChatComponentMixin {

    /**
     * Reentrancy flag. The resend below runs back through this same injector, and the flag lets
     * that call pass unchanged instead of looping. Because it is per thread, a call from another
     * thread is not mistaken for the resend.
     */
    private static final ThreadLocal<Boolean> PROCESSING = ThreadLocal.withInitial(() -> false);

    /**
     * The same method this mixin intercepts, used to resend the transformed message.
     */
    @Shadow public abstract void method_44811(
            class_2561 message,
            class_7469 sig,
            class_7591 tag);

    /**
     * Intercepta a sobrecarga de 3 argumentos (Component, MessageSignature, GuiMessageTag)
     * e reenvia a mensagem transformada pela mesma sobrecarga.
     */
    @Inject(
        method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0   // require=0 → não crasha se o método não existir nesta versão
    )
    private void betterchat$intercept(
            class_2561 message,
            class_7469 sig,
            class_7591 tag,
            CallbackInfo ci) {

        if (Boolean.TRUE.equals(PROCESSING.get())) return;
        if (message == null) return;

        try {
            // Processing happens before cancel(), so if it throws, the original call has not been
            // cancelled yet.
            class_2561 processed = BetterChatClient.processIncomingMessage(message);

            ci.cancel();
            PROCESSING.set(true);
            try {
                method_44811(processed, sig, tag);
            } finally {
                // The flag is cleared even if the resend throws, so later messages are still
                // processed.
                PROCESSING.set(false);
            }
        } catch (Throwable ignored) {
            PROCESSING.set(false);
            // Se o processamento falhar antes do cancelamento, a mensagem original
            // segue seu fluxo normal.
        }
    }
}
