/*
 * Serializable holder for a list of ad entries, each with an image, a link, type and action codes,
 * a title, and tag and product ids.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class StudyADBean implements Serializable{
    public int State;
    public String Message;
    public long flag;
    public List<StudyADData> Data;
    public class StudyADData implements Serializable{
        public String img;
        public String url_link;
        public int type_action;
        public String ID;
        public String Title;
        public String TagID;
        public int type;
        public String ProductId;
    }
}
