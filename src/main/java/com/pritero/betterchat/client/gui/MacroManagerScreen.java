/*
 * Shows the macros held in BetterChatMod.MACROS and lets the user add an alias with its expansion,
 * remove the selected macro, or clear them all. macroList is a snapshot of those entries. Every
 * button that changes MACROS calls refresh afterwards, so the list matches the store again.
 * selectedIndex points into that snapshot. Rendering and click handling both use the row layout
 * LIST_TOP, LINE_H and LIST_MAX, so changing it in one place and not the other would put
 * highlights and clicks on different rows.
 */
package com.pritero.betterchat.client.gui;

import com.pritero.betterchat.BetterChatMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * GUI para gerenciar macros: adicionar alias → expansão e remover.
 */
@Environment(EnvType.CLIENT)
public class MacroManagerScreen extends class_437 {

    private final class_437 parent;
    private class_342 aliasBox;
    private class_342 expansionBox;
    /**
     * This list is only replaced by refresh, so changes made to MACROS outside this screen stay
     * hidden until the next add, remove, clear or init.
     */
    private List<Map.Entry<String, String>> macroList = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise it is a row index into macroList, and it can only be
     * set by clicking one of the first LIST_MAX rows.
     */
    private int selectedIndex = -1;

    /**
     * Row i covers y from LIST_TOP + i*LINE_H - 1 up to, but not including, LIST_TOP +
     * (i+1)*LINE_H - 1. For example, row 2 covers y 119 up to 133.
     */
    private static final int LIST_TOP  = 92;
    private static final int LINE_H    = 14;
    private static final int LIST_MAX  = 12;

    public MacroManagerScreen(class_437 parent) {
        super(class_2561.method_43470("Macro Manager"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        aliasBox = new class_342(field_22793, 10, 52, 100, 18, class_2561.method_43470("alias"));
        aliasBox.method_47404(class_2561.method_43470("§7alias"));
        aliasBox.method_1880(32);
        method_25429(aliasBox);

        expansionBox = new class_342(field_22793, 115, 52, field_22789 - 240, 18, class_2561.method_43470("expansion"));
        expansionBox.method_47404(class_2561.method_43470("§7expansion text..."));
        expansionBox.method_1880(256);
        method_25429(expansionBox);

        method_37063(class_4185.method_46430(class_2561.method_43470("§aAdd"), btn -> {
            String alias = aliasBox.method_1882().trim();
            String expansion = expansionBox.method_1882().trim();
            // Both trimmed values must be non-empty; otherwise nothing is stored and the typed
            // text stays in the boxes.
            if (!alias.isEmpty() && !expansion.isEmpty()) {
                BetterChatMod.MACROS.set(alias, expansion);
                aliasBox.method_1852("");
                expansionBox.method_1852("");
                refresh();
            }
        }).method_46434(field_22789 - 120, 52, 52, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("§cRemove"), btn -> {
            // The bounds check keeps a stale index from failing if macroList has become shorter
            // than the selection.
            if (selectedIndex >= 0 && selectedIndex < macroList.size()) {
                BetterChatMod.MACROS.remove(macroList.get(selectedIndex).getKey());
                // The selection is cleared before refresh because removing an entry shifts the
                // positions of the entries after it.
                selectedIndex = -1;
                refresh();
            }
        }).method_46434(field_22789 - 65, 52, 52, 18).method_46431());

        method_37063(class_4185.method_46430(
                class_2561.method_43470("Clear All"),
                btn -> { BetterChatMod.MACROS.clear(); selectedIndex = -1; refresh(); }
        ).method_46434(field_22789 / 2 - 40, field_22790 - 26, 80, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), btn -> method_25419())
                .method_46434(field_22789 - 68, field_22790 - 26, 63, 18).method_46431());

        method_48265(aliasBox);
        // Each run of this setup method rebuilds the snapshot, so reopening the screen shows the
        // current macros.
        refresh();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // super draws the background and the buttons first, then the text goes on top.
        super.method_25394(g, mouseX, mouseY, delta);

        g.method_25300(field_22793, "§eBetterChat §7— Macro Manager", field_22789 / 2, 10, 0xFFFFFF);

        // Headers
        g.method_51433(field_22793, "§7Macros: §f" + macroList.size(), 10, 30, 0xAAAAAA, false);

        String prefix = BetterChatMod.macroPrefix();
        g.method_51433(field_22793, "§e" + prefix + "alias", 10, 80, 0xEEEEEE, false);
        g.method_51433(field_22793, "§7→ expansion", 120, 80, 0xAAAAAA, false);

        // Divider
        g.method_25294(8, 90, field_22789 - 8, 91, 0x44FFFFFF);

        // List
        int y = LIST_TOP;
        // The header counts every macro, but only the first LIST_MAX (twelve) are drawn, and only
        // those can be clicked.
        for (int i = 0; i < Math.min(macroList.size(), LIST_MAX); i++) {
            Map.Entry<String, String> entry = macroList.get(i);
            boolean sel = (i == selectedIndex);
            // This is the same band the click handler tests, so the highlighted row is the one a
            // click would select.
            boolean hover = mouseX >= 8 && mouseX < field_22789 - 8 && mouseY >= y - 1 && mouseY < y + LINE_H - 1;

            if (sel)        g.method_25294(8, y - 1, field_22789 - 8, y + LINE_H - 1, 0x44FFFFFF);
            else if (hover) g.method_25294(8, y - 1, field_22789 - 8, y + LINE_H - 1, 0x22FFFFFF);

            g.method_51433(field_22793, "§f" + prefix + entry.getKey(), 10, y,
                    0xFFFFFF, false);

            String exp = entry.getValue();
            // Roughly six pixels per character is assumed. With field_22789 at 440, maxW is 50, so
            // a longer expansion keeps 48 characters and gets "..".
            int maxW = (field_22789 - 140) / 6;
            if (exp.length() > maxW) exp = exp.substring(0, maxW - 2) + "..";
            g.method_51433(field_22793, "§7" + exp, 120, y, 0xAAAAAA, false);
            y += LINE_H;
        }

        if (macroList.isEmpty()) {
            g.method_25300(field_22793,
                    "§7No macros defined. Add one above!",
                    field_22789 / 2, LIST_TOP + 20, 0x777777);
        }

        aliasBox.method_25394(g, mouseX, mouseY, delta);
        expansionBox.method_25394(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int y = LIST_TOP;
        for (int i = 0; i < Math.min(macroList.size(), LIST_MAX); i++) {
            if (mouseX >= 8 && mouseX < field_22789 - 8
                    && mouseY >= y - 1 && mouseY < y + LINE_H - 1) {
                // Clicking the row that is already selected clears the selection. The early return
                // means the widgets never receive a click that lands on a list row.
                selectedIndex = (selectedIndex == i) ? -1 : i;
                return true;
            }
            y += LINE_H;
        }
        // Widgets get the click with the selection intact; a click that nothing handles deselects.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        selectedIndex = -1;
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // A key goes to whichever box is focused first; super only sees it if that box does not
        // consume it.
        if (aliasBox.method_25370() && aliasBox.method_25404(keyCode, scanCode, modifiers)) return true;
        if (expansionBox.method_25370() && expansionBox.method_25404(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (aliasBox.method_25370() && aliasBox.method_25400(chr, modifiers)) return true;
        if (expansionBox.method_25370() && expansionBox.method_25400(chr, modifiers)) return true;
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        assert field_22787 != null;
        // Returns to the screen that was passed to the constructor.
        field_22787.method_1507(parent);
    }

    private void refresh() {
        // The entries are copied into a new list, so row positions stay fixed until the next
        // refresh; their order is the iteration order of the map that getAll returns.
        macroList = new ArrayList<>(BetterChatMod.MACROS.getAll().entrySet());
    }
}
