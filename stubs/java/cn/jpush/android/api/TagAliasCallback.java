// Stand-in for the JPush Android client, which is not served: the callback that receives the
// result of setting tags (code 0 means success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
