package net.quaritor.connection.state;

import net.quaritor.statemachine.StateEvent;
import net.quaritor.statemachine.StateHandler;
import net.quaritor.statemachine.StateMachineException;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Common base class for the state handlers of the
 * ConnectionMachine.
 */
public abstract class BaseConnectionState implements StateHandler {
    /**
     * Format string for Fatal errors caused by unexpected states to handle an event.
     */
    public static final String UNEXPECTED_EVENT_FORMAT = "[%s] unexpected state to handle [%s] event";

    /**
     * Set when run() starts; null before that.
     */
    private Thread workerThread;
    private final StateMachineHost stateMachine;
    private final LogDispatcher logger;
    /**
     * Guards interruptWorker(): nothing is interrupted before run() starts, and only the first
     * call after that interrupts.
     */
    private boolean running =false;

    /**
     *
     * @param stateMachine Connection Machine
     */
    protected BaseConnectionState(final StateMachineHost stateMachine) {
        super();
        this.stateMachine = stateMachine;
        // The logger is fetched once here, so the state machine's context must be available at
        // construction.
        this.logger = stateMachine.getContext().getLogger();
    }

    /**
     * <p>
     *     run and assign the workThread to the running thread.
     *     then call the inner build block of states {@link #activate()}
     *     then call another activation by {@link #onActivateFinished()}
     * </p>
     */
    @Override
    public void run() {
        // Whatever thread calls run() becomes the worker that interruptWorker() interrupts.
        workerThread = Thread.currentThread();
        running=true;
        logger.debugf("[BaseConnectionMachineState][activate] state[%s] start", this.getClass().getSimpleName());
        // Both calls run on this same thread, and onActivateFinished() sees whatever activate()
        // left behind. In most subclasses it switches to the next state.
        activate();
        logger.debugf("[BaseConnectionMachineState][activate] state[%s] onActivateFinished()", this.getClass().getSimpleName());
        onActivateFinished();
        logger.debugf("[BaseConnectionMachineState][activate] state[%s] end", this.getClass().getSimpleName());

    }

    /**
     * The state's own work, run by {@link #run()} on the state thread.
     */
    public abstract void activate();

    /**
     * <p>
     *         to be implemented in the child states and to be activated from Outside onto the {@link #run()}
     * </p>
     */
    protected abstract void onActivateFinished();

    /**
     * Stops the worker of this state.
     */
    @Override
    public void stop() {
        interruptWorker();
    }

    /**
     *
     * <ul>
     * <li>if running is true: interrupt the workerThread</li>
     * <li>running= false </li>
     * </ul>
     */
    protected void interruptWorker()
    {
        if(running) {
            workerThread.interrupt();
            running = false;
        }
    }
    /**
     * <p>
     *     handle events as a state machine for state switching.
     * </p>
     *
     * @param event {@link StateEvent}
     */
    @Override
    public synchronized void handleEvent(final StateEvent event) {

        logger.info(
                String.format(
                        "[BaseConnectionMachineState][handleEvent] state[%s] event[%s] start",
                        this.getClass().getSimpleName(),
                        event));

        // Synchronized, so events on one state instance are handled one at a time. Any event
        // outside these three throws StateMachineException.
        switch (event) {

            case CONNECT:
                onConnect();
                break;
            case CONNECT_TO_ENROLLMENT:
                onConnectToEnrollment();
                break;
            case DISCONNECT:
                disconnect();
                break;
            default:
                throw new StateMachineException(
                        String.format("[BaseConnectionMachineState][handleEvent] Hey don't do this go and support this state across stateMachine!!! Invalid state [%s] StateEvent [%s]", this, event));
        }

        logger.info(
                String.format(
                        "[BaseConnectionMachineState] handle event state[%s] event[%s] end",
                        this.getClass().getSimpleName(),
                        event));
    }

    /**
     * get the Connection Machine by state
     * @return {@link StateMachineHost}
     */
    protected StateMachineHost getStateMachine() {
        return stateMachine;
    }

    /**
     * get the The logging object
     * @return  the {@link LogDispatcher} to be able to determine the status of logger
     */
    protected LogDispatcher getLogger() {
        return logger;

    }
    /**
     * Default for states that do not accept the event: a fatal log and no state change. The log
     * names the event as "CONNECTING".
     */
    protected void onConnect(){
        logger.fatal(String.format(UNEXPECTED_EVENT_FORMAT, getClass().getSimpleName(), "CONNECTING"));
    }

    protected void onConnectToEnrollment(){

        logger.fatal(String.format(UNEXPECTED_EVENT_FORMAT, getClass().getSimpleName(), "CONNECTING_TO_ENROLLMENT"));
    }

    protected void disconnect(){
        logger.fatal(String.format(UNEXPECTED_EVENT_FORMAT, getClass().getSimpleName(), "DISCONNECTING"));
    }
}
