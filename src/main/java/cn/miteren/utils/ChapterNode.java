/*
 * Holds the state of one tree row: ListConverter writes parent and children, and adapters flip
 * expanded. isLeaf, getLevel and getIconRes all work from that linked state, so they give flat-row
 * answers (leaf, level 0 unless given) until convert has run. The fields are package-private so
 * that ChapterItem and ListConverter can write them without setters.
 */
package cn.miteren.utils;

import cn.miteren.hdyzhuntiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a chapter tree shown in a list. Rows are built flat (ChapterItem) and linked into a
 * tree by id and parent id in ListConverter.convert; adapters insert or remove a node's children
 * below it as it expands or collapses.
 */
public abstract class ChapterNode {
    String id;
    String parentId;
    ChapterNode parent;
    /**
     * The list starts empty, so every node counts as a leaf until ListConverter.convert fills it.
     */
    List<ChapterNode> children = new ArrayList<ChapterNode>();
    boolean expanded;
    /** Given by the builder, or -1 to count it from the parents. */
    int level = -1;
    String name;
    /** "done/total" */
    String countText;
    boolean upLineVisible;
    boolean lineVisible = true;
    boolean lastNode;
    boolean lastChild;
    Object data;

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ChapterNode getParent() {
        return parent;
    }

    public List<ChapterNode> getChildren() {
        return children;
    }

    public int getLevel() {
        // A level given by the builder wins; otherwise the method recurses up the parents, for
        // example a -1 node under a parent built with level 1 gives 2, and an unlinked -1 node
        // gives 0.
        if (level >= 0) {
            return level;
        }
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public String getName() {
        return name;
    }

    /**
     * The icon for the node's state: -1 for a leaf (the list's default icon).
     */
    public int getIconRes() {
        if (isLeaf()) {
            return -1;
        }
        // Only nodes with children get an icon, and it switches between the two mipmaps as
        // expanded changes.
        return expanded ? R.mipmap.kaodianlianxi_second : R.mipmap.kaodianlianxi_first;
    }

    /** Whether the connector line below the row continues. */
    public boolean isLineVisible() {
        return lineVisible;
    }

    /** Whether the connector line above the row joins it to its parent. */
    public boolean isUpLineVisible() {
        return upLineVisible;
    }

    public String getCountText() {
        return countText;
    }

    /** Whether the node (or, for a child, its parent) is the last of its level. */
    public boolean isLastNode() {
        return lastNode;
    }

    public boolean isLastChild() {
        return lastChild;
    }

    /** The bean the row was built from. */
    public Object getData() {
        return data;
    }
}
