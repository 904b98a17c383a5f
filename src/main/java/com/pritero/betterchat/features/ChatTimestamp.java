package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Timestamp formatting helper.
 */
public final class ChatTimestamp {

    /**
     * The formatter is cached together with the pattern it came from and is rebuilt only when the
     * configured pattern string changes.
     */
    private static DateTimeFormatter cachedFormatter;
    private static String cachedPattern = null;

    private ChatTimestamp() {}

    /** @return the current time formatted according to the configured pattern. */
    public static String getTimestampString() {
        return LocalDateTime.now().format(getFormatter());
    }

    /** @return a simple full timestamp (yyyy-MM-dd HH:mm:ss). */
    public static String getFullTimestamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static DateTimeFormatter getFormatter() {
        String pattern = BetterChatConfig.get().timestampFormat;
        if (!pattern.equals(cachedPattern) || cachedFormatter == null) {
            try {
                cachedFormatter = DateTimeFormatter.ofPattern(pattern);
                cachedPattern = pattern;
            } catch (IllegalArgumentException e) {
                // Fallback to HH:mm if the pattern is invalid
                cachedFormatter = DateTimeFormatter.ofPattern("HH:mm");
                // The cache records "HH:mm" rather than the rejected pattern, so an invalid
                // configured pattern is parsed again on every call.
                cachedPattern = "HH:mm";
            }
        }
        return cachedFormatter;
    }
}
