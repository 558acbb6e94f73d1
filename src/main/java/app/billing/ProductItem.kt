@file:JvmName("ProductItems")

package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams

/** The id of the app's one in-app product (the support purchase that removes ads). */
const val PRODUCT_ID = "remove_ads"

/** The product-details query row of the app's in-app product. */
fun ProductItem(): QueryProductDetailsParams.Product =
    QueryProductDetailsParams.Product.newBuilder()
        .setProductId(PRODUCT_ID)
        .setProductType(BillingClient.ProductType.INAPP)
        .build()
