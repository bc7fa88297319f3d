package com.obdator.engine;
import android.app.Application;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
  @Test public void t() throws Exception {
    EngineTestSupport.resetEngine();
    android.app.Application app = RuntimeEnvironment.getApplication();
    Logging.setLoggingLevel(Logging.LoggingLevel.VERBOSE);
    org.robolectric.shadows.ShadowLog.stream = System.out;
    File apk = EngineTestSupport.archive(app, new File(app.getCacheDir(), "card/game.apk"), "com.example.game", "payload");
    MalwareFoundItemFile item = new MalwareFoundItemFile(app, apk.getPath(), new DefinitionMetadata("Trojan.Test", DefinitionCategoryEnum.Trojan, 1));
    QuarantineItem q = new QuarantineItem(app, new File(app.getCacheDir(), "q").getPath(), item);
    System.out.println("OK " + q.getQuarantineFilePath());
    MalwareFoundFileList.removeFile(app, apk.getPath());
    q.postQuarantine();
    System.out.println("exists " + apk.exists());
    System.out.println("init " + EngineLicenseManager.isInitOptionSet(app, InitOptionsEnum.OPTION_QRESTORE));
  }
}
