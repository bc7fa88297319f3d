/*
 * Talks to the self-serve service over HTTP POST. fetchProfiles is synchronous: it posts a request
 * without a profile id, binds the XML answer to ProfileList and hands the profiles to
 * ProfileStorage. installProfile and removeProfile post a request that names the profile and leave
 * the answer to the caller's callback, without touching the stored profiles. Each call reads the
 * base URL from the settings again, so a changed SelfServe/Url takes effect at the next request.
 */
package net.quaritor.mobicontrol.selfserve.service;

import com.google.inject.Inject;
import com.leansoft.nano.XmlBinder;
import com.leansoft.nano.XmlBindingException;
import com.turbomanage.httpclient.AsyncCallback;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileList;
import net.quaritor.mobicontrol.selfserve.data.model.SelfServeRequest;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.webservice.HttpWebService;
import net.quaritor.mobicontrol.webservice.WebServiceException;

/**
 * The self-serve service of the deployment server, at the address of the setting SelfServe/Url:
 * POST {url}/profiles lists the device's profiles, {url}/install and {url}/remove ask for a
 * profile to be installed or removed. Requests and answers are XML.
 */
public class SelfServeService {
    static final StorageKey URL_KEY = StorageKey.create("SelfServe", "Url");

    private final HttpWebService webService;
    private final ProfileStorage storage;
    private final SettingsStorage settings;
    private final HardwareInfo hardwareInfo;
    private final LogDispatcher logger;

    @Inject
    public SelfServeService(final HttpWebService webService, final ProfileStorage storage, final SettingsStorage settings,
                            final HardwareInfo hardwareInfo, final LogDispatcher logger) {
        this.webService = webService;
        this.storage = storage;
        this.settings = settings;
        this.hardwareInfo = hardwareInfo;
        this.logger = logger;
    }

    /**
     * Asks the service for the device's profiles and keeps them in the profile storage.
     */
    public void fetchProfiles() throws SelfServeException {
        try {
            // Without a profile id, the listing request carries only the device id.
            final byte[] answer = webService.post(url("profiles"), request(null));
            storage.setProfiles(XmlBinder.read(ProfileList.class, answer).profile);
        } catch (WebServiceException e) {
            // Transport and XML errors both become SelfServeException with the cause. The stored
            // profiles stay as they were, because setProfiles is reached only after a successful
            // read.
            throw new SelfServeException(e);
        } catch (XmlBindingException e) {
            throw new SelfServeException(e);
        }
    }

    public void installProfile(final String profileId, final AsyncCallback callback) throws SelfServeException {
        logger.infof("[SelfServeService][installProfile] %s", profileId);
        // The URL and the request body are built before the asynchronous post. A missing URL or an
        // unwritable request therefore throws here, not through the callback.
        webService.postAsync(url("install"), request(profileId), callback);
    }

    public void removeProfile(final String profileId, final AsyncCallback callback) throws SelfServeException {
        logger.infof("[SelfServeService][removeProfile] %s", profileId);
        webService.postAsync(url("remove"), request(profileId), callback);
    }

    private String url(final String operation) throws SelfServeException {
        final String base = settings.getValue(URL_KEY).getString().or("");
        if (base.isEmpty()) {
            throw new SelfServeException("No self-serve service is set (SelfServe/Url)");
        }
        // Trailing slashes are removed before one slash and the operation are appended. A base
        // ending in "/selfserve//" gives ".../selfserve/install", and a base with no slash gets
        // one added.
        return base.replaceAll("/+$", "") + "/" + operation;
    }

    private byte[] request(final String profileId) throws SelfServeException {
        final SelfServeRequest request = new SelfServeRequest();
        // The device id is read again for each request.
        request.deviceId = hardwareInfo.getDeviceId();
        request.profileId = profileId;
        try {
            return XmlBinder.write(request);
        } catch (XmlBindingException e) {
            throw new SelfServeException(e);
        }
    }
}
