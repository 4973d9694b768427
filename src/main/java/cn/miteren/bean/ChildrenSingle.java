/*
 * A leaf of the SelfDetailBean chapter tree, tied to its chapter through ParentId.
 */
package cn.miteren.bean;

/**
 * A section in a course tree. Status: 0 open, 1 and 2 unlocked by a share, 3 for those who join
 * the course, 4 none.
 */
public class ChildrenSingle {
    public String Id;
    public String ParentId;
    public String Title;
    /** The study mark shown under the title (已掌握, 需复习, ...). */
    public String StudyStatus;
    /**
     * For example, Status 0 opens at once, while 1 or 2 first needs a share.
     */
    public int Status;
}
