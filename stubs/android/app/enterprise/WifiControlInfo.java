// Stand-in for Samsung's Wi-Fi SSID list entry (android.app.enterprise.WifiControlInfo), which no registry
// serves: the SSIDs one administrator put on a list.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class WifiControlInfo {
    public List<String> entries = new ArrayList<>();
}
