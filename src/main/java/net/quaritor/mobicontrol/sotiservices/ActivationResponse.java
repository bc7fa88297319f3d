/*
 * Server reply to activate and deactivate calls, read from JSON into the public license and device
 * fields. The getters turn missing parts into -1 or an empty string instead of null.
 */
package net.quaritor.mobicontrol.sotiservices;

import com.google.common.base.Optional;

import java.util.ArrayList;

import net.quaritor.mobicontrol.util.StringUtils;

public class ActivationResponse {
    public LicenseInfo license;
    public DeviceInfo device;

    public long getExpiry(){
        return Optional.fromNullable(license).isPresent()
                ? license.expiryTime
                : -1;
    }

    public String getProductId(){
        // Only the first product is read; a null license or a null products list yields an empty
        // string.
        return Optional.fromNullable(license).isPresent() && license.products != null
                ? license.products.get(0).productId
                : "";
    }

    public void setProductId(String productId){

        // A blank or null id is ignored and leaves the response unchanged. Otherwise any missing
        // license or product objects are created so the id can be stored in the first product.
        if(StringUtils.hasNonWhitespace(productId)){
            if(license == null){
                license = new LicenseInfo();
            }
            if(license.products == null){
                license.products = new ArrayList<ProductInfo>();
                license.products.add(new ProductInfo());
            }

            license.products.get(0).productId = productId;
        }
    }

    public String getDeviceId(){
        return Optional.fromNullable(device).isPresent()
                ? device.deviceId
                : "";
    }

    protected void setDeviceId(String deviceId){
        if(device == null){
            device = new DeviceInfo();
        }
        device.deviceId = deviceId;
    }
}
