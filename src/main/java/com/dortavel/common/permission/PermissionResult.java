package com.dortavel.common.permission;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The answer to a permission request: each requested permission mapped to
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED (an Integer).
 */
public class PermissionResult implements Serializable {
    private final HashMap<String, Object> resultMap;

    public PermissionResult(HashMap<String, Object> resultMap) {
        this.resultMap = resultMap;
    }

    public HashMap<String, Object> getResultMap() {
        return resultMap;
    }

    public HashMap<String, Object> getResults() {
        return resultMap;
    }
}
