/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. create builds a proxy for a base
 * URL, and each method returns an unsent Call that the caller enqueues or executes. Every endpoint
 * is a GET that sends the authorization value in the Authorization header and asks for JSON, which
 * Gson maps onto the model classes. Query and path parameters come from the method arguments.
 */
package com.lantalix.sdk.data.api;

import com.lantalix.sdk.atm.model.OfficeEntity;
import com.lantalix.sdk.atm.model.OfficeResponse;
import com.lantalix.sdk.model.Brand;
import com.lantalix.sdk.model.Category;
import com.lantalix.sdk.model.CategoryListResponse;
import com.lantalix.sdk.model.Commerce;
import com.lantalix.sdk.model.HomeDiscountAndPromo;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.model.OfferListResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiDataSource {
    /** The endpoints at the API's base URL (ending in "/"), with their JSON read by Gson. */
    static ApiDataSource create(String baseUrl) {
        // A new Retrofit instance is built on each call. Relative paths such as
        // "offices/commissions" resolve beneath the base URL only when it ends in a slash;
        // otherwise they replace its last segment.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiDataSource.class);
    }

    /**
     * The answer is read as a free-form map because no model class fixes its keys. The card code
     * is sent as the card_code query parameter.
     */
    @GET("external_services/validate_bin")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Map<String, Object>> getValidateBin(
            @Header("Authorization") String auth,
            @Query("card_code") String cardCode
    );

    // ******** LISTAS *********
    @GET("entities")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<OfficeEntity>> getEntityList(
            @Header("Authorization") String auth
    );

    /**
     * Read into the same OfficeEntity model as the entity list, so both lists share one shape.
     */
    @GET("offices/commissions")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<OfficeEntity>> getCommissionList(
            @Header("Authorization") String auth
    );

    /**
     * A null String or a null commissionId is left out of the query by Retrofit. per_page, radius,
     * distances and quality_icons are ints, so they are always sent.
     */
    @GET("offices")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<OfficeResponse> getOfficeList(
            @Header("Authorization") String auth,
            @Query("per_page") int perPage,
            @Query("page") String page,
            @Query("bounds") String bounds,
            @Query("center") String center,
            @Query("radius") int radiusMeters,
            @Query("entity") String entityId,
            @Query("commission") Integer commissionId,
            @Query("group") String groupId,
            @Query("distances") int distances,
            @Query("quality_icons") int qualityIcons
    );

    @GET("provinces ")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<Category>> getProvinceList(
            @Header("Authorization") String auth
    );

    /**
     * page is an int here, unlike the String page of getOfficeList. A null search_term, category,
     * subcategories or province is dropped from the query.
     */
    @GET("offers")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<OfferListResponse> getOfferList(
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("search_term") String searchTerm,
            @Query("category") String slug,
            @Query("subcategories") String subcategoriesSlug,
            @Query("province") String provinceSlug
    );

    /**
     * Takes the same filters as getOfferList, but under the names category_slug, subcategory_slug
     * and province_slug, and with a page size instead of a page number.
     */
    @GET("commerces")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<Commerce>> getCommerceList(
            @Header("Authorization") String auth,
            @Query("per_page") int perPage,
            @Query("search_term") String searchTerm,
            @Query("category_slug") String slug,
            @Query("subcategory_slug") String subcategoriesSlug,
            @Query("province_slug") String provinceSlug
    );

    /**
     * The categories arrive keyed inside a JSON object, so they are read into
     * CategoryListResponse's map rather than a list.
     */
    @GET("categories")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<CategoryListResponse> getCategoryList(
            @Header("Authorization") String auth
    );

    @GET("home/offers")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<Offer>> getHighlightedOfferList(
            @Header("Authorization") String auth
    );

    @GET("home/partners")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<Brand>> getPopularBrandList(
            @Header("Authorization") String auth
    );

    @GET("home/mosaic")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<HomeDiscountAndPromo>> getDiscountAndPromoList(
            @Header("Authorization") String auth
    );

    @GET("offers/search_tags")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<List<String>> getSearchTags(
            @Header("Authorization") String auth
    );

    /**
     * Read as a plain Object, so Gson yields nested maps, lists and primitives that the caller
     * must inspect itself.
     */
    @GET("mobile_modules")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Object> getMobileModulesList(
            @Header("Authorization") String auth
    );

    /**
     * The tokensApp argument fills the {permalink} segment, and Retrofit URL-encodes it.
     */
    @GET("offers/{permalink}/obtain_coupon")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Map<String, Object>> getObtainCoupon(
            @Header("Authorization") String auth,
            @Path("permalink") String tokensApp
    );

    /**
     * id fills the {permalink} segment, so it takes an Offer's permalink.
     */
    @GET("offers/{permalink}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Offer> getOfferById(
            @Header("Authorization") String auth,
            @Path("permalink") String id
    );

    /**
     * Both ids are ints here, while Commerce and Offer hold their ids as Strings, so callers
     * convert them first.
     */
    @GET("commerces/{commerce_id}/{offer_id}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Commerce> getCommerceByOffer(
            @Header("Authorization") String auth,
            @Path("commerce_id") int commerce_id,
            @Path("offer_id") int offer_id
    );
}
