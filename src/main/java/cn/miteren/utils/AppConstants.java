package cn.miteren.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values shared between screens.
 */
public class AppConstants {
    /** Album screens opened while picking photos. */
    public static List<Activity> activities = new ArrayList<Activity>();
    /** Most photos a refund application takes. */
    public static int maxSelect = 3;
    /** Order list tab last loaded: 0 all, 1 unpaid, 2 paid. */
    public static int orderTab;
}
