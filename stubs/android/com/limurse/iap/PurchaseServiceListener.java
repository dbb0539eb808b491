// Stand-in for Google-IAP's PurchaseServiceListener: what a billing connection reports.
// Java, so the app's overrides may take Map or MutableMap and nullable or non-null parameters.
package com.limurse.iap;

import java.util.Map;

public interface PurchaseServiceListener {
    void onPricesUpdated(Map<String, DataWrappers.ProductDetails> iapKeyPrices);

    void onProductPurchased(DataWrappers.PurchaseInfo purchaseInfo);

    void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo);
}
