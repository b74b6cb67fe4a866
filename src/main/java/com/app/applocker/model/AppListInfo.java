/*
 * Row model saved through ORMLite for the app-lock list. A row is either an installed app, keyed
 * by package name, or a category header that has only a title. compareTo orders rows by priority
 * from high to low, then locked before unlocked, then by name. equals and hashCode key apps by
 * package and headers by title, so the two kinds never match.
 */
package com.app.applocker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AppListInfo implements Serializable, Comparable<AppListInfo>{

    /**
     * Higher values sort earlier. Each category value is one above its app group, so a header
     * lands right before its apps, and settings rows come first.
     */
    public static final int PRIORITY_NORMAL_APPS = 1;
    public static final int PRIORITY_NORMAL_CATEGORY = 2;
    public static final int PRIORITY_SYSTEM_APPS = 3;
    public static final int PRIORITY_SYSTEM_CATEGORY = 4;
    public static final int PRIORITY_IMPORTANT_APPS = 5;
    public static final int PRIORITY_IMPORTANT_CATEGORY = 6;
    public static final int PRIORITY_SETTING_APPS = 7;
    public static final int PRIORITY_SETTING_CATEGORY = 8;

    /**
     * uniqueCombo on this single field makes package_name unique in the table.
     */
    @DatabaseField(columnName = "package_name", uniqueCombo = true)
    public String packageName;

    @DatabaseField(columnName = "app_name")
    public String appName;

    @DatabaseField( columnName = "islocked")
    public Boolean isLocked;

    @DatabaseField(columnName = "version_code")
    public String versionCode;

    @DatabaseField(columnName = "version_name")
    public String verionName;

    @DatabaseField(columnName = "priority")
    public int priority;

    public AppListInfo() {

    }

    /**
     * Builds a category row: with no package name, isApp() returns false.
     */
    public AppListInfo(String appname, int priority, Boolean isLocked) {
        this.appName = appname;
        this.priority = priority;
        this.isLocked = isLocked;
    }

    public AppListInfo(String packageName, String appName, Boolean isLocked, String versionCode, String verionName, int priority) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.versionCode = versionCode;
        this.verionName = verionName;
        this.priority = priority;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Boolean getLocked() {
        return isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVerionName() {
        return verionName;
    }

    public void setVerionName(String verionName) {
        this.verionName = verionName;
    }


    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(AppListInfo dat) {

        if (this.priority != dat.priority) {
            // Taking this from the other value gives descending order. For example, a settings app
            // (7) against a normal app (1) gives 1 - 7 = -6, so the settings row comes first.
            return dat.priority - this.priority;
        } else if(this.isLocked != dat.isLocked){
            // locked first
            if(this.isLocked) {
                return -1;
            } else {
                return 1;
            }
        } else {
            // Rows alike in priority and lock state, where either has a null name, tie at 0.
            if ((this.appName == null || dat.appName == null)) {
                return 0;
            } else {
                // Names are compared case-sensitively, so "Zoo" sorts before "alarm".
                return this.appName.compareTo(dat.appName);
            }
        }
    }

    public boolean isApp() {
        // An empty or null package name marks a category header.
        return packageName != null && packageName.length() > 0;
    }

    @Override
    public final boolean equals(Object o){
        if(o==null) return false;

        if( !(o instanceof AppListInfo)) return false;

        AppListInfo myObj = (AppListInfo)o;
        // An app and a header are never equal, even with the same title.
        if(this.isApp() != myObj.isApp())
            return false;

        if(!this.isApp()) {
            if(appName != null && appName.equals(myObj.appName))
                return true;
        } else {
            // Two apps with the same package are equal even if their names, versions or lock state
            // differ.
            if(packageName != null && packageName.equals(myObj.packageName))
                return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The prefixes keep an app's hash apart from a header whose title equals the package name,
        // matching the split in equals.
        if(isApp())
            return ("bypkgname" + packageName).hashCode();
        else
            return ("bytitle"+appName).hashCode();
    }

    @Override
    public String toString() {
        return "AppListInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + isLocked +
                ", versionCode='" + versionCode + '\'' +
                ", verionName='" + verionName + '\'' +
                ", priority=" + priority +
                '}';
    }

}
