// Stand-in for Samsung's application usage entry (android.app.enterprise.AppInfo), which no registry serves.
package android.app.enterprise;

public class AppInfo {
    public String mPackageName;
    public double mUsage;
}
