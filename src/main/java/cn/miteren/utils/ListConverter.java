/*
 * Builds the chapter tree in one pass over a map from id to node, writing each node's parent and
 * children fields.
 */
package cn.miteren.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links flat chapter rows into a tree.
 */
public class ListConverter {
    /**
     * Joins each node to the node whose id is its parent id, keeping list order among siblings, and
     * returns the nodes with no parent in the list: the rows shown before anything is expanded.
     */
    public static List<ChapterNode> convert(List<ChapterNode> nodes) {
        Map<String, ChapterNode> byId = new HashMap<String, ChapterNode>();
        for (ChapterNode node : nodes) {
            // Resetting the links first allows the same rows to be converted again without their
            // children being duplicated.
            node.parent = null;
            node.children.clear();
            // When two rows share an id, the later one is the one that children get linked to.
            byId.put(node.id, node);
        }
        List<ChapterNode> roots = new ArrayList<ChapterNode>();
        for (ChapterNode node : nodes) {
            ChapterNode parent = node.parentId == null ? null : byId.get(node.parentId);
            // A row becomes a root when its parentId is null, unknown in the list, or its own id;
            // for example rows A(null) and B(A) give roots [A], with B as A's child.
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                node.parent = parent;
                parent.children.add(node);
            }
        }
        return roots;
    }
}
