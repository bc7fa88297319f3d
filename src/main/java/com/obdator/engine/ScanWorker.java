/*
 * Scans a set of file or app targets for malware and reports each result. The constructors
 * register each ScanRequest under its lowercase MD5; scan() then runs a duplicate-zip-root check,
 * then a cloud lookup when enabled, and a local definition match only when the cloud path is off
 * or fails. Each stage writes metadata onto the shared targets, and only still-unmatched targets
 * go on to later stages. Reporting then stores history, fills the found lists and notifies
 * listeners. A static, synchronized cache of signature times is shared by all workers so that MD5s
 * the cloud left unmatched within the last hour are not queried again.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obdator.engine.ScanEngine.ScanMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Package internal class used for scanning files (including collections of apks). Not to use from outside
 *
 * Internal processors:<t><i>
 * <bR/>    zipScan
 * <br/>    cloudLookup
 * <br/>    localScan
 * </i>
 */
class ScanWorker {

    /**
     * Maps a target key to the time in milliseconds when a cloud lookup left it unmatched. It is
     * static, so every worker shares it, and every access synchronizes on the map itself.
     */
    private static final HashMap<String, Long> signatureTimes = new HashMap<String, Long>() ;
    /**
     * A second request with the same MD5 is stored under "md5:0", a third under "md5:1", and so
     * on. HashMap order is undefined, so the order of scanning and reporting is arbitrary.
     */
    private HashMap<String, ScanRequest> targets = new HashMap<String, ScanRequest>();
    /**
     * Only a worker built for one target returns metadata from scan(); the collection constructor
     * clears this flag.
     */
    private boolean singleTarget = true;
    private ScanMode scanMode;
    /**
     * Reset at the start of each scan from the APPREP init option. It is passed to every cloud
     * lookup and decides whether reputations are applied.
     */
    private boolean reputationDisabled;

    /**
     * Creates worker set up for handling single scan target.
     *
     * @param request
     *            scan target
     */
    public ScanWorker(ScanRequest request, ScanMode scanMode) {
        // The mode is kept for updateDefinitions, which chooses how to refresh definitions before
        // a local scan.
        this.scanMode = scanMode;
        registerTarget(request);
    }

    /**
     * Creates worker set up for handling collection of scan targets. After
     * return, entries in the target collection are removed.
     *
     * @param list
     *            collection of scan targets
     */
    public ScanWorker(ArrayList<ScanRequest> list) {
        // The list is drained from its end, so the caller's list is empty afterwards. Requests
        // whose MD5 is null or empty are dropped by registerTarget.
        singleTarget = false;
        // Collections always use ASYNC_SCAN, so a local scan waits for any definitions update in
        // progress.
        scanMode = ScanMode.ASYNC_SCAN;
        while (list.size() > 0) {
            registerTarget(list.remove(list.size() - 1));
        }
    }

    /**
     * Starts scan of known file targets.
     *
     * @param context
     *            the context
     * @return definition metadata of the scanned file if it was found to be
     *         malicious, null otherwise. Only a single target is supported.
     */
    public DefinitionMetadata scan(Context context) {

        // Read again on every scan, so a change to init options takes effect on the next call.
        this.reputationDisabled = !EngineLicenseManager.isInitOptionSet(
                context, InitOptionsEnum.OPTION_APPREP);

        // Pruning runs before the cloud stage so that isRecentlySeen no longer skips signatures
        // recorded before the init options last changed.
        pruneCache(context);

        long now = System.currentTimeMillis();

        // First: Check for multiple dex entries
        {
            Logging.d("Executing ZIP scan...");
            // The zip check runs first. A target it matches is skipped by the cloud stage, which
            // collects only unmatched targets, and by the local scan, which scans only unmatched
            // ones.
            zipScan();
            Logging.d("ZIP scan done: "
                    + (System.currentTimeMillis() - now)
                    + "ms");
        }
        boolean enableCloudLookup;
        boolean enableLocalLookup;

        {
            // Cloud lookup needs both the definitions setting and the licensed CLOUD_SCAN option.
            enableCloudLookup = Definitions.cloudBasedScanningEnabled(context)
                    && EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_CLOUD_SCAN);
        }

        // Perform cloud lookup (if enabled)
        if (enableCloudLookup) {
            // Any exception here, including the missing-license RuntimeException, clears
            // enableCloudLookup, so the local scan can run if it is allowed. Metadata applied
            // before the failure stays on the targets.
            try {
                ArrayList<String> md5Collection = new ArrayList<String>();
                for (Map.Entry<String, ScanRequest> it : targets.entrySet()) {
                    final ScanRequest request = it.getValue();
                    // Every target is announced, even one already matched by the zip check.
                    notifyScanning(request);
                    // ^ in order to show item as being scanned
                    if (request.isUnmatched()) {
                        // Suffixed keys are reduced to the plain MD5 the cloud knows; e.g. "abc:0"
                        // becomes "abc".
                        String sig = stripSuffix(it.getKey());
                        // Skips MD5s left unmatched by a cloud lookup less than an hour ago.
                        if (!isRecentlySeen(sig)) {
                            md5Collection.add(sig);
                        }
                    }
                }

                // Attempt cloud lookup
                cloudLookup(context, md5Collection);
            } catch (Exception e) {
                Logging.d("Fallback to local scan if allowed: "
                        + e.getMessage());
                enableCloudLookup = false;
            }
        }

        // Execute local def update and local scan (if cloud lookup was not done and local scan is enabled)
        enableLocalLookup = (!enableCloudLookup)
                && EngineLicenseManager.isInitOptionSet(context,
                        InitOptionsEnum.OPTION_LOCAL_SCAN);

        // The local scan runs only when the cloud path was disabled or threw, and LOCAL_SCAN is
        // licensed.
        if (enableLocalLookup) {
            Logging.d("Running local scan...");
            localScan(context);
        }

        // With a single target, metadata is returned only when reportTarget finds it malicious. A
        // match on the ignore list is still stored in history, but scan returns null.
        if (singleTarget == true) {

            // We only have 1 file to report, so lets check FirstTarget
            ScanRequest it = firstTarget();
            if (reportTarget(context, it)) {
                return it.metadata;
            } else {
                return null;
            }
        } else {
            // We have multiple files to report
            for (ScanRequest it : targets.values()) {
                // Every target is reported; the collection path always returns null.
                reportTarget(context, it); // Reporting results
            }
        }

        return null;
    }

    /**
     * When the map is empty, for example because the single request had no MD5, next() throws
     * NoSuchElementException. That exception is caught and null is returned, which reportTarget
     * then skips.
     */
    private ScanRequest firstTarget() {
        try {
            final Map.Entry<String, ScanRequest> entry = targets.entrySet()
                    .iterator().next();
            return entry.getValue();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns true only for a matched target that is not ignored. Both apps and files are checked
     * against the ignore list by package name, and files are also checked by path. Every non-null
     * request, matched or not, is written to history and the result log and then gets a result
     * callback.
     */
    private static final boolean reportTarget(Context context, ScanRequest request) {
        boolean malicious = false;
        DefinitionMetadata rval = null;
        int infectedType = 0;

        if (request != null) {
            final String path = request.getPath();
            // A matched target is reported unless it is on the ignore list
            if (request.isUnmatched() == false) {
                boolean ignored = (MalwareIgnoreList.indexOfApp(context, request.packageName) >= 0);
                if (request.isApp)
                {
                    if (!ignored) {
                        MalwareFoundAppList.addPackage(context, new MalwareFoundItemApp(context, request.packageName, request.metadata));
                        malicious = true;
                    }
                    Logging.i("Malware app found: " + request.packageName + "/" + path +  ((malicious == true) ? "" : " -- IGNORED") );
                }
                else
                {
                    boolean fileIgnored = (MalwareIgnoreList.indexOfFile(context, path) >= 0);
                    if (!ignored && !fileIgnored) {
                        MalwareFoundFileList.addFile(context, new MalwareFoundItemFile(context, path, request.metadata));
                        malicious = true;
                    }
                    Logging.i("Malware file found: " + path + ((malicious == true) ? "" : " -- IGNORED") );
                }

                if (malicious)
                    rval = request.metadata;
                // The infected type comes from the category even when the match is ignored. An
                // unmatched target keeps type 0.
                infectedType = request.metadata.getCategory().getCategory();
            }

            // Post to local history
            request.fileRecord.setAppType(infectedType);
            ScanHistory.storeEntry(context, request.fileRecord);

            // An empty package name is logged as null; rval is null unless the target was reported
            // as malicious.
            ScanResultLogger.logResult(path,
                    (!request.packageName.equals("") ? request.packageName : null), rval);

            notifyResult(request);
        }

        return malicious;
    }

    /**
     * Listener exceptions are swallowed so that a failing listener cannot stop the scan.
     */
    private static final void notifyScanning(ScanRequest request) {
        try {
            if (request != null && request.listener != null)
                request.listener.onFileResult(request.isApp,
                        request.packageName, request.getPath());
        } catch (Exception e) {
        }
    }

    /**
     * Sends the final metadata to the listener, null when nothing matched; exceptions are
     * swallowed as in notifyScanning.
     */
    private static final void notifyResult(ScanRequest request) {
        try {
            if (request != null && request.listener != null)
                request.listener.onFileResultWithMetadata(request.isApp,
                        request.packageName, request.getPath(),
                        request.metadata);
        } catch (Exception e) {
        }
    }

    /**
     * A FileRecord whose zipOk flag is set has already passed this check and is skipped. A clean
     * result sets zipOk so later scans of the same record skip the check. Returns true if any
     * target matched; scan does not use the result.
     */
    private boolean zipScan() {
        boolean rval = false;
        for (Map.Entry<String, ScanRequest> it : targets.entrySet()) {
            ScanRequest request = it.getValue();
            if (request.fileRecord.getZipOk() == true) {
                /*
                 *  Bypass if we already are supposed to bypass
                 */
                continue;
            }

            String path = request.getPath();
            if (path == null || path.length() < 1) {
                /*
                 *  Bypass if target is null or empty
                 */
                continue;
            }

            // Non-null only when ZipRootChecker reports duplicate root entries for the file.
            DefinitionMetadata dmd = checkDuplicateRoot(path);

            if (dmd != null) {
                request.metadata = dmd;
                log("Zip match!!!");
                rval = true;
            } else {
                request.fileRecord.setZipOk(true);
            }
        }

        return rval;
    }

    /**
     * On a hit, builds fixed metadata with the Trojan category and 9991 as the third constructor
     * argument.
     */
    private DefinitionMetadata checkDuplicateRoot(String path) {
        DefinitionMetadata d = null;
        if (path != null && (new ZipRootChecker(path)).hasDuplicates()) {
            Logging.e("Detected duplicate root entry");
            d = new DefinitionMetadata("Multiple.Dex.Entries",
                    DefinitionCategoryEnum.Trojan, 9991);
        }
        return d;
    }

    /**
     * Treats null as length 0 so that the totals below never throw.
     */
    private int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }

    /** Query strada using app details. */
    private void fetchBatchDetails(final Context context,
            final StradaClient strada, String[] unknownMd5s, int start, int end)
            throws Exception {
        // Builds one ScannableApp for each MD5 in unknownMd5s[start, end). For example, start 20
        // and end 40 give 20 slots, where slot i holds unknownMd5s[20 + i].
        final int SIZE = end - start;
        final StradaObjects.ScannableApp[] appDetails = new StradaObjects.ScannableApp[SIZE];

        for (int i = 0; i < appDetails.length; i++) {
            final String md5 = unknownMd5s[i + start];
            // Each target sharing this MD5 rebuilds slot i, so the entry sent is the one built for
            // the last target in the list. If no target matches, the slot stays null.
            List<ScanRequest> sigs = targetsFor(md5);

            for (ScanRequest it : sigs) {
                final String pkgName = it.packageName;
                int metadataChars = 0;

                appDetails[i] = new StradaObjects.ScannableApp();
                appDetails[i].md5 = md5;
                metadataChars += lengthOf(md5);
                appDetails[i].packageName = pkgName;
                metadataChars += lengthOf(pkgName);

                {
                    // Any lookup failure, such as a package that is not installed or an empty
                    // package name, leaves applicationName null. installerPackage keeps whatever
                    // was set before the failure.
                    try {
                        final PackageManager packageManager = context
                                .getPackageManager();
                        appDetails[i].installerPackage = packageManager
                                .getInstallerPackageName(pkgName);
                        appDetails[i].applicationName = packageManager
                                .getApplicationLabel(
                                        packageManager.getApplicationInfo(
                                                pkgName, 0)).toString();
                    } catch (Exception e) {
                        appDetails[i].applicationName = null;
                    }
                    metadataChars += lengthOf(appDetails[i].installerPackage)
                            + lengthOf(appDetails[i].applicationName);
                }

                final String filePath = it.getPath();
                {
                    appDetails[i].filePath = filePath;
                    // The lowercase SHA-256 is also saved on the FileRecord.
                    appDetails[i].sha256 = HashUtils
                            .hashFile2SHA256_LC(filePath);
                    it.fileRecord.setSha256(appDetails[i].sha256);

                    metadataChars += lengthOf(appDetails[i].filePath)
                            + lengthOf(appDetails[i].sha256);
                }

                {
                    // The manifest is read by package name first and falls back to reading the
                    // file at its path.
                    appDetails[i].manifest = null;

                    if (pkgName.length() > 0)
                        appDetails[i].manifest = ManifestReader.getManifest(context,
                                pkgName);

                    if (appDetails[i].manifest == null && filePath != null) // Attempt again using the file path if available
                        appDetails[i].manifest = ManifestReader.getManifest(filePath);
                }

                {
                    // Certificates follow the same order of lookup: package name first, then the
                    // file path.
                    ArrayList<CertInfo> certs = null;

                    if (pkgName.length() > 0)
                        certs = CertReader.getCerts(context, pkgName);

                    if (certs == null && filePath != null)
                        certs = CertReader.getCerts(filePath);

                    if (certs != null && certs.size() > 0) {
                        {
                            // The checksums are lowercased by toJsonCerts and keep the order of
                            // certs, so index j pairs each checksum with base64certs[j].
                            appDetails[i].certChecksums = toStringArray(toJsonCerts(certs));
                            appDetails[i].base64certs = new String[certs.size()];

                            for (int j = 0; j < certs.size(); j++) {
                                appDetails[i].base64certs[j] = certs.get(j)
                                        .getBase64();
                                metadataChars += lengthOf(appDetails[i].base64certs[j])
                                        + lengthOf(appDetails[i].certChecksums[j]);
                            }
                        }
                    } else {
                        appDetails[i].base64certs = null;
                        appDetails[i].certChecksums = null;
                    }
                }

                // The total counts all gathered fields plus the manifest; log() produces no
                // output.
                log(String.format("metadata=%6d chars for: %s", metadataChars
                        + lengthOf(appDetails[i].manifest), pkgName));
            }
        }

        // One lookupApps call per batch; its results are applied in the same way as the MD5-only
        // lookup.
        applyDetails(strada.lookupApps(appDetails, this.reputationDisabled).appDetails);
    }

    /**
     * Does nothing on an empty collection, so no timestamps are recorded. Otherwise it needs a
     * license keycode, runs an MD5-only lookup, and then sends the MD5s the service did not know
     * in detailed batches of 20.
     */
    private void cloudLookup(final Context context,
            ArrayList<String> md5Collection) throws Exception {

        if (md5Collection.size() > 0) {
            String keycode = EngineLicenseManager.getKeycode(context);

            if (keycode == null || keycode.length() < 1) {
                throw new RuntimeException("License key is missing!");
            }

            final StradaClient strada = CloudComm.getStradaInterface(context, keycode);
            final StradaObjects.LookupResponse batch = strada.lookup(
                    md5Collection.toArray(new String[md5Collection.size()]), this.reputationDisabled);

            applyDetails(batch.appDetails);

            if (batch.unknownMd5s != null && batch.unknownMd5s.length > 0) {
                final int BATCH_SIZE = 20;
                final int SIZE = batch.unknownMd5s.length;

                // For example, 45 unknown MD5s give the ranges [0,20), [20,40) and [40,45).
                for (int i = 0; i < SIZE; i += BATCH_SIZE) {
                    fetchBatchDetails(context, strada, batch.unknownMd5s, i,
                            i + BATCH_SIZE <= SIZE ? i + BATCH_SIZE : SIZE);
                }
            }
            // Every target still unmatched after both lookup stages is timestamped, so it is
            // skipped by the cloud stage for the next hour.
            for (Map.Entry<String, ScanRequest> it : targets.entrySet()) {
                ScanRequest request = it.getValue();
                String entry = it.getKey();

                if (request.isUnmatched()) {
                    recordSignatureTime(entry);
                }
            }
        }
    }

    /**
     * getMd5 may hash the file and lowercases the stored value. For MD5 "x", the keys used are
     * "x", then "x:0", then "x:1".
     */
    private void registerTarget(ScanRequest request) {
        if (request != null) {
            final String md5 = request.getMd5();
            if (md5 != null && md5.length() > 0) {
                String key = md5;
                int count = 0;
                while (targets.containsKey(key)) {
                    key = md5 + ":" + count++;
                }
                targets.put(key, request);
            }
        }
    }

    /**
     * Cuts the key at its first colon; a key without a colon is returned unchanged.
     */
    private String stripSuffix(String key) {
        if (key != null && key.indexOf(":") >= 0)
            return key.substring(0, key.indexOf(":"));
        return key;
    }

    /**
     * Returns the plain key's request followed by "md5:0", "md5:1", and so on, stopping at the
     * first missing suffix. The list is empty when the plain key is absent.
     */
    private List<ScanRequest> targetsFor(String md5) {
        List<ScanRequest> requests = new ArrayList<ScanRequest>();
        ScanRequest it = targets.get(md5);
        if (it != null) {
            requests.add(it);
            int count = 0;
            String key = md5 + ":0";
            while (targets.containsKey(key)) {
                requests.add(targets.get(key));
                key = md5 + ":" + ++count;
            }
        }
        return requests;
    }

    /**
     * Applies Strada app details to matching local targets.
     */
    private void applyDetails(StradaObjects.AppDetails[] appDetails) {

        // A null array, such as a response with no details, is ignored.
        if (appDetails != null) {
            for (int i = 0; i < appDetails.length; i++) {
                // A positive malwareType marks a detection. Every target sharing the MD5 receives
                // new metadata with 9999 as the third constructor argument.
                if (appDetails[i].malwareType > 0) // Indicates metadata was found
                {
                    final String md5 = appDetails[i].md5;
                    final String name = appDetails[i].malwareName;
                    final DefinitionCategoryEnum category = DefinitionCategoryEnum.fromValue(appDetails[i].malwareType);
                    if (md5 != null) {
                        for (ScanRequest it : targetsFor(md5)) {
                            it.metadata = new DefinitionMetadata(name, category, 9999); // Apply metadata to every entry with this ID, 
                                                                                        // causing other matching targets to update also
                        }
                    }
                }
                // Reputation is applied whether or not malware was found, but only when app
                // reputation is enabled and non-empty.
                if (reputationDisabled == false)
                {
                    final String reputation = appDetails[i].reputation;
                    if (!ReputationUtils.isEmpty(reputation)) {
                        final String md5 = appDetails[i].md5;
                        if (md5 != null) {
                            for (ScanRequest it : targetsFor(md5)) {
                                it.fileRecord.setAppRep(reputation);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In ASYNC_SCAN, when updateDefinitions returns false, it polls every 500 ms until the update
     * finishes. A failure is logged and reported, and the scan continues with the current
     * definitions. SYNC_ES calls smartUpdateDefinitions with false, and every other mode calls it
     * with true.
     */
    private void updateDefinitions(Context context) {

        if (scanMode == ScanMode.ASYNC_SCAN) {

            try { // Update as needed and wait for background operation to complete
                if (Definitions.updateDefinitions(context) == false) {
                    // Wait for it to complete so scan has updated defs to operate on
                    Logging.i("Waiting for update definitions to finish...");
                    while (Definitions.getDefUpdateInProgress() == true) {
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                Logging.e("Scan definitions update failed.", e);
                ErrorReporter.report(e);
            }

        } else if (scanMode == ScanMode.SYNC_ES) {
            Definitions.smartUpdateDefinitions(context, false);
        } else {
            Definitions.smartUpdateDefinitions(context, true);
        }
    }

    /**
     * Definitions are refreshed first. Only targets that are unmatched and whose FileRecord is not
     * up to date are matched. The hash check uses the plain MD5 with any suffix removed.
     */
    private void localScan(Context context) {
        updateDefinitions(context);
        for (Map.Entry<String, ScanRequest> it : targets.entrySet()) {
            final ScanRequest request = it.getValue();
            final String key = stripSuffix(it.getKey());
            notifyScanning(request);
            if (request != null) {
                if (request.isUnmatched() && request.shouldScan(context)) { // Only scan if Unmatched (will be DefMetadata to apply if matched)
                    request.metadata = matchDefinitions(context, key,
                            request.packageName, request.getPath());
               }
            }
        }
    }

    /**
     * All five checks always run and collect their hits in this order: manifest, certificate,
     * package name, regex, hash. pickBest then chooses one hit, and null means none of the checks
     * matched.
     */
    private static final DefinitionMetadata matchDefinitions(Context context,
            String key, String pkgName, String path) {

        ArrayList<DefinitionMetadata> dmdColl = new ArrayList<DefinitionMetadata>();
        {
            // Falls back to the file path when the package manifest is unavailable.
            String manifest = ManifestReader.getManifest(context, pkgName);
            if (manifest == null) {
                manifest = ManifestReader.getManifest(path);
            }

            if (manifest != null && manifest.length() > 0) {
                DefinitionMetadata manifestMatch = Definitions.manifestMatch(
                        context, manifest);
                if (manifestMatch != null) {
                    log("Manifest match!!!");
                    dmdColl.add(manifestMatch);
                }
            } else {
                Logging.w("Unable to acquire Manifest for: " + pkgName);
            }
        }
        {
            // Certificates here are read by package name only.
            final ArrayList<CertInfo> certs = CertReader.getCerts(context, pkgName);
            if (certs != null) {
                DefinitionMetadata certMatch = Definitions.certMatch(context,
                        certs);
                if (certMatch != null) {
                    log("Cert match!!!");
                    dmdColl.add(certMatch);
                }
            }
        }
        {
            DefinitionMetadata nameMatch = Definitions.packageNameDefMatch(
                    context, pkgName);
            if (nameMatch != null) {
                log("Package name match!!!");
                dmdColl.add(nameMatch);
            }
        }
        {
            DefinitionMetadata regExMatch = Definitions.regExDefMatch(context,
                    pkgName);
            if (regExMatch != null) {
                log("RegEx match!!!");
                dmdColl.add(regExMatch);
            }
        }
        {
            DefinitionMetadata hashMatch = Definitions.hashMatch(context, key);
            if (hashMatch != null) {
                log("Hash match!!!");
                dmdColl.add(hashMatch);
            }
        }

        if (dmdColl.size() > 0) {
            DefinitionMetadata rval = pickBest(context, dmdColl);
            Logging.i(String.format("Malware application found [%s]: %s",
                    rval.getCategory().name(), pkgName));
            return rval;
        }

        return null;
    }

    /**
     * With several hits, the first non-PUA hit in collection order wins; otherwise the first hit
     * is returned. For example, a PUA manifest match followed by a non-PUA hash match returns the
     * hash match. The caller guarantees the list is not empty.
     */
    private static final DefinitionMetadata pickBest(Context context,
            List<DefinitionMetadata> dmdColl) {
        if (dmdColl.size() > 1) { // More then 1 detection found

            for (int i = 0; i < dmdColl.size(); i++) {
                if (!dmdColl.get(i).getCategory().isPUA()) {
                    return dmdColl.get(i);
                    // ^ Return any non-pup detection (in case of mixed pup and threat)
                }
            }
        }
        // Otherwise return the first detection
        return dmdColl.get(0);
    }

    /**
     * Null input gives null output; each checksum is lowercased.
     */
    private static final JSONArray toJsonCerts(ArrayList<CertInfo> certColl) {
        JSONArray certChecksums = null;
        if (certColl != null) {
            certChecksums = new JSONArray();
            for (int i = 0; i < certColl.size(); i++) {
                // We are submitting the checksums of the certificates to the cloud
                certChecksums.put(certColl.get(i).getChecksum().toLowerCase());
            }
        }
        return certChecksums;
    }

    /**
     * Null input gives null output; optString yields an empty string for a missing index.
     */
    private static final String[] toStringArray(JSONArray collection) {
        if (collection == null) {
            return null;
        } else {
            String[] certChecksums = new String[collection.length()];

            for (int i = 0; i < collection.length(); i++) {
                certChecksums[i] = collection.optString(i);
            }
            return certChecksums;
        }
    }

    /**
     * Stores the current time in milliseconds, replacing any earlier time for the same signature.
     */
    private static final void recordSignatureTime(String sig) {
        synchronized (signatureTimes) {
            signatureTimes.put(sig, (new Date()).getTime());
        }
    }

    /**
     * The window is 3600000 ms, one hour. A signature recorded at time T is recent at T+59 minutes
     * but not at T+60 minutes, because the comparison is strict.
     */
    private static final boolean isRecentlySeen(String sig) {
        // Range is 1 hour
        // Returns true if sig has been seen within the last hour, false otherwise
        synchronized (signatureTimes) {

            Long time = signatureTimes.get(sig);

            if (time != null) {
                if ((new Date()).getTime() < (time + 3600000)) {
                    log("Signature is in the rolling window cache: " + sig);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only acts when the init options were set within the last hour, removing entries recorded
     * before that time. For example, with init options set 10 minutes ago, an entry from 30
     * minutes ago is removed and one from 5 minutes ago is kept. Older entries stay in the map,
     * but isRecentlySeen already treats them as expired.
     */
    private static final void pruneCache(final Context context) {
        synchronized (signatureTimes) {
            // If init options were set within the last hour, remove entries recorded before that time
            final long windowCutoff = (new Date()).getTime() - 3600000;

            long initTime = EngineLicenseManager.getInitOptionsSetTime(context);
            if (initTime > windowCutoff) {
                for (Iterator<Map.Entry<String, Long>> it = signatureTimes.entrySet().iterator();
                        signatureTimes.size() > 0 && it.hasNext(); ) {
                    Long entry = it.next().getValue();
                    if (entry == null || initTime > entry) {
                        // Init options were set after this entry was recorded
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Messages sent through log() produce no output, unlike calls made through Logging.
     */
    private static void log(String msg) {
        // Intentionally does nothing
    }
}
