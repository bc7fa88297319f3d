/*
 * Stand-in for the deployment server. The real server commands other machines and is not rebuilt
 * here; this plain stand-in listens on loopback, speaks the agent's framing with the project's own
 * message classes, accepts one agent at a time, prints what the agent sends, answers its device
 * info with a sync result and a device configuration (sent when the device is accepted or a
 * configuration is given), accepts feature status reports
 * with a reply (sync result 0), keeps the connection alive with echo messages and sends the scripts
 * it is given as server scripts (type 28). Remote control (PocketComm) frames are read and printed.
 *
 * Run: java net.quaritor.deployment.StandInServer [script-file]
 * Settings (system properties): deploymentServer.port (default 5494), deploymentServer.tls
 * (default false), deploymentServer.sync (sync result code, default 0), deploymentServer.config
 * (device configuration as a parameter string, e.g. DeviceID="dev1";DeploySvr1="127.0.0.1:5494";),
 * deploymentServer.keepAlive (ms between echo messages, default 30000).
 * Without a file, each line of standard input is sent as one script.
 */
package net.quaritor.deployment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.quaritor.comm.ConfigMessage;
import net.quaritor.comm.GenericMessage;
import net.quaritor.comm.MessageHeader;
import net.quaritor.comm.ReplyMessage;
import net.quaritor.comm.RequestMessage;
import net.quaritor.comm.SettingsMessage;
import net.quaritor.connection.io.GuardedStream;
import net.quaritor.connection.io.WireProtocolChannel;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.message.FileBlockMessage;
import net.quaritor.message.FileInfoMessage;
import net.quaritor.message.LogMessageType;
import net.quaritor.message.NotifyMessage;
import net.quaritor.message.ProviderCommMessage;
import net.quaritor.message.StatusMessage;
import net.quaritor.message.TaskMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.pocketcomm.PocketCommMessage;

public class StandInServer implements Closeable {
    public static final int DEVICE_INFO = 22;
    public static final int FEATURE_STATUS = 36;
    private static final char[] PASSWORD = "standin".toCharArray();

    private final LogDispatcher log = new LogDispatcher(Collections.emptyList());
    private final Environment2 samePaths = (Environment2) Proxy.newProxyInstance(Environment2.class.getClassLoader(),
            new Class<?>[]{Environment2.class}, (proxy, method, args) -> args == null ? null : args[0]);
    private final BlockingQueue<CommMessage> received = new LinkedBlockingQueue<>();
    private final PrintStream out;
    private final int syncResult;
    private final String config;
    private final long keepAliveMillis;
    private final ServerSocket serverSocket;
    private volatile WireProtocolChannel channel;
    private volatile Socket agent;
    private int sequence;

    public StandInServer(int port, boolean tls, int syncResult, String config, long keepAliveMillis, PrintStream out) throws IOException {
        this.out = out;
        this.syncResult = syncResult;
        this.config = config;
        this.keepAliveMillis = keepAliveMillis;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        serverSocket = tls ? createTlsContext().getServerSocketFactory().createServerSocket(port, 1, loopback)
                : new ServerSocket(port, 1, loopback);
    }

    /**
     * The server built from the deploymentServer.* system properties.
     */
    public static StandInServer fromSettings(PrintStream out) throws IOException {
        return new StandInServer(Integer.getInteger("deploymentServer.port", 5494),
                Boolean.getBoolean("deploymentServer.tls"),
                Integer.getInteger("deploymentServer.sync", 0),
                System.getProperty("deploymentServer.config", ""),
                Long.getLong("deploymentServer.keepAlive", 30000L), out);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Accepts agents on a daemon thread, one after the other.
     */
    public StandInServer start() {
        Thread acceptor = new Thread(this::acceptLoop, "StandInServer");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread keepAlive = new Thread(this::keepAliveLoop, "StandInServer-keepalive");
        keepAlive.setDaemon(true);
        keepAlive.start();
        out.println("[server] listening on 127.0.0.1:" + getPort());
        return this;
    }

    /**
     * The next message the agent sent, or null after the timeout.
     */
    public CommMessage take(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The next message of the given type the agent sent; others before it are dropped.
     */
    public CommMessage take(int type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        CommMessage message;
        do {
            message = take(Math.max(1, end - System.currentTimeMillis()));
        } while (message != null && message.getType() != type);
        return message;
    }

    public boolean isAgentConnected() {
        return agent != null && !agent.isClosed();
    }

    public void sendScript(String script) throws IOException {
        TaskMessage task = new TaskMessage(log);
        task.setScript(script);
        task.requestStatusReport(true);
        send(task);
    }

    /**
     * Sends the whole file as one server script.
     */
    public void sendScriptFile(String file) throws IOException {
        sendScript(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
    }

    public synchronized void send(CommMessage message) throws IOException {
        WireProtocolChannel current = channel;
        if (current == null) {
            out.println("[server] no agent connected, not sent: " + message);
            return;
        }
        if (!message.isReplyPrepared()) {
            message.setSequenceId(++sequence);
        }
        WireBuffer buffer = new WireBuffer();
        message.writeTo(buffer);
        current.writePacket(buffer);
        out.println("[server] ==> " + message);
    }

    /**
     * Closes the agent's connection; the server goes on listening.
     */
    public void disconnectAgent() throws IOException {
        Socket current = agent;
        if (current != null) {
            current.close();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        disconnectAgent();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                out.println("[server] agent connected from " + socket.getRemoteSocketAddress());
                agent = socket;
                channel = new WireProtocolChannel(streamOf(socket));
                WireBuffer packet;
                while ((packet = channel.readPacket()) != null) {
                    onPacket(packet);
                }
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    out.println("[server] agent connection ended: " + e);
                }
            } finally {
                channel = null;
            }
        }
    }

    private void keepAliveLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Thread.sleep(keepAliveMillis);
                if (channel != null) {
                    send(new GenericMessage(log));
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                out.println("[server] keep-alive failed: " + e);
            }
        }
    }

    private void onPacket(WireBuffer packet) throws IOException {
        if (PocketCommMessage.peekLength(packet.getBytes(), 0, packet.getLimit()) > 0) {
            PocketCommMessage frame = new PocketCommMessage(log);
            frame.receive(packet);
            out.println("[server] <== " + frame);
            received.add(frame);
            return;
        }
        MessageHeader header = new MessageHeader(log);
        if (!header.hasValidSignature(packet)) {
            out.println("[server] <== " + packet.getLimit() + " bytes that are not a message");
            return;
        }
        CommMessage message = decoderFor(header.getMessageType());
        packet.rewind();
        message.loadFrom(packet);
        message.postLoad(message.getPayload());
        out.println("[server] <== " + message);
        received.add(message);
        if (message.getType() == DEVICE_INFO && !message.isReplyPrepared()) {
            answerDeviceInfo(message);
        } else if (message.getType() == FEATURE_STATUS) {
            ReplyMessage accepted = new ReplyMessage(log);
            accepted.prepareReply();
            accepted.setMessageState(0);
            send(accepted);
        }
    }

    private void answerDeviceInfo(CommMessage deviceInfo) throws IOException {
        deviceInfo.prepareReply();
        deviceInfo.setMessageState(syncResult);
        send(deviceInfo);
        if (syncResult == 0 || !config.isEmpty()) {
            RequestMessage configuration = new RequestMessage(log);
            configuration.getParameters().parse(config);
            send(configuration);
        }
    }

    private CommMessage decoderFor(int type) {
        switch (type) {
            case StatusMessage.TYPE:
                return new StatusMessage(log);
            case GenericMessage.TYPE:
                return new GenericMessage(log);
            case ConfigMessage.TYPE:
                return new ConfigMessage(log);
            case RequestMessage.TYPE:
                return new RequestMessage(log);
            case SettingsMessage.TYPE:
                return new SettingsMessage(log);
            case FileBlockMessage.TYPE:
                return new FileBlockMessage(log, samePaths);
            case FileInfoMessage.TYPE:
                return new FileInfoMessage(log, samePaths);
            case NotifyMessage.TYPE:
                return new NotifyMessage(log, "", "", null, LogMessageType.EVENT_LOG);
            case ProviderCommMessage.TYPE:
                return new ProviderCommMessage(log);
            default:
                return new CommMessage(log, type);
        }
    }

    private static GuardedStream streamOf(Socket socket) throws IOException {
        final InputStream input = socket.getInputStream();
        final OutputStream output = socket.getOutputStream();
        return new GuardedStream() {
            @Override
            public int read(byte[] buffer, int offset, int amount) throws IOException {
                return input.read(buffer, offset, amount);
            }

            @Override
            public void close() throws IOException {
                socket.close();
            }

            @Override
            public void write(byte[] buffer, int offset, int amount) throws IOException {
                output.write(buffer, offset, amount);
                output.flush();
            }
        };
    }

    /**
     * The self-signed certificate of the TLS server, which an agent may import as root.
     */
    public static X509Certificate certificate() throws IOException {
        try {
            return (X509Certificate) keyStore().getCertificate("server");
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext createTlsContext() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore(), PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * A self-signed certificate for 127.0.0.1, made once with the JDK's keytool.
     */
    private static KeyStore keyStore() throws IOException {
        File store = new File(System.getProperty("java.io.tmpdir"), "standin-server.p12");
        try {
            if (!store.exists()) {
                String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                        "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin",
                        "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "3650")
                        .redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, PASSWORD);
            }
            return keyStore;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = fromSettings(System.out).start();
        if (args.length > 0) {
            while (!server.isAgentConnected()) {
                Thread.sleep(200);
            }
            server.sendScriptFile(args[0]);
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                server.sendScript(line);
            }
        }
        Thread.currentThread().join();
    }
}
