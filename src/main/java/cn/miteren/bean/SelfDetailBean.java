/*
 * The course tree runs three levels: ProductsList products, then ChildrenSecond chapters, then
 * ChildrenSingle sections. Prices and discounts are strings, so they need parsing before any
 * arithmetic.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * A self-study course (GetDetail): the course, the buyer's progress, and its chapter tree.
 */
public class SelfDetailBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public String Img;
        public String ProductsTitle;
        public String ProductIntroUrl;
        public boolean IsBuy;
        public String CurrentPrice;
        public String Price;
        public String Discount;
        /** Seats sold. */
        public String pBuy;
        /** The section open for a free trial, or empty. */
        public String FreeStudySectionId;
        /**
         * Example: 30 of 60 sections studied is HasStudyCount 30 with SectionCount 60.
         */
        public int Progress;
        public int SectionCount;
        public int HasStudyCount;
        /**
         * The id of a section among the ChildrenSingle leaves of the tree.
         */
        public String LastStudySectionId;
        public List<ProductsList> ProductsList;

        /** A product of the course with its chapters. */
        public static class ProductsList {
            public String Id;
            public String ParentId;
            public String Title;
            public int SectionCount;
            /**
             * Each product and each chapter repeats the section, grasp and revise counts at its
             * own level.
             */
            public int GraspCount;
            public int ReviseCount;
            public String CurrentPrice;
            public String Price;
            public boolean IsBuy;
            public List<ChildrenSecond> Children;

            /** A chapter with its sections. */
            public static class ChildrenSecond {
                public String Id;
                public String ParentId;
                public String Title;
                public int SectionCount;
                public int GraspCount;
                public int ReviseCount;
                public List<ChildrenSingle> Children;
            }
        }
    }
}
