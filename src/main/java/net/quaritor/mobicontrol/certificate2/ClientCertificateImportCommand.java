/*
 * Reuses the general certimport command with one forced option. execute appends a storage option
 * naming MY, so whatever storage the caller asks for, the import lands in the client certificate
 * store given at construction.
 */
package net.quaritor.mobicontrol.certificate2;

import com.google.common.collect.ObjectArrays;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

/**
 * certimport where the device has no certificate processor (Android 3.2 and older): every
 * certificate goes to the client certificate store, as with "-storage MY".
 */
public class ClientCertificateImportCommand extends CertificateImportCommand {

    @Inject
    ClientCertificateImportCommand(final Environment2 fileResolver,
                                   final FileSystem fileReader,
                                   final ClientCertificateStorage store,
                                   final LogDispatcher logger) {
        super(fileResolver, fileReader, null, store, logger);
    }

    /**
     * For {"-file","a.cer","-storage","CA"} the parent sees
     * {"-file","a.cer","-storage","CA","-storage","MY"}; an empty argument array becomes just the
     * storage pair.
     */
    @Override
    public CommandResult execute(final String[] args) {
        // A repeated option keeps its last value, so this storage wins over any given one.
        return super.execute(ObjectArrays.concat(args, new String[]{"-storage", "MY"}, String.class));
    }
}
