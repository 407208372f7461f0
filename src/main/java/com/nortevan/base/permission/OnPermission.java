package com.nortevan.base.permission;

import java.util.List;

/**
 * Result of GoatPermissions.request. hasPermission comes when at least one permission is
 * granted, noPermission when at least one is denied; a partial result calls both.
 */
public interface OnPermission {

    /**
     * isAll is true when every requested permission is granted.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * quick is true when at least one denied permission can no longer be asked for (the user
     * chose "don't ask again").
     */
    void noPermission(List<String> denied, boolean quick);
}
