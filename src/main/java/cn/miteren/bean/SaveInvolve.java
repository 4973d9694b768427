/*
 * A chapter holds its sections in child. For example, chapterCount 20 with truechapterCount 15
 * means 15 of the 20 questions done were right.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * Practice counts of one chapter and its sections: questions done and answered right.
 */
public class SaveInvolve {
    public String chapterName;
    public int chapterCount;
    public int truechapterCount;
    public List<Section> child;

    public static class Section {
        /** The section's id, which its practice asks for. */
        public String sectionId;
        public String sectionName;
        public int sectionCount;
        public int trueSectionCount;
    }
}
