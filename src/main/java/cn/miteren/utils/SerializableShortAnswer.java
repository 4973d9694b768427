/*
 * Lets a map of answers travel as one Serializable extra; the map given to setAnswers is kept as
 * the same object.
 */
package cn.miteren.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * The practice answers (question position to answer) carried in a Bundle.
 */
public class SerializableShortAnswer implements Serializable {
    private Map<String, String> answers;

    public Map<String, String> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<String, String> answers) {
        this.answers = answers;
    }
}
