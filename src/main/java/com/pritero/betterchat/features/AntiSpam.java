package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

/**
 * Client-side anti-spam checks prevent sending messages that exceed cooldown,
 * duplicate / length thresholds.
 */
public class AntiSpam {

    /**
     * Only ALLOWED lets a message through. Each BLOCKED_ value has its own text in reasonText, and
     * ALLOWED maps to "".
     */
    public enum Result {
        ALLOWED,
        BLOCKED_COOLDOWN,
        BLOCKED_DUPLICATE,
        BLOCKED_TOO_LONG
    }

    /**
     * This starts at 0, so the first message always falls outside both the cooldown and the
     * duplicate window.
     */
    private long lastSentTime = 0L;
    private String lastSentMessage = null;

    /**
     * Check whether sending {@code message} is allowed right now.
     */
    public Result check(String message) {
        BetterChatConfig cfg = BetterChatConfig.get();
        if (!cfg.antiSpamEnabled) return Result.ALLOWED;

        long now = System.currentTimeMillis();

        // Length check
        int maxLen = cfg.antiSpamMaxLength;
        // Length is tested before timing, so an over-long message reports BLOCKED_TOO_LONG even
        // during a cooldown. A limit of 0 or less turns the check off.
        if (maxLen > 0 && message.length() > maxLen) {
            return Result.BLOCKED_TOO_LONG;
        }

        // Cooldown check
        int cooldown = cfg.antiSpamCooldownMs;
        if (cooldown > 0 && (now - lastSentTime) < cooldown) {
            return Result.BLOCKED_COOLDOWN;
        }

        // Duplicate check
        if (cfg.antiSpamBlockDuplicates) {
            int window = cfg.antiSpamDuplicateWindowMs;
            // lastSentMessage is null until the first send, and equals(null) is false.
            if (message.equals(lastSentMessage) && (now - lastSentTime) < window) {
                return Result.BLOCKED_DUPLICATE;
            }
        }

        return Result.ALLOWED;
    }

    /**
     * Record that a message was actually sent.
     * Call this <em>after</em> {@link #check} returns {@link Result#ALLOWED}.
     */
    public void onMessageSent(String message) {
        // check() records nothing, so without this call neither window ever starts.
        this.lastSentTime = System.currentTimeMillis();
        this.lastSentMessage = message;
    }

    /** @return milliseconds remaining in cooldown, or 0 if no cooldown active. */
    public long remainingCooldownMs() {
        BetterChatConfig cfg = BetterChatConfig.get();
        if (!cfg.antiSpamEnabled) return 0L;
        long elapsed = System.currentTimeMillis() - lastSentTime;
        // A cooldown of 0 or less gives a negative difference, which clamps to 0. For example, a
        // cooldown of 1500 with 400 elapsed leaves 1100.
        return Math.max(0L, cfg.antiSpamCooldownMs - elapsed);
    }

    public static String reasonText(Result r) {
        return switch (r) {
            case BLOCKED_COOLDOWN  -> "You're sending messages too fast. Please wait.";
            case BLOCKED_DUPLICATE -> "Duplicate message. Wait before repeating.";
            case BLOCKED_TOO_LONG  -> "Message exceeds the maximum allowed length.";
            default -> "";
        };
    }
}
