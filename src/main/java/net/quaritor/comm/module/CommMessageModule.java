/*
 * Abstract Guice module that wires the communication layer. It maps each message-type integer to a
 * MessageFactory in a map annotated CommMessageProviders, and to a handler through the binder
 * returned by BindingModule's getMessageHandlerBinder. It maps each ConnectionState to the
 * StateFactory used for it, and binds the connection-event handler map that the subclass fills. It
 * also binds the state machine, message channel, settings, CommunicationManager and
 * WakeLockManager, mostly as singletons. Subclasses supply addConnectionHandlers and may override
 * the two message bind methods; after calling super they reach the same MapBinders through the
 * getters.
 */
package net.quaritor.comm.module;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.message.BaseMessageHandler;
import net.quaritor.message.Message2;
import net.quaritor.comm.ConfigMessage;
import net.quaritor.message.ConnectionEvent;
import net.quaritor.comm.ControlMessage;
import net.quaritor.comm.GenericMessage;
import net.quaritor.comm.InfoMessage;
import net.quaritor.comm.ReplyMessage;
import net.quaritor.comm.RequestMessage;
import net.quaritor.comm.SettingsMessage;
import net.quaritor.message.FileBlockMessage;
import net.quaritor.message.FileInfoMessage;
import net.quaritor.message.ProviderCommMessage;
import net.quaritor.message.ScheduledCommMessage;
import net.quaritor.message.ScriptCommMessage;
import net.quaritor.message.StatusCommMessage;
import net.quaritor.message.StatusMessage;
import net.quaritor.message.TaskCommMessage;
import net.quaritor.message.TaskMessage;
import net.quaritor.message.schedule.ConnectionModeSettings;
import net.quaritor.message.schedule.ConnectionScheduleItemParser;
import net.quaritor.message.schedule.ConnectionScheduleManager;
import net.quaritor.comm.CommunicationManager;
import net.quaritor.comm.WakeLockManager;
import net.quaritor.comm.connection.io.ConnectionContext;
import net.quaritor.connection.io.DefaultConnectionState;
import net.quaritor.connection.io.MessageDecoder;
import net.quaritor.connection.io.SocketConnectionFactory;
import net.quaritor.connection.io.WireMessageDecoder;
import net.quaritor.messaging.ChannelMessageQueue;
import net.quaritor.messaging.IdleTimeoutMonitor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.MessageQueue;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.connection.provider.ConnectionFactoryProvider;
import net.quaritor.connection.provider.LegacySessionProvider;
import net.quaritor.connection.provider.ProtocolSecureSessionProvider;
import net.quaritor.connection.provider.ProtocolSessionProvider;
import net.quaritor.connection.provider.SecureSessionProvider;
import net.quaritor.connection.provider.SessionProvider;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.MobiControlStateMachine;
import net.quaritor.statemachine.StateFactory;
import net.quaritor.statemachine.StateFactoryMap;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.connection.state.DisconnectingState;
import net.quaritor.connection.state.GeneralizedStateFactory;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.LoggingSettings;
import net.quaritor.comm.factory.BasicMessageFactory;
import net.quaritor.comm.factory.FileMessageFactory;
import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.comm.factory.ReflectiveMessageFactory;
import net.quaritor.comm.factory.ReportMessageFactory;
import net.quaritor.comm.factory.ScheduledMessageFactory;
import net.quaritor.comm.factory.ScriptMessageFactory;
import net.quaritor.comm.factory.SingletonMessageFactory;
import net.quaritor.comm.factory.TaskMessageFactory;
import net.quaritor.message.handler.AsyncMessageHandler;
import net.quaritor.comm.handler.ConfigHandler;
import net.quaritor.message.handler.FileBlockHandler;
import net.quaritor.message.handler.FileInfoHandler;
import net.quaritor.message.handler.IncomingMessageProcessor;
import net.quaritor.comm.handler.InfoHandler;
import net.quaritor.comm.handler.Message2Handler;
import net.quaritor.message.handler.PassThroughHandler;
import net.quaritor.comm.handler.SessionHandler;
import net.quaritor.comm.handler.SettingsHandler;
import net.quaritor.comm.handler.TaskHandler;
import net.quaritor.mobicontrol.content.ContentHandler;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.lbs.LocationClient;

import net.quaritor.mobicontrol.CommMessageProviders;

public abstract class CommMessageModule extends BindingModule {
  /**
   * Set only by bindMessageProviders, so getMessageProviderBinder returns null before configure
   * runs. It also stays null if an override skips super.
   */
  private MapBinder<Integer, MessageFactory> messageProviderBinder;
  /**
   * Set only by bindMessageHandlers, so getMessageHandlerBinder2 returns null until that has run.
   */
  private MapBinder<Integer, LocationClient> messageHandlerBinder;

  @Override
  protected void configure() {
    // Both message binders exist before addConnectionHandlers is called, so a subclass can already
    // reach them through the getters inside that callback.
    bindMessageHandlers();
    bindMessageProviders();
    bindConnectionStateProviders();
    // A fresh map is built on each configure run. Because it is bound with toInstance, the
    // injected Map is this very object. A key put twice keeps the last class.
    Map<ConnectionEvent, Class<? extends BaseMessageHandler>> eventHandlers = new HashMap<>();
    addConnectionHandlers(eventHandlers);
    // The anonymous TypeLiteral keeps the full generic type, so injection points asking for
    // Map<ConnectionEvent, Class<? extends BaseMessageHandler>> match this binding; a raw Map key
    // would not.
    bind(new TypeLiteral<Map<ConnectionEvent, Class<? extends BaseMessageHandler>>>() {
    }).toInstance(eventHandlers);
    // Every ConnectionContext injection resolves to the one DefaultConnectionState instance per
    // injector.
    bind(ConnectionContext.class).to(DefaultConnectionState.class).in(Singleton.class);
    bind(ConnectionConfig.class).in(Singleton.class);
    bind(ConnectionSettings.class).in(Singleton.class);
    bind(ConnectionModeSettings.class).in(Singleton.class);
    bind(SocketConnectionFactory.class).in(Singleton.class);
    bind(LoggingSettings.class).in(Singleton.class);

    // CommunicationManager's StateMachine constructor parameter resolves through this binding to
    // MobiControlStateMachine.
    bind(StateMachineHost.class).to(MobiControlStateMachine.class).in(Singleton.class);
    bind(StateMachine.class).to(MobiControlStateMachine.class).in(Singleton.class);

    // The device-info messages that CommunicationManager enqueues go to the ChannelMessageQueue
    // bound here.
    bind(MessageChannel.class).to(ChannelMessageQueue.class).in(Singleton.class);

    // These two bindings have no scope, so each injection point gets a new SynchronousMessageQueue
    // or WireMessageDecoder.
    bind(MessageQueue.class).to(SynchronousMessageQueue.class);
    bind(MessageDecoder.class).to(WireMessageDecoder.class);

    bind(IdleTimeoutMonitor.class).in(Singleton.class);
    // One CommunicationManager per injector keeps addListener registrations on the same instance
    // that receives state-change messages.
    bind(CommunicationManager.class).in(Singleton.class);
    bind(ConnectionScheduleManager.class).in(Singleton.class);
    bind(ConnectionScheduleItemParser.class).in(Singleton.class);
    // One WakeLockManager per injector means one wakeLockHeld flag and one wake lock object shared
    // by all callers.
    bind(WakeLockManager.class).in(Singleton.class);
  }

  /**
   * Returns the handler binder field, which stays null until bindMessageHandlers has run.
   */
  public MapBinder<Integer, LocationClient> getMessageHandlerBinder2() {
    return messageHandlerBinder;
  }

  public MapBinder<Integer, MessageFactory> getMessageProviderBinder() {
    return messageProviderBinder;
  }

  /**
   * The StateFactoryMap annotation keeps this Map<ConnectionState, StateFactory> apart from other
   * maps of the same type. Only these seven states get an entry, so any other state has no factory
   * in the injected map.
   */
  private MapBinder<ConnectionState, StateFactory> bindConnectionStateProviders() {
    MapBinder<ConnectionState, StateFactory> connectionStateFactoryMapBinder =
        MapBinder.newMapBinder(binder(), ConnectionState.class, StateFactory.class, StateFactoryMap.class);

    // These provider bindings have no scope, so Guice calls the provider again each time the map
    // is provisioned.
    connectionStateFactoryMapBinder.addBinding(ConnectionState.DISCONNECTED).toProvider(ConnectionFactoryProvider.class);
    connectionStateFactoryMapBinder.addBinding(ConnectionState.CONNECTING).toProvider(SecureSessionProvider.class);
    connectionStateFactoryMapBinder.addBinding(ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER).toProvider(ProtocolSecureSessionProvider.class);
    connectionStateFactoryMapBinder.addBinding(ConnectionState.CONNECTED).toProvider(SessionProvider.class);
    connectionStateFactoryMapBinder.addBinding(ConnectionState.ENROLLING).toProvider(ProtocolSessionProvider.class);
    // DISCONNECTING instead uses one factory object, built once while the module is configured and
    // shared by every provision of the map.
    connectionStateFactoryMapBinder.addBinding(ConnectionState.DISCONNECTING).toInstance(GeneralizedStateFactory.create(DisconnectingState.class));
    connectionStateFactoryMapBinder.addBinding(ConnectionState.ENROLLED).toProvider(LegacySessionProvider.class);

    return connectionStateFactoryMapBinder;
  }

  protected void bindMessageProviders() {
    // The CommMessageProviders annotation separates this Map<Integer, MessageFactory> from any
    // unannotated map of the same types. Keys are each message class's TYPE constant. Guice
    // rejects two entries for one key in a MapBinder unless duplicates are permitted.
    messageProviderBinder = MapBinder.newMapBinder(binder(), Integer.class, MessageFactory.class, CommMessageProviders.class);
    // Types 1, 23, 24, 34 and 82 get a factory here but no handler in bindMessageHandlers.
    // Every handler id there has a factory here.
    messageProviderBinder.addBinding(RequestMessage.TYPE).toInstance(ReflectiveMessageFactory.of(RequestMessage.class));
    // This is the same factory class that CommunicationManager calls to build device-info
    // messages.
    messageProviderBinder.addBinding(ScheduledCommMessage.TYPE).to(ScheduledMessageFactory.class);
    messageProviderBinder.addBinding(StatusMessage.TYPE).toInstance(ReflectiveMessageFactory.of(StatusMessage.class));
    messageProviderBinder.addBinding(TaskMessage.TYPE).toInstance(ReflectiveMessageFactory.of(TaskMessage.class));
    messageProviderBinder.addBinding(ReplyMessage.TYPE).toInstance(ReflectiveMessageFactory.of(ReplyMessage.class));
    messageProviderBinder.addBinding(ScriptCommMessage.TYPE).to(ScriptMessageFactory.class);
    messageProviderBinder.addBinding(Message2.TYPE).toInstance(ReflectiveMessageFactory.of(Message2.class));
    messageProviderBinder.addBinding(ProviderCommMessage.TYPE).to(SingletonMessageFactory.class);
    messageProviderBinder.addBinding(FileBlockMessage.TYPE).to(FileMessageFactory.class);
    messageProviderBinder.addBinding(FileInfoMessage.TYPE).to(ReportMessageFactory.class);
    messageProviderBinder.addBinding(TaskCommMessage.TYPE).to(TaskMessageFactory.class);
    messageProviderBinder.addBinding(ConfigMessage.TYPE).toInstance(ReflectiveMessageFactory.of(ConfigMessage.class));
    messageProviderBinder.addBinding(GenericMessage.TYPE).toInstance(ReflectiveMessageFactory.of(GenericMessage.class));
    messageProviderBinder.addBinding(StatusCommMessage.TYPE).to(BasicMessageFactory.class);
    messageProviderBinder.addBinding(InfoMessage.TYPE).toInstance(ReflectiveMessageFactory.of(InfoMessage.class));
    messageProviderBinder.addBinding(ControlMessage.TYPE).toInstance(ReflectiveMessageFactory.of(ControlMessage.class));
    messageProviderBinder.addBinding(SettingsMessage.TYPE).toInstance(ReflectiveMessageFactory.of(SettingsMessage.class));
  }

  protected void bindMessageHandlers() {
    // The handler binder comes from the base BindingModule rather than a newMapBinder call here,
    // so its key type and annotation are set there.
    messageHandlerBinder = getMessageHandlerBinder();
    // Each handler is a singleton, so one object serves every message of its type for the
    // injector's lifetime, and any state it keeps carries across messages.
    messageHandlerBinder.addBinding(ScheduledCommMessage.TYPE).to(SessionHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(TaskMessage.TYPE).to(AsyncMessageHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(TaskCommMessage.TYPE).to(TaskHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(FileInfoMessage.TYPE).to(FileInfoHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(ConfigMessage.TYPE).to(ConfigHandler.class).in(Singleton.class);
    // GenericMessage.TYPE is the same id for which WakeLockManager skips the wake lock unless the
    // full setting is on.
    messageHandlerBinder.addBinding(GenericMessage.TYPE).to(PassThroughHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(FileBlockMessage.TYPE).to(FileBlockHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(StatusCommMessage.TYPE).to(ContentHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(InfoMessage.TYPE).to(InfoHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(Message2.TYPE).to(Message2Handler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(SettingsMessage.TYPE).to(SettingsHandler.class).in(Singleton.class);
    messageHandlerBinder.addBinding(ProviderCommMessage.TYPE).to(IncomingMessageProcessor.class).in(Singleton.class);
  }

  /**
   * The map is bound as soon as this returns, so entries must be added within this call. Each
   * entry sends a ConnectionEvent to the handler class that processes it.
   */
  protected abstract void addConnectionHandlers(Map<ConnectionEvent, Class<? extends BaseMessageHandler>> connectionEventHandlers);
}
