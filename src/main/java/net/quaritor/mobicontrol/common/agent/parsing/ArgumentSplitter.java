package net.quaritor.mobicontrol.common.agent.parsing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration.TaskExpander;

/**
 * Argument splitter splits the given task into multiple ones according to its arguments.
 * The task arguments are assumed to follow this format:
 * first and second argument: kept in every generated task
 * third argument : the number of tasks to generate (if it is not a number, it is itself the only repeated argument)
 * next arguments: one repeated argument per generated task
 * rest: trailing arguments appended to every generated task
 */
public class ArgumentSplitter implements TaskExpander {
    /**
     * Example: args a, b, 2, x, y, t give tasks (a, b, x, t) and (a, b, y, t). With a, b, x, t the
     * third arg is not numeric, so one task (a, b, x, t) results. A count of zero or less yields
     * no tasks.
     */
    @Override
    public List<Task> expand(Task task) {
        String[] args = task.getArgs();
        List<String> firstTwoArgs = firstTwoArgs(args);
        List<String> trailingArgs = extractTrailingArgs(args);
        List<String> repeatedArgs = extractRepeatedArgs(args);

        List<Task> tasks = new ArrayList<>();

        for (String arg : repeatedArgs) {
            List<String> newArgs = new ArrayList<>();
            newArgs.addAll(firstTwoArgs);
            newArgs.add(arg);
            newArgs.addAll(trailingArgs);
            tasks.add(new Task(task.getKickoffType(), newArgs.toArray(new String[newArgs.size()])));
        }

        return tasks;
    }

    private List<String> firstTwoArgs(String[] args) {
        // Fewer than two args throws ArrayIndexOutOfBoundsException here. With exactly two, the
        // repeated-arg loop throws instead.
        return Arrays.asList(args[0], args[1]);
    }

    private List<String> extractTrailingArgs(String[] args) {
        int count;
        try {
            // Must parse args[2] exactly as extractRepeatedArgs does. A numeric count skips 3 +
            // count args; otherwise only the single arg at index 2 is skipped.
            count = Integer.parseInt(args[2]);
        } catch (Exception e) {
            count = 0;
        }
        int endIndex = 3 + count;
        List<String> repeats = new ArrayList<>();
        for (int i = endIndex; i < args.length; i++) {
            repeats.add(args[i]);
        }
        return repeats;
    }

    private List<String> extractRepeatedArgs(String[] args) {
        int count;
        int startIndex = 2;
        try {
            count = Integer.parseInt(args[2]);
            startIndex = 3;
        } catch (Exception e) {
            count = 1;
        }
        List<String> repeats = new ArrayList<>();
        // A count larger than the args that follow throws ArrayIndexOutOfBoundsException.
        for (int i = startIndex; i < startIndex + count; i++) {
            repeats.add(args[i]);
        }
        return repeats;
    }
}
