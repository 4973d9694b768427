// Stand-in for the JPush push client: no push server is reached and no message arrives.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Hears the outcome of JPushInterface.setTags / setAlias: a result code (0 for success), the
 * alias and the tags.
 */
public interface TagAliasCallback {

    void gotResult(int resultCode, String alias, Set<String> tags);
}
