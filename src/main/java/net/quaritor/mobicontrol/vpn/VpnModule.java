/*
 * Guice bindings for the VPN feature. Storage and processor are singletons, and the processor is
 * bound as the @VpnQualifier FeatureProcessor that ApplyVpnCommand receives. The command is added
 * to the apply-command map under "vpn", and the settings readers are added to their maps under
 * single-letter keys.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.vpn.reader.L2tpProtocolSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.PrimaryProtocolSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.VpnClientSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.XProtocolSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.YProtocolSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.ZProtocolSettingsReader;

abstract class VpnModule extends AbstractVpnModule {
    @Override
    protected void configure() {
        bind(VpnSettingsStorage.class).in(Singleton.class);
        bind(VpnSettingsProcessor.class).in(Singleton.class);

        // This binding is what connects ApplyVpnCommand's injected processor to the singleton
        // VpnSettingsProcessor.
        bind(FeatureProcessor.class).annotatedWith(VpnQualifier.class).to(VpnSettingsProcessor.class);

        getApplyCommandBinder().addBinding(ApplyVpnCommand.COMMAND_NAME).to(ApplyVpnCommand.class).in(Singleton.class);

        // These letters are the map keys under which each reader is found in the injected reader
        // maps; changing one changes which key selects that reader.
        getVpnClientSettingsReaderBinder().addBinding("D").to(VpnClientSettingsReader.class).in(Singleton.class);
        getVpnProtocolSettingsReaderBinder().addBinding("P").to(PrimaryProtocolSettingsReader.class).in(Singleton.class);
        getVpnProtocolSettingsReaderBinder().addBinding("L").to(L2tpProtocolSettingsReader.class).in(Singleton.class);
        getVpnProtocolSettingsReaderBinder().addBinding("X").to(XProtocolSettingsReader.class).in(Singleton.class);
        getVpnProtocolSettingsReaderBinder().addBinding("Y").to(YProtocolSettingsReader.class).in(Singleton.class);
        getVpnProtocolSettingsReaderBinder().addBinding("Z").to(ZProtocolSettingsReader.class).in(Singleton.class);
    }
}
