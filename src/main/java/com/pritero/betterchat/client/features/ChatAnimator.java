package com.pritero.betterchat.client.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

// ─────────────────────────────────────────────────────────────────────────────
//  ChatAnimator — tracks arrival time for recent lines and fades them in
//
//  Strategy:
//    1. When a chat line arrives, record (rawText, arrivalTimeMs).
//    2. applyFadeIn() looks up a matching line and computes a progress
//       0.0→1.0 over the configured fade duration.
//    3. The text colour is scaled by a brightness going from 0.3 to 1.0
//       with that progress, so the line brightens as it fades in.
// ─────────────────────────────────────────────────────────────────────────────

@Environment(EnvType.CLIENT)
public final class ChatAnimator {

    private ChatAnimator() {}

    @Environment(EnvType.CLIENT)
    private record Entry(String raw, long arrivalMs) {}

    /**
     * Static, shared and not synchronized. MAX caps it at 32 entries, and the oldest are dropped
     * first.
     */
    private static final Deque<Entry> RECENT = new ArrayDeque<>();
    private static final int MAX = 32;

    // ── Called on message receive ────────────────────────────────────────────

    public static void onMessageReceived(String rawText) {
        BetterChatConfig cfg = BetterChatConfig.get();
        // Nothing is recorded while animation is off, so lines that arrive then never fade in
        // later.
        if (cfg == null || !cfg.chatAnimationEnabled) return;
        RECENT.addLast(new Entry(rawText, System.currentTimeMillis()));
        while (RECENT.size() > MAX) RECENT.removeFirst();
    }

    // ── Fade-in tinting ──────────────────────────────────────────────────────

    /**
     * Given the original chat message, returns a copy whose foreground
     * colour is dimmed according to how recently a matching line arrived.
     *
     * Right after arrival the colour is scaled to 30% brightness; at the end
     * of the fade window the colours are unchanged.
     */
    public static class_5250 applyFadeIn(class_5250 msg) {
        BetterChatConfig cfg = BetterChatConfig.get();
        if (cfg == null || !cfg.chatAnimationEnabled) return msg;

        String raw = msg.getString();
        long   now = System.currentTimeMillis();
        // One tick is 50 ms, so 10 ticks give 500 ms. Math.max(1, …) keeps this at 50 ms or more,
        // so the division below never divides by zero.
        long   fadeMs = Math.max(1, cfg.animationFadeInTicks) * 50L; // ticks → ms

        // Find matching entry
        for (Entry e : RECENT) {
            // Matches by substring in either direction, so surrounding text does not break the
            // match. Iteration runs oldest first, so the oldest unexpired match wins.
            if (!raw.contains(e.raw()) && !e.raw().contains(raw)) continue;
            long age = now - e.arrivalMs();
            if (age >= fadeMs) continue; // already fully faded in

            // Example: age 250 with fadeMs 500 gives progress 0.5 and brightness 0.3 + 0.35 =
            // 0.65.
            float progress = (float) age / fadeMs; // 0→1
            // Blend: at 0 → very dim; at 1 → original
            float brightness = 0.3f + 0.7f * progress;
            return tint(msg, brightness);
        }
        return msg;
    }

    private static class_5250 tint(class_5250 msg, float brightness) {
        class_2583 s    = msg.method_10866();
        class_5251 base = s.method_10973();
        // With no colour set, white is the base. At brightness 0.3 each channel becomes (int)(255
        // × 0.3) = 76.
        int    rgb  = base != null ? base.method_27716() : 0xFFFFFF;
        int    r    = clamp((int)(((rgb >> 16) & 0xFF) * brightness));
        int    g    = clamp((int)(((rgb >>  8) & 0xFF) * brightness));
        int    b    = clamp((int)(( rgb        & 0xFF) * brightness));
        // Works on a copy of msg and changes only the colour in its style.
        return msg.method_27661().method_27696(s.method_27703(class_5251.method_27717((r << 16) | (g << 8) | b)));
    }

    private static int clamp(int v) { return Math.min(255, Math.max(0, v)); }
}
