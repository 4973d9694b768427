/*
 * Builds the flat rows of the chapter screens as ChapterNode objects and sets the package-private
 * fields directly. Each constructor group serves one kind of screen, and the longer constructors
 * chain to the shorter ones so that the shared fields are always set first. The rows are only
 * linked to a parent and to children later, when ListConverter.convert runs.
 */
package cn.miteren.utils;

/**
 * A chapter tree row as the screens build it from their beans, before ListConverter links it.
 */
public class ChapterItem extends ChapterNode {
    /** Course tree rows: level 0 product, 1 chapter, 2 section. */
    public ChapterItem(String id, String parentId, Object data, int level) {
        this.id = id;
        this.parentId = parentId;
        this.data = data;
        this.level = level;
    }

    public ChapterItem(String id, String parentId, Object data, int level, boolean lastNode) {
        this(id, parentId, data, level);
        this.lastNode = lastNode;
    }

    /**
     * The parentLast flag goes through the five-argument constructor into lastNode, so for these
     * rows isLastNode reports the parent's position while lastChild holds the row's own.
     */
    public ChapterItem(String id, String parentId, Object data, int level, boolean expanded, boolean parentLast, boolean lastChild) {
        this(id, parentId, data, level, parentLast);
        this.expanded = expanded;
        this.lastChild = lastChild;
    }

    /** Chapter rows drawn with connector lines: upLine joins the row to its parent. */
    public ChapterItem(String id, String parentId, Object data, boolean upLine) {
        // The level is not set here and stays -1, so getLevel counts the depth from the parent
        // chain once ListConverter has linked the row.
        this.id = id;
        this.parentId = parentId;
        this.data = data;
        this.upLineVisible = upLine;
    }

    public ChapterItem(String id, String parentId, Object data, boolean upLine, boolean line) {
        this(id, parentId, data, upLine);
        this.lineVisible = line;
    }

    /** Chapter rows with a name and a "done/total" count; unlockWay and tag are taken but not read. */
    public ChapterItem(String id, String parentId, String name, String countText, int unlockWay, String tag, boolean upLine, Object data) {
        this(id, parentId, data, upLine);
        this.name = name;
        this.countText = countText;
    }

    /**
     * Chaining to the eight-argument constructor sets name and count first; only lineVisible,
     * which defaults to true in ChapterNode, is then overridden.
     */
    public ChapterItem(String id, String parentId, String name, String countText, int unlockWay, String tag, boolean upLine, boolean line, Object data) {
        this(id, parentId, name, countText, unlockWay, tag, upLine, data);
        this.lineVisible = line;
    }
}
