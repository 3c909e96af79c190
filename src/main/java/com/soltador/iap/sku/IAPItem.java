package com.soltador.iap.sku;

/**
 * An in-app product: its SKU and, once the store has answered, its formatted price.
 */
public class IAPItem {

    private final String sku;
    /**
     * Null until queryAvailableItems fills it. It plays no part in equality.
     */
    public String price;

    public IAPItem(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Equal to an IAPItem of the same SKU and to the SKU string itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IAPItem) {
            return sku.equals(((IAPItem) o).sku);
        }
        // A String is compared with the SKU. The reverse, String.equals(item), stays false.
        return sku.equals(o);
    }

    @Override
    public int hashCode() {
        // Equal items, and an item and its SKU string, have the same hash.
        return sku.hashCode();
    }
}
