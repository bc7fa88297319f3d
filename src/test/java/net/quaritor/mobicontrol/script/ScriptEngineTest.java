/*
 * Runs scripts through the ScriptParser and CommandExecutor that ScriptModule builds. A record
 * command bound by name stores its arguments in runs and returns recordResult. run passes no
 * progress store, so every script starts at its first line. The tests cover how a line is split
 * into arguments, how a bad line affects the rest, which results stop a script, and how a
 * VersionStore lets a script resume.
 */
package net.quaritor.mobicontrol.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.ay.command.RemarkCommand;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.macro.MacroReplacer;
import net.quaritor.mobicontrol.packager.FinishPackageCommand;

import org.junit.Before;
import org.junit.Test;

public class ScriptEngineTest {

    private final List<String[]> runs = new ArrayList<String[]>();
    /**
     * A test may change it so that later record calls return another result. JUnit makes a fresh
     * test instance for each test, so every test starts with ok.
     */
    private CommandResult recordResult = CommandResult.ok();
    private ScriptParser parser;
    private CommandExecutor executor;

    @Before
    public void setUp() {
        final Command record = new Command() {
            @Override
            public CommandResult execute(String[] args) {
                runs.add(args);
                return recordResult;
            }
        };
        final Injector injector = Guice.createInjector(new ScriptModule(), new BindingModule() {
            @Override
            protected void configure() {
                bind(LogDispatcher.class).toInstance(new LogDispatcher(Collections.emptyList()));
                bind(ApplicationRegistry.class).toInstance(new ApplicationRegistry(Collections.<String, MacroReplacer>emptyMap()));
                getScriptCommandBinder().addBinding("record").toInstance(record);
                getScriptCommandBinder().addBinding(RemarkCommand.REM_NAME).to(RemarkCommand.class);
                getScriptCommandBinder().addBinding(FinishPackageCommand.COMMAND_NAME).to(FinishPackageCommand.class);
            }
        });
        parser = injector.getInstance(ScriptParser.class);
        executor = injector.getInstance(CommandExecutor.class);
    }

    private CommandResult run(String script) {
        return executor.execute(parser.parse(script), null);
    }

    @Test
    public void scriptLineReachesBoundCommandWithQuotedWordsKept() {
        // The rem line ends in an open quote yet fails nothing. CRLF endings, a blank line,
        // leading spaces and an upper-case command name are all accepted.
        final CommandResult result = run("rem a \"remark\r\n\n  RECORD -w \"two  words\" key:\"a b\" \"\"\n");

        assertSame(CommandResult.ok(), result);
        assertEquals(1, runs.size());
        // Quotes stay in the arguments, the double space inside them is kept, and an empty quoted
        // pair is one argument.
        assertArrayEquals(new String[]{"-w", "\"two  words\"", "key:\"a b\"", "\"\""}, runs.get(0));
    }

    @Test
    public void unknownCommandAndUnclosedQuoteFailTheirLineOnly() {
        // The unknown command and the open-quote line each fail and make the result failed, while
        // record 1 and record 2 still run.
        assertSame(CommandResult.failed(), run("nosuchcommand x\nrecord 1\nrecord \"open\nrecord 2"));
        assertEquals(2, runs.size());
        assertArrayEquals(new String[]{"2"}, runs.get(1));
    }

    @Test
    public void terminatedOrAbortedCommandStopsScript() {
        // finishpkg ends the script as TERMINATED before record 2 runs.
        assertEquals(CommandStatus.TERMINATED, run("record 1\nfinishpkg\nrecord 2").getStatus());
        recordResult = CommandResult.withStatus(CommandStatus.ABORTED);
        // The ABORTED result of record 3 stops the script before record 4, so over both scripts
        // runs holds only 1 and 3.
        assertEquals(CommandStatus.ABORTED, run("record 3\nrecord 4").getStatus());
        assertEquals(2, runs.size());
    }

    @Test
    public void scriptFileResumesAfterLastRecordedLineAndResetsAtEnd() {
        // Kept in an array so the anonymous store can change it.
        final int[] version = {0};
        final VersionStore progress = new VersionStore() {
            public int getVersion() { return version[0]; }
            public void setVersion(int v) { version[0] = v; }
            public void reset() { version[0] = -1; }
            public void delete() { }
            public boolean acquire(String path) { return true; }
        };

        // Version 0 marks the first line as done, so only record next runs. Reaching the end calls
        // reset, which leaves -1.
        executor.execute(parser.parse("record done\nrecord next"), progress);

        assertEquals(1, runs.size());
        assertArrayEquals(new String[]{"next"}, runs.get(0));
        assertEquals(-1, version[0]);
    }
}
