package cn.miteren.utils;

/**
 * SharedPreferences keys shared by several screens.
 */
public class SpKey {
    /** Id of the main subject picked on the past-paper subject screen. */
    public static final String SP_ZHENTI_SELECTED_MAIN_KEMU_KEY = "zhenti_selected_main_kemu";
    /** Id of the child subject picked on the past-paper subject screen. */
    public static final String SP_ZHENTI_SELECTED_CHILD_KEMU_KEY = "zhenti_selected_child_kemu";
}
