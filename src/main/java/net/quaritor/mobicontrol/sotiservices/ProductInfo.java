/*
 * One product entry in a license reply; ActivationResponse reads only productId.
 */
package net.quaritor.mobicontrol.sotiservices;

public class ProductInfo {
    public String productId;
    @SuppressWarnings("PMD.UnusedPrivateField")
    public String productName;
}
