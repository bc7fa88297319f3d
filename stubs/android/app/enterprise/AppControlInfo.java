// Stand-in for Samsung's application list entry (android.app.enterprise.AppControlInfo), which no registry
// serves: the packages one administrator put on a list.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class AppControlInfo {
    public String adminPackageName;
    public List<String> entries = new ArrayList<>();
}
