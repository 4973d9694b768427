/*
 * Implementers branch on type and read the group arguments only when type is 2.
 */
package cn.miteren.interf;

/**
 * Hears the subject picked in SubjectSelectPopWindow: type 1 for a flat list, 2 for a subject of
 * a group (then with the group's name, id and position).
 */
public interface SubjectSelectInterface {
    void onItemSelectClick(String name, String id, int type, String groupName, String groupId, int groupPosition);
}
