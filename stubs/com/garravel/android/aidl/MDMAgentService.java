// Stand-in for the MDM agent service of the NitroDesk TouchDown mail app (com.garravel.android.aidl.MDMAgentService),
// another program on the device, which is not rebuilt. It speaks the agent side of IMDMAgentService: a
// registration is answered by a registration reply to the client's IMDMClientService, and of the XML
// commands it keeps the account of "configure" and the policies of "configure"/"setpolicies", answers
// "getpolicies" with them and its own device id, and drops both on "wipe".
package com.garravel.android.aidl;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDMAgentService extends Service {
    private static final String TAG = "MDMAgentService";
    private static final Pattern TYPE = Pattern.compile("<Command type='(\\w+)'");
    private static final Pattern CONFIGURE = Pattern.compile("<Configure ([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)='([^']*)'");
    private static final Pattern POLICIES = Pattern.compile("(?s)<Policies>(.*?)</Policies>");
    private static final String[] ACCOUNT_FIELDS = {"server", "userid", "email", "domain"};

    private final String deviceId = "TD" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final Map<String, String> account = new LinkedHashMap<>();
    private String policies = "";

    private final IMDMAgentService.Stub binder = new IMDMAgentService.Stub() {
        @Override
        public ServiceResponse doRegister(final RegisterRequest request) {
            if (request.isResponse == 0) {
                reply(request);
            }
            return new ServiceResponse(ServiceResponse.SUCCESS, "Registered");
        }

        @Override
        public ServiceResponse doCommand(final String command) {
            final Matcher type = TYPE.matcher(command);
            final String name = type.find() ? type.group(1) : "";
            synchronized (account) {
                switch (name) {
                    case "configure":
                        configure(command);
                        return new ServiceResponse(ServiceResponse.SUCCESS, "Configured");
                    case "setpolicies":
                        final Matcher set = POLICIES.matcher(command);
                        policies = set.find() ? set.group(1) : policies;
                        return new ServiceResponse(ServiceResponse.SUCCESS, "Policies set");
                    case "getpolicies":
                        final StringBuilder answer = new StringBuilder("<Policies deviceid='").append(deviceId).append('\'');
                        for (final String field : ACCOUNT_FIELDS) {
                            if (account.containsKey(field)) {
                                answer.append(' ').append(field).append("='").append(account.get(field)).append('\'');
                            }
                        }
                        return new ServiceResponse(ServiceResponse.SUCCESS, answer.append('>').append(policies).append("</Policies>").toString());
                    case "wipe":
                        account.clear();
                        policies = "";
                        return new ServiceResponse(ServiceResponse.SUCCESS, "Wiped");
                    default:
                        return new ServiceResponse(ServiceResponse.FAILURE_OTHERS, "Unknown command " + name);
                }
            }
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    private void configure(final String command) {
        final Matcher configure = CONFIGURE.matcher(command);
        if (configure.find()) {
            final Matcher attribute = ATTRIBUTE.matcher(configure.group(1));
            while (attribute.find()) {
                account.put(attribute.group(1), attribute.group(2));
            }
        }
        final Matcher given = POLICIES.matcher(command);
        if (given.find()) {
            policies = given.group(1);
        }
    }

    /** Answers a client's registration with a registration reply through the client's own service. */
    private void reply(final RegisterRequest request) {
        final RegisterRequest answer = new RegisterRequest();
        answer.agentPackageName = request.agentPackageName;
        answer.agentServiceClassName = request.agentServiceClassName;
        answer.clientPackageName = request.clientPackageName;
        answer.clientServiceClassName = request.clientServiceClassName;
        answer.clientName = request.clientName;
        answer.isResponse = 1;
        final Intent client = new Intent(request.clientName).setClassName(request.clientPackageName, request.clientServiceClassName);
        bindService(client, new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                try {
                    IMDMClientService.Stub.asInterface(service).doRegister(answer);
                } catch (RemoteException e) {
                    Log.w(TAG, "Registration reply failed", e);
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }
}
