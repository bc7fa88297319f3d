/*
 * Bound service through which an email agent app registers with this device client over binder.
 * onBind hands out one shared stub, and each registration call first checks the caller's UID
 * against a list of accepted package signing certificates. A registration that is not yet a reply
 * is marked as a reply, stamped with the client name and sent back to the agent on a worker
 * thread. A registration that is already a reply is stored in static state guarded by
 * REGISTRATION_LOCK, which wakes any thread blocked in syncRegistrationResult. Fields are injected
 * in onCreate, so the stub depends on that having run.
 */
package com.garravel.android.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.certificate.CallerVerificationException;
import net.quaritor.mobicontrol.certificate.CallerVerificationService;
import net.quaritor.mobicontrol.email.commands.NitrodeskAgentClient;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

/***************************************
 * This class implements the various functions required for connecting NitroDesk Client to MobiControl Server.
 */

public class MCNitroDeskClientService extends Service {
    /**
     * Decides from the calling UID and a signature matcher whether a caller may register; see
     * validatePackageName.
     */
    @Inject
    private CallerVerificationService callerVerificationService;
    /**
     * Client used to call back into the agent when the registration reply is sent.
     */
    @Inject
    NitrodeskAgentClient nitrodeskExchangeManager;
    @Inject
    LogDispatcher logger;

    /**
     * Written into the reply's client name so the agent can tell which side answered.
     */
    public static final String MDM_CLIENT_NAME = "SOTI";

    /**
     * A single stub instance serves every bind; its methods run on binder threads, so the shared
     * registration state is reached only through the lock-guarded static methods.
     */
    private final IMDMClientService.Stub mBinder = new IMDMClientService.Stub() {

        @Override
        public ServiceResponse doRegister(RegisterRequest request) {

            logger.debugf("[MCNitroDeskClientService][doRegister] Received Registration call from %s", request.agentPackageName);

            // getCallingUid is read inside the incoming binder call, where it identifies the
            // remote process that made this transaction.
            int callingUID = getCallingUid();

            ServiceResponse response;

            // An unverified caller gets FAILURE_AUTH, and its request is neither answered nor
            // recorded.
            if (validatePackageName(callingUID)) {

                response = new ServiceResponse(ServiceResponse.SUCCESS, "Registration done");

                logger.debug("[MCNitroDeskClientService][doRegister] Signature validated");

                // An isResponse of 0 means the agent started registration, so a reply is built
                // from the same request; any other value means this is the agent's reply to our
                // own request, which completes a pending syncRegistrationResult.
                if (request.isResponse == 0) {

                    // setting this to 1 tells the other side that
                    // this Reg Request is actually a Reply to that Request.
                    request.isResponse = 1;
                    request.clientName = MDM_CLIENT_NAME;

                    // doRegister returns SUCCESS before the reply is actually sent; a
                    // RemoteException while sending is only logged on the worker thread.
                    sendResponse(request);
                } else {
                    MCNitroDeskClientService.notifyRegistrationComplete(request);
                }
            } else {
                logger.debug("[MCNitroDeskClientService][doRegister] Signature validation failed");
                response = new ServiceResponse(ServiceResponse.FAILURE_AUTH, "Signature check failed");
            }

            return response;
        }

        @Override
        public ServiceResponse configComplete(String configXml) throws RemoteException {

            // Always reports SUCCESS; the configuration XML is only logged.
            ServiceResponse response = new ServiceResponse(ServiceResponse.SUCCESS, "Configuration complete request");

            logger.debugf("[MCNitroDeskClientService][configComplete] Configuration completed :%s", configXml);

            return response;
        }

        @Override
        public ServiceResponse doCommand(String item) throws RemoteException {
            // not implemented
            return null;
        }

        @Override
        public ServiceResponse requestConfig() {
            // Always answers FAILURE_OTHERS; no configuration is returned to the caller.
            ServiceResponse response = new ServiceResponse(ServiceResponse.FAILURE_OTHERS, "Request Configuration request");

            logger.debug("[MCNitroDeskClientService][requestConfig] request Config received.");
            return response;
        }

        // Sends the registration reply back to the agent on a separate thread.
        private void sendResponse(final RegisterRequest request) {
            new Thread() {
                public void run() {
                    try {
                        logger.debug("[MCNitroDeskClientService][doRegister] send back registration response");
                        nitrodeskExchangeManager.register(request);
                    } catch (RemoteException e) {
                        logger.errorWithCause("[MCNitroDeskClientService][doRegister] error :", e);
                    }
                }
            }.start();
        }
    };

    /**
     * Milliseconds that syncRegistrationResult waits for a reply: 10000 ms, i.e. 10 seconds.
     */
    private static final long SERVICE_REGISTRATION_TIMEOUT = 10000;
    /**
     * Last registration reply received; null means none has arrived since syncRegistrationResult
     * last cleared it.
     */
    private static RegisterRequest _reg;
    private static final Object REGISTRATION_LOCK = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        logger.debug("[MCNitroDeskClientService][onBind] Received Client service BIND request");
        return this.mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.getInjector().injectMembers(this);
    }

    /**
     * Returns true only when the verification service accepts the UID with the signature matcher.
     * A CallerVerificationException is logged and treated as a rejection rather than propagated to
     * the binder caller.
     */
    protected boolean validatePackageName(int callerUid) {
        try {
            return callerVerificationService.isCallerAllowed(callerUid, packageSignatureValidator());
        } catch (CallerVerificationException e) {
            logger.errorWithCause("[MCNitroDeskClientService][validatePackageName] caller verification failed", e);
            return false;
        }
    }

    /**
     * Accepted signing certificates as hex strings, uppercased once at class load. A caller
     * matches only if StringUtils.toHex yields exactly the same uppercase text for its signature
     * bytes.
     */
    static final Set<String> NITRODESK_SIGNATURES = ImmutableSet.of(
            "30820261308201caa0030201020204491b2bc8300d06092a864886f70d01010505003075310b3009060355040613025553310b3009060355040813025741311230100603550407130953616d6d616d69736831173015060355040a130e4e6974726f4465736b20496e632e31123010060355040b13094e6974726f4465736b311830160603550403130f476f757468616d2053756b756d6172301e170d3038313131323139313732385a170d3336303333303139313732385a3075310b3009060355040613025553310b3009060355040813025741311230100603550407130953616d6d616d69736831173015060355040a130e4e6974726f4465736b20496e632e31123010060355040b13094e6974726f4465736b311830160603550403130f476f757468616d2053756b756d617230819f300d06092a864886f70d010101050003818d00308189028181008535551585ada20a71a43666317eb36e1839e5ad6887a386c19f59463f93608a691e556f9e1574283bf64b2ad192b171b012454130bc38b4df89caab76acf0eb76aaf15d92e119a20595674c8230279b2bfa6d658c78100d2c7302317d55017338d1da96febd2bd7241dfedd8c5c5e2c67fadebdf834b644d77567f8b0a4f5830203010001300d06092a864886f70d01010505000381810035a3c093d701f66604b662efb71e2266e7865c92b2528440b84de23dd3caa31332c78162781c9bb8afef2c0331725adb6fc6c5ea401adfaa16f84c3758a19620183eb6fd77c769e73ee6dc186f85a48751a6558666e80e79aaf2de9201feda52d1f08270984124e82a53d81e614c65ac01a767b47774f41b6b633556b3783b73"
                    .toUpperCase(),
            "308201e53082014ea00302010202044bfb593f300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3130303532353034353934335a170d3131303532353034353934335a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100b9b49b228fe17344704902ac19d927d59b240f5fc0ca4cd94349ef7e0ec2ffff129fd55661905425bbed9f645937ff648a67199fc6997c1fe7cf8d44bdb935bdd220e98ea6f4cecb314775a18aed495d7774bcc373773d83ac77635d301c725f9556d8e057c385d43bcfa2f4ef78e31d7db21dcc6b427a65ef041e1ff4243eb30203010001300d06092a864886f70d0101050500038181002923559617c392b025c6ad0b8c0737899fb2be7b7f9cc196165ec9a6ac1d05881e62b2e92aaa9fdd89fe72877b2028a03b5597132c1d1d72866a739674df1461883b6ff7196915918576d1c7c6b861d79eb5663715bc7c84789b56145b8df3bd124e593ba905dff153b74d98620f23897863f05faf66bb6cc8384cdcee694085"
                    .toUpperCase());

    @SuppressWarnings("boxing")
    private static Matcher2<byte[]> packageSignatureValidator() {
        return new Matcher2<byte[]>() {

            @Override
            public Boolean f(byte[] packageSignature) {
                return NITRODESK_SIGNATURES.contains(StringUtils.toHex(packageSignature));
            }
        };
    }

    /**
     * Blocks for up to SERVICE_REGISTRATION_TIMEOUT waiting for notifyRegistrationComplete and
     * returns whether a reply was stored. Because _reg is cleared first, a reply stored before
     * this call does not count. A timeout or interrupt with no stored reply gives false.
     */
    public static boolean syncRegistrationResult(LogDispatcher logger) {

        logger.debug("[MCNitroDeskClientService][syncRegistrationResult] waiting registration result ...");

        synchronized (REGISTRATION_LOCK) {
            try {
                // reset the previous registration result
                _reg = null;
                // wait releases the lock, so notifyRegistrationComplete can take it and store the
                // reply; the lock is held again before _reg is read below.
                REGISTRATION_LOCK.wait(SERVICE_REGISTRATION_TIMEOUT);
            } catch (InterruptedException ie) {
                logger.errorf("[MCNitroDeskClientService][syncRegistrationResult] error : [%s]", ie.getMessage());
            }
            // Return the result of the registration attempt.
            logger.debugf("[MCNitroDeskClientService][syncRegistrationResult] Success = [%s]", _reg != null);
            return _reg != null;
        }
    }

    /**
     * Stores the reply and wakes every thread waiting in syncRegistrationResult. doRegister calls
     * it when the agent's reply arrives.
     */
    public static void notifyRegistrationComplete(RegisterRequest reg) {
        synchronized (REGISTRATION_LOCK) {
            _reg = reg;
            REGISTRATION_LOCK.notifyAll();
        }
    }

    /**
     * Returns the last stored reply, or null if none has arrived since the last reset. The read
     * takes the lock so that a concurrent store is seen.
     */
    public static RegisterRequest getServerRegistry() {
        synchronized (REGISTRATION_LOCK) {
            return _reg;
        }
    }
}
