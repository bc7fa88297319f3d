/*
 * Body of every self-serve call, written to XML by SelfServeService. profileId is null when the
 * profiles are listed.
 */
package net.quaritor.mobicontrol.selfserve.data.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

/**
 * A request to the self-serve service: the device, and the profile to install or remove.
 */
@RootElement(name = "request")
public class SelfServeRequest {
    @Element
    public String deviceId;
    @Element
    public String profileId;
}
