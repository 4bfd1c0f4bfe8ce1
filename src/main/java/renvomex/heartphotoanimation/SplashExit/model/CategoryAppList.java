package renvomex.heartphotoanimation.SplashExit.model;

/**
 * One app of a category: its name, its store package and the URL of its icon.
 */
public class CategoryAppList {
    private String appName;
    private String appPackageName;
    private String appIcon;

    public CategoryAppList(String appName, String appPackageName, String appIcon) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
