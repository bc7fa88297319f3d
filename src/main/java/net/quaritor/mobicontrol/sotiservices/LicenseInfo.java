/*
 * License part of an activation reply: an expiry value and the product list.
 */
package net.quaritor.mobicontrol.sotiservices;

import java.util.List;

public class LicenseInfo {
    public long expiryTime;
    public List<ProductInfo> products;
}
