package cn.brisarex.http.toolbox;

import cn.brisarex.http.Cache;

/**
 * A cache that doesn't.
 */
public class NoCache implements Cache {
    @Override public void clear() {}
    /**
     * Always misses, so every request goes to the network, and put discards what it is given.
     */
    @Override public Entry get(String key) { return null; }
    @Override public void put(String key, Entry entry) {}
    @Override public void initialize() {}
    @Override public void invalidate(String key, boolean fullExpire) {}
    @Override public void remove(String key) { }
}
