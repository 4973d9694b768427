/*
 * Holds the reply rows; each row also has two view flags that are transient, so serialization
 * skips them and they start as null and false.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * Chapters (or sections, or wrong-question categories) with the count of the user's questions in
 * each. A row keeps whether it is expanded ("1") and whether its count was asked for.
 */
public class WrongChapterInfo {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public String Id;
        public String Name;
        public int Count;
        private transient String expanded;
        private transient boolean hasLoaded;

        public boolean isExpanded() {
            // Only the exact string "1" counts as expanded; the default null, or any other text,
            // reads as collapsed.
            return "1".equals(expanded);
        }

        public void setIsExpanded(String expanded) {
            this.expanded = expanded;
        }

        public boolean isHasLoaded() {
            return hasLoaded;
        }

        public void setHasLoaded(boolean hasLoaded) {
            this.hasLoaded = hasLoaded;
        }

        /**
         * Returns the same Id under another accessor name, with no separate second id stored.
         */
        public String getsecondID() {
            return Id;
        }
    }
}
