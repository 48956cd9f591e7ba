/*
 * Hands out one process-wide fixed thread pool, created on the first getInstall call and kept in a
 * static field.
 */
package cn.brisarex.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的后台线程池。
 */
public class ExecutorPools {

    private static ExecutorService pool;

    private ExecutorPools() {
    }

    /** 取得共用线程池，第一次调用时创建 */
    public static synchronized ExecutorService getInstall() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        return pool;
    }
}
