// Stand-in for Google-IAP's DataWrappers: plain holders for a product's price and a purchase.
package com.limurse.iap;

public final class DataWrappers {
    private DataWrappers() {
    }

    public static final class ProductDetails {
        private final String sku;
        private final String price;

        public ProductDetails(String sku, String price) {
            this.sku = sku;
            this.price = price;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }
    }

    public static final class PurchaseInfo {
        private final String sku;
        private final String purchaseToken;

        public PurchaseInfo(String sku, String purchaseToken) {
            this.sku = sku;
            this.purchaseToken = purchaseToken;
        }

        public String getSku() {
            return sku;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
