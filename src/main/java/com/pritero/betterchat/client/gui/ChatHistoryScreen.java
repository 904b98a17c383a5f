/*
 * Shows a searchable, paginated list of logged chat entries from BetterChatMod.HISTORY. The search
 * box's change callback resets to the first page and refills results, either with every entry or
 * with a search match. The ◀ and ▶ buttons move page within that list. Each frame asks
 * HISTORY.page for the current slice and draws it one line per entry. Key and character input
 * reach the search box before the screen's own handling, and closing switches back to the parent
 * screen.
 */
package com.pritero.betterchat.client.gui;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.features.ChatHistory;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Chat history / search screen.
 *
 * Features:
 *   - Search box (real-time filtering)
 *   - Paginated list of logged messages
 *   - ◀ / ▶ page buttons
 *   - Close button
 */
@Environment(EnvType.CLIENT)
public class ChatHistoryScreen extends class_437 {

    private final class_437  parent;
    private class_342       searchBox;
    /**
     * Replaced as a whole by refresh; render slices it and the ▶ button checks its size.
     */
    private List<ChatHistory.HistoryEntry> results = new ArrayList<>();
    /**
     * Zero-based page index into results; the search callback sets it back to 0 so a shorter match
     * list never starts past its end.
     */
    private int           page = 0;
    /**
     * Entries per page, pixel height of one row, and the y of the first row, which sits below the
     * count line drawn at y 50.
     */
    private static final  int PAGE_SIZE = 15;
    private static final  int LINE_H    = 11;
    private static final  int LIST_TOP  = 62;

    public ChatHistoryScreen(class_437 parent) {
        super(class_2561.method_43470("Chat History"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Search field
        searchBox = new class_342(field_22793, field_22789 / 2 - 150, 30, 300, 18,
            class_2561.method_43470("Search..."));
        searchBox.method_47404(class_2561.method_43470("§7Search messages..."));
        // Each edit resets the page before refreshing, so the first page of the new results is
        // shown.
        searchBox.method_1863(text -> { page = 0; refresh(text); });
        method_25429(searchBox);
        method_48265(searchBox);

        // Navigation buttons
        method_37063(class_4185.method_46430(class_2561.method_43470("◀"), b -> {
            if (page > 0) page--;
        }).method_46434(field_22789 / 2 - 80, field_22790 - 26, 36, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("▶"), b -> {
            // Advances only while the next page would still start inside results: with 31 results,
            // page 1 gives 2*15 = 30 < 31, so page 2 (entry 30 alone) is allowed; from page 2, 45
            // < 31 fails.
            if ((page + 1) * PAGE_SIZE < results.size()) page++;
        }).method_46434(field_22789 / 2 + 44, field_22790 - 26, 36, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
            .method_46434(field_22789 / 2 - 25, field_22790 - 26, 50, 18).method_46431());

        // Fills the list with the full history so entries show before anything is typed.
        refresh("");
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // super draws the background and the buttons first, and the rest on top. The search box is
        // added with method_25429 rather than method_37063 like the buttons, so it is drawn here by
        // hand.
        super.method_25394(g, mx, my, delta);
        g.method_25300(field_22793, "§eBetterChat §7— Chat History", field_22789 / 2, 10, 0xFFFFFF);

        // Search box
        searchBox.method_25394(g, mx, my, delta);

        // Count / page info
        int total  = results.size();
        // At least one page, so empty results read "page 1/1"; 31 results give ceil(31/15.0) = 3
        // pages.
        int pages  = Math.max(1, (int) Math.ceil(total / (double) PAGE_SIZE));
        g.method_51433(field_22793, "§7" + total + " result(s)  |  page " + (page + 1) + "/" + pages,
            10, 50, 0x888888, false);

        // Entries
        List<ChatHistory.HistoryEntry> slice = BetterChatMod.HISTORY.page(results, page, PAGE_SIZE);
        int y = LIST_TOP;
        for (int i = 0; i < slice.size(); i++) {
            ChatHistory.HistoryEntry e = slice.get(i);
            String line = ChatHistory.formatEntry(e);
            // Truncate to fit screen width
            int maxChars = (field_22789 - 20) / 6;
            // Assumes about 6 px per character: a 320 px wide screen gives (320-20)/6 = 50, so a
            // longer line keeps 47 characters plus "...".
            if (line.length() > maxChars) line = line.substring(0, maxChars - 3) + "...";
            // Alternates shades by position within the page so adjacent rows are easy to tell
            // apart.
            int color = (i % 2 == 0) ? 0xDDDDDD : 0xAAAAAA;
            g.method_51433(field_22793, line, 10, y, color, false);
            y += LINE_H;
        }

        // Drawn when the current page has no entries, such as when the search matches nothing.
        if (slice.isEmpty()) {
            g.method_25300(field_22793, "§7No messages found.", field_22789 / 2, LIST_TOP + 20, 0x777777);
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25404(int kc, int sc, int mod) {
        // Only keys the search box does not consume fall through to the screen's default handling.
        if (searchBox.method_25404(kc, sc, mod)) return true;
        return super.method_25404(kc, sc, mod);
    }

    @Override
    public boolean method_25400(char c, int mod) {
        if (searchBox.method_25400(c, mod)) return true;
        return super.method_25400(c, mod);
    }

    @Override public boolean method_25421()       { return false; }
    @Override public void    method_25419()       {
        assert field_22787 != null;
        field_22787.method_1507(parent);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void refresh(String query) {
        // A null or whitespace-only query counts as no filter and lists every entry.
        results = (query == null || query.isBlank())
            ? BetterChatMod.HISTORY.getAll()
            : BetterChatMod.HISTORY.search(query);
    }
}
