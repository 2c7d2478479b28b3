// Stand-in for Minecraft's component/type/WrittenBookContentComponent, only what CompanionAI calls.
package net.minecraft;

/** A signed book: title, author, copy generation and pages. */
public record class_9302(class_9262<String> title, String author, int generation, java.util.List<class_9262<class_2561>> pages,
                         boolean resolved) {
    public class_9302 {
        pages = java.util.List.copyOf(pages);
    }
}
