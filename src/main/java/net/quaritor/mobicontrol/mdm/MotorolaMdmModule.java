/*
 * Guice module, tagged by @ConfigSet and @ModuleName for its vendor config set, that binds the XML
 * helper, configuration installer and API processor as singletons.
 */
package net.quaritor.mobicontrol.mdm;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.xmlapi.MdmXmlApiProcessor;
import net.quaritor.mobicontrol.xmlapi.MdmXmlConfigurationInstaller;
import net.quaritor.mobicontrol.xmlapi.MdmXmlHelper;
import net.quaritor.mobicontrol.xmlapi.XmlApiExecutor;

@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "mdm")
public class MotorolaMdmModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(MdmXmlHelper.class).in(Singleton.class);
        bind(MdmXmlConfigurationInstaller.class).in(Singleton.class);
        bind(MdmXmlApiProcessor.class).in(Singleton.class);
        // The executor is created once when configure runs, so every injection of the
        // XmlApiExecutor-qualified ExecutorService shares one thread that runs tasks in submission
        // order.
        bind(ExecutorService.class).annotatedWith(XmlApiExecutor.class).toInstance(Executors.newSingleThreadExecutor());
    }
}
