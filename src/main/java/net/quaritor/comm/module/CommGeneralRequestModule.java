/*
 * Guice module that builds a map from CertificateRequestType to CertificateRequestHandler, with
 * bindHandlers as the hook that subclasses override to add entries. configure resets a flag, runs
 * bindHandlers, then checks the flag. An override must therefore call super.bindHandlers, which
 * registers the Unknown handler and sets the flag.
 */
package net.quaritor.comm.module;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.message.CertificateRequestType;
import net.quaritor.comm.request.CertificateRequestHandler;
import net.quaritor.comm.request.UnknownCertificateRequestHandler;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.util.Preconditions;

@ModuleName(value="comm-general-req")
public class CommGeneralRequestModule extends AbstractModule {
  private MapBinder<CertificateRequestType, CertificateRequestHandler> handlerBinder;
  private boolean handlerRegistered;

  @Override
  protected void configure() {
    handlerBinder = MapBinder.newMapBinder(binder(), CertificateRequestType.class, CertificateRequestHandler.class);
    // The flag is reset before each run, so a value left over from an earlier configure call
    // cannot satisfy the check.
    handlerRegistered = false;
    bindHandlers(handlerBinder);
    Preconditions.checkArgument(handlerRegistered,
                                "[CommGeneralRequestModule][configure] Subclass didn't called super.registerHandler()");
  }

  protected void bindHandlers(final MapBinder<CertificateRequestType, CertificateRequestHandler> builder) {
    builder.addBinding(CertificateRequestType.Unknown).to(UnknownCertificateRequestHandler.class).in(Singleton.class);
    handlerRegistered = true;
  }
}
