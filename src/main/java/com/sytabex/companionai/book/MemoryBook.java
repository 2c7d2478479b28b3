/*
 * Turns a companion's recorded life events into a written-book item stack. Events become chronicle
 * lines, five to a page, in log order. The title is built from the companion's name and the author
 * is the full name. Nothing is stored: each call builds a fresh book from the current log.
 */
package com.sytabex.companionai.book;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/**
 * The Companion's written story: a book generated from the companion's event log,
 * one chronicle entry per recorded life event.
 */
public final class MemoryBook {

    /** Entries per written page. */
    private static final int ENTRIES_PER_PAGE = 5;

    private MemoryBook() {}

    /**
     * Each entry is a translatable line built from the event's day and CompanionDialogue's
     * chronicle text for its kind and detail, followed by a blank line as a separator.
     */
    public static class_1799 create(CompanionEntity companion) {
        List<CompanionMemory.LifeEvent> log = companion.getMemory().getEventLog();

        List<class_9262<class_2561>> pages = new ArrayList<>();
        class_5250 page = class_2561.method_43473();
        int onPage = 0;
        for (CompanionMemory.LifeEvent e : log) {
            page.method_10852(class_2561.method_43469("companionai.memory_book.entry",
                    e.day(), CompanionDialogue.chronicleComponent(e.kind(), e.detail())))
                .method_10852(class_2561.method_43470("\n\n"));
            // After the fifth entry the page is sealed into the list and a fresh empty page is
            // started; for example, 12 events give pages of 5, 5 and 2 entries.
            if (++onPage >= ENTRIES_PER_PAGE) {
                pages.add(class_9262.method_57137(page));
                page = class_2561.method_43473();
                onPage = 0;
            }
        }
        // Flushes the partly filled last page; an empty log produces a book with no pages.
        if (onPage > 0) pages.add(class_9262.method_57137(page));

        String name = companion.method_5477().getString();
        // Only the first 18 characters of the name go into the title, while the author field below
        // keeps the full name.
        String title = "Mem\u00f3rias \u00b7 " + (name.length() > 18 ? name.substring(0, 18) : name);
        class_1799 stack = new class_1799(class_1802.field_8360);
        stack.method_57379(class_9334.field_49606, new class_9302(
            class_9262.method_57137(title), name, 0, pages, true));
        return stack;
    }
}
