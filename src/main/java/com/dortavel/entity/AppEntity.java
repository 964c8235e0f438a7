/*
 * A plain holder of one app's display name, package name, launcher class name and icon, with a
 * getter and setter for each field and no checks. All four fields are null until set. The icon is
 * held as a Drawable object, not as a resource id.
 */
package com.dortavel.entity;

import android.graphics.drawable.Drawable;

/**
 * 可分享到的应用：名称、包名、启动类和图标
 */
public class AppEntity {
    private String appName;
    private String appPkgName;
    private String appLauncherClassName;
    private Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppLauncherClassName() {
        return appLauncherClassName;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        this.appLauncherClassName = appLauncherClassName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
