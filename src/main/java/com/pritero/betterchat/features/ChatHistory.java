/*
 * Keeps a bounded log of chat messages in a deque, appending at the tail and dropping from the
 * head once the configured maximum is exceeded. Reads copy the deque into a reversed list, so
 * callers get newest-first snapshots that search, fromSender and last then filter or cut, and page
 * slices. Every method that touches the deque holds the instance lock.
 */
package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Ring-buffer chat history store. Thread-safe for concurrent reads/writes.
 */
public class ChatHistory {

    public record HistoryEntry(long timestamp, String senderName, String rawText, String channel) {}

    private final Deque<HistoryEntry> buffer = new ArrayDeque<>();

    /**
     * Nothing is stored while history is disabled. Null fields become empty text or "GLOBAL", so
     * readers can call string methods on them without null checks.
     */
    public synchronized void add(String sender, String rawText, String channel) {
        if (!BetterChatConfig.get().historyEnabled) return;
        buffer.addLast(new HistoryEntry(
                System.currentTimeMillis(),
                sender != null ? sender : "",
                rawText != null ? rawText : "",
                channel != null ? channel : "GLOBAL"));
        // The cap is read again on every add, so lowering it shrinks the buffer on the next add.
        // With a cap of 3, the fourth add evicts the oldest entry.
        int max = BetterChatConfig.get().historyMaxMessages;
        while (buffer.size() > max) buffer.removeFirst();
    }

    /** All entries, newest-first. */
    public synchronized List<HistoryEntry> getAll() {
        // The list is copied before reversing, so the deque keeps its oldest-first order.
        List<HistoryEntry> list = new ArrayList<>(buffer);
        Collections.reverse(list);
        return list;
    }

    /** Entries whose raw text or sender name contains the query (case-insensitive), newest-first. */
    public synchronized List<HistoryEntry> search(String query) {
        if (query == null || query.isBlank()) return getAll();
        String q = query.toLowerCase(Locale.ROOT);
        return getAll().stream()
                .filter(e -> e.rawText().toLowerCase(Locale.ROOT).contains(q)
                        || e.senderName().toLowerCase(Locale.ROOT).contains(q))
                .collect(Collectors.toList());
    }

    /** Entries from the given sender name, newest-first. */
    public synchronized List<HistoryEntry> fromSender(String name) {
        return getAll().stream()
                .filter(e -> e.senderName().equalsIgnoreCase(name))
                .collect(Collectors.toList());
    }

    /** Slice a filtered list into a page. */
    public List<HistoryEntry> page(List<HistoryEntry> src, int page, int pageSize) {
        // Pages are zero-based: 25 entries with a page size of 10 make page 2 hold entries 20 to
        // 24. A start past the end gives an empty list, and any other result is a view backed by
        // src.
        int from = page * pageSize;
        if (from >= src.size()) return List.of();
        return src.subList(from, Math.min(from + pageSize, src.size()));
    }

    public synchronized List<HistoryEntry> last(int n) {
        List<HistoryEntry> all = getAll();
        return all.subList(0, Math.min(n, all.size()));
    }

    public synchronized int size() { return buffer.size(); }

    public synchronized void clear() { buffer.clear(); }

    public static String formatEntry(HistoryEntry e) {
        // SimpleDateFormat is not thread-safe, so each call builds its own; the time uses the
        // default time zone.
        String time = new SimpleDateFormat("HH:mm:ss")
                .format(new Date(e.timestamp()));
        String sender = e.senderName().isEmpty() ? "" : "<" + e.senderName() + "> ";
        return "[%s] [%s] %s%s".formatted(time, e.channel(), sender, e.rawText());
    }
}
