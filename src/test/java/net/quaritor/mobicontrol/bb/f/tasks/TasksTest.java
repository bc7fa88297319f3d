/*
 * Runs the server-task cycle against a local HTTP server. Each request body is deserialized as a
 * GreetingsMessage and kept, and the reply is the next queued serialized answer or an empty body.
 * The test queues a TasksMessage, points the agent at the server with __endpoint and wakes it. The
 * tasks' scripts write settings that show they ran, and a geofence condition holds one task back
 * until @fence reports a matching position. Later wake-ups send greetings that carry a report for
 * each task.
 */
package net.quaritor.mobicontrol.bb.f.tasks;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.messaging.serialization.Serializer;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.services.model.GeofenceCondition;
import net.quaritor.mobicontrol.services.model.GeofenceTransition;
import net.quaritor.mobicontrol.services.model.GreetingsMessage;
import net.quaritor.mobicontrol.services.model.ScriptTaskContent;
import net.quaritor.mobicontrol.services.model.Task;
import net.quaritor.mobicontrol.services.model.TaskReport;
import net.quaritor.mobicontrol.services.model.TaskReportGreetingsContent;
import net.quaritor.mobicontrol.services.model.TaskStatus;
import net.quaritor.mobicontrol.services.model.TasksMessage;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server tasks: "__wakeup" greets the messaging service set by "__endpoint", its answer's tasks run
 * (a conditional one when "@fence" satisfies its condition) and the next greeting reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Serialized replies, used first in, first out; both lists are copy-on-write because the
     * server's handler thread and the test thread both touch them.
     */
    private final List<byte[]> answers = new CopyOnWriteArrayList<>();
    private final List<GreetingsMessage> greetings = new CopyOnWriteArrayList<>();
    private HttpServer service;
    private Injector injector;

    @Before
    public void setUp() throws Exception {
        injector = agent();
        final Serializer serializer = injector.getInstance(Serializer.class);
        // Port 0 takes a free port on the loopback address; __endpoint later reads it from
        // getAddress().
        service = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        service.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Deserialization errors are wrapped in IOException, the only checked exception
                // the handler may throw.
                greetings.add(serializer.deserialize(GreetingsMessage.class, in.readAllBytes()));
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            // Once the queued answers are used up, each request gets an empty reply; the length -1
            // tells the server to send no body.
            final byte[] answer = answers.isEmpty() ? new byte[0] : answers.remove(0);
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        service.start();
    }

    @After
    public void tearDown() {
        service.stop(0);
    }

    private static Task task(final String name, final String script) {
        final Task task = new Task();
        task.name = name;
        task.content = new ScriptTaskContent();
        ((ScriptTaskContent) task.content).script = script;
        return task;
    }

    private String setting(final String section, final String key) {
        return injector.getInstance(SettingsStorage.class).getValue(StorageKey.create(section, key)).getString().orNull();
    }

    private List<String> reported() {
        final List<String> reported = new ArrayList<>();
        for (final GreetingsMessage greeting : greetings) {
            // Only the first greeting entry is read, cast to TaskReportGreetingsContent; a null
            // report list counts as no reports.
            final List<TaskReport> reports = ((TaskReportGreetingsContent) greeting.greetings.get(0).greetingsContent).reports;
            for (final TaskReport report : reports == null ? new ArrayList<TaskReport>() : reports) {
                // Each report becomes "message status", the form of the expected strings; the
                // message matches the task name there.
                reported.add(report.message + " " + report.status);
            }
        }
        return reported;
    }

    @Test
    public void tasksFromTheServiceRunAndAreReported() throws Exception {
        final Task conditional = task("at-fence", "writeprivateprofstring Task Fence yes");
        final GeofenceCondition condition = new GeofenceCondition();
        // Inside a radius of 3, which "@fence 3 inside" matches later.
        condition.radius = 3;
        condition.transition = GeofenceTransition.INSIDE;
        conditional.condition = condition;
        final TasksMessage tasks = new TasksMessage();
        tasks.tasks = new ArrayList<>(Arrays.asList(task("good", "writeprivateprofstring Task Ran yes"),
                task("bad", "no_such_command"), conditional));
        answers.add(injector.getInstance(Serializer.class).serialize(tasks));

        // __wakeup fails while no endpoint is set.
        assertEquals(CommandStatus.FAILED, run(injector, "__wakeup"));
        assertEquals(CommandStatus.OK, run(injector, "__endpoint http://127.0.0.1:" + service.getAddress().getPort() + "/"));
        assertEquals(CommandStatus.OK, run(injector, "__wakeup"));
        assertTrue(await(() -> "yes".equals(setting("Task", "Ran"))));
        // The conditional task has not run yet, although the good task already has, because its
        // condition is not met.
        assertEquals(null, setting("Task", "Fence"));
        assertEquals(CommandStatus.OK, run(injector, "@fence 3 inside"));
        assertTrue(await(() -> "yes".equals(setting("Task", "Fence"))));

        final List<String> expected = Arrays.asList("good " + TaskStatus.SUCCEEDED, "bad " + TaskStatus.FAILED,
                "at-fence " + TaskStatus.SUCCEEDED);
        // Keeps waking the agent until the collected greetings hold all three reports; the failure
        // message lists what was reported.
        assertTrue(reported().toString(), await(() -> run(injector, "__wakeup") == CommandStatus.OK
                && reported().containsAll(expected)));
    }
}
