/*
 * Only holds one lazily created shared instance, which getInstance returns; it has no other
 * members.
 */
package com.tortatix.SDMobile;

/**
 * 申請單個權限時使用的管理器
 */
public final class SinglePermissionManager {
    static SinglePermissionManager manager;

    public static SinglePermissionManager getInstance() {
        if (manager != null) {
            return manager;
        }
        manager = new SinglePermissionManager();
        return manager;
    }


}
