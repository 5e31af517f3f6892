/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface; Retrofit builds the
 * implementation, and each method returns a Call that the caller executes or enqueues
 * (InstanceIdService reaches sendPushToken through ApiProvider.getApi()). Placeholders in braces
 * are filled from @Path arguments, @Query and @Field arguments become query or form parameters,
 * and @Body objects are serialized by the configured converter. Endpoints for a signed-in user
 * take the whole Authorization value as a string, such as "Bearer " plus the stored token. Literal
 * null segments in paths are sent as the text null.
 */
package com.zallefen.android.services;

import com.zallefen.android.models.AccommodationCategory;
import com.zallefen.android.models.AccommodationFilter;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.ActivityCategory;
import com.zallefen.android.models.FacebookLoginData;
import com.zallefen.android.models.GpxTrack;
import com.zallefen.android.models.HtmlText;
import com.zallefen.android.models.LoginData;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.models.MessageData;
import com.zallefen.android.models.PasswordChangeData;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.ProfileUpdate;
import com.zallefen.android.models.PushToken;
import com.zallefen.android.models.RegistrationData;
import com.zallefen.android.models.SearchItem;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.models.TripData;
import com.zallefen.android.models.TripItem;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.models.WeatherData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Paths that start with a slash resolve from the host root, while the Tripplaner paths without a
 * leading slash resolve relative to the base URL's path, so the two behave differently when the
 * base URL has a path.
 */
public interface NetworkInterface
{
    //region activity requests

    @GET("/appservice/api/v1/HtmlData/Localized/{locale}/mobilehtml-about")
    Call<HtmlText> getAboutHtml(@Path("locale") String locale);

    /**
     * Path values are URL-encoded by default, so an id containing a slash is sent as %2F and stays
     * a single segment.
     */
    @GET("/appservice/api/v1/Accommodation/Localized/{locale}/{id}")
    Call<PoiDetail> getAccommodationDetail(@Header("Authorization") String token,
                                           @Path("id") String id,
                                           @Path("locale") String localizedLocale);

    @GET("/appservice/api/v1/Accommodation/GetAccommodationThemeListFull/{locale}")
    Call<AccommodationCategory.Collection> getAccommodationCategories(@Path("locale") String locale);

    /**
     * Neither this call nor the activity-category call takes any parameter or header, so the
     * request is the same for every caller.
     */
    @GET("/appservice/api/v1/Accommodation/Filters")
    Call<AccommodationFilter> getAccommodationFilters();

    @GET("/appservice/api/v1/Mobile/SmgPoi/GetSmgPoiMainTypesListWithSubtypes")
    Call<ActivityCategory.Collection> getActivityCategories();

    /**
     * Every filter segment except the locale is fixed in the path, so only the locale varies; the
     * single true segment is sent exactly as written.
     */
    @GET("/appservice/api/v1/Mobile/SmgPoi/ReducedwithCategorySubCategory/{locale}/null/null/null/null/null/null/null/null/true/null")
    Call<SearchItem.Collection> getActivitySearchItems(@Header("Authorization") String token,
                                                       @Path("locale") String localizedLocale );

    /**
     * Placeholders are matched by name, so the argument order id, type, locale does not have to
     * follow the path order locale, type, id.
     */
    @GET("/appservice/api/v1/Mobile/SmgPoi/Detail/{locale}/{type}/{id}")
    Call<PoiDetail> getActivityDetail(@Header("Authorization") String token,
                                      @Path("id") String id,
                                      @Path("type") String type,
                                      @Path("locale") String localizedLocale);

    /**
     * The arguments run in the opposite order to the path: getTutorials("map", "en") requests
     * /Tutorial/en/map.
     */
    @GET("/appservice/api/v1/Tutorial/{language}/{category}")
    Call<List<Tutorial>> getTutorials(@Path("category") String category,
                                      @Path("language") String language);

    @GET
    @ApiProvider.DelegatingConverterFactory.XmlBody
    Call<GpxTrack> getGpxTrack(@Url String url);

    /**
     * The welcome and goodbye calls differ only in the last path segment, and neither sends an
     * Authorization header.
     */
    @GET("/appservice/api/v1/AppMessage/{locale}/welcome")
    Call<MessageData> getWelcomeMessage(@Path("locale") String locale);

    @GET("/appservice/api/v1/AppMessage/{locale}/goodbye")
    Call<MessageData> getGoodbyeMessage(@Path("locale") String locale);

    /**
     * Sent as an application/x-www-form-urlencoded body with grant_type, username and password
     * fields, so the password goes in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("/appservice/token")
    Call<LoginData> login(@Field("grant_type") String grantType,
                          @Field("username") String username,
                          @Field("password") String password);

    /**
     * The FacebookLoginData body is serialized by the configured converter, and the call returns
     * the same LoginData type as the password login.
     */
    @POST("/appservice/api/v1/Account/ObtainLocalAccessToken")
    Call<LoginData> obtainLocalAccessToken(@Body FacebookLoginData data);

    @GET("/appservice/api/v1/Account/UserSettings")
    Call<Account> getProfile(@Header("Authorization") String token);

    /**
     * GET reads and PUT writes the same UserSettings path, and both answer with an Account.
     */
    @PUT("/appservice/api/v1/Account/UserSettings")
    Call<Account> updateProfile(@Header("Authorization") String token,
                               @Body ProfileUpdate update);

    /**
     * InstanceIdService.onNewToken calls this with a PushToken built from the push token,
     * "Android" and the language code; the Account returned is not read there.
     */
    @PUT("/appservice/api/v1/Account/AddPushInfo")
    Call<Account> sendPushToken(@Header("Authorization") String token,
                                @Body PushToken info);

    @GET("/appservice/api/v1/MobileWeather/Weather/{locale}")
    Call<WeatherData> getWeather(@Header("Authorization") String token,
                                 @Path("locale") String locale);

    /**
     * The fixed ?customtip=true stays in the URL while the placeholders are filled. Latitude and
     * longitude are strings, so the caller controls their format: 46.5 and 11.35 give
     * .../46.5/11.35/null/0?customtip=true.
     */
    @GET("/appservice/api/v1/Mobile/Tips/Localized/{locale}/{latitude}/{longitude}/null/0?customtip=true")
    Call<PoiPreview.Collection> getTips(@Header("Authorization") String token,
                                        @Path("locale") String locale,
                                        @Path("latitude") String lat,
                                        @Path("longitude") String lng);

    @POST("/appservice/api/v1/Account/Register")
    Call<Account> register(@Body RegistrationData data);

    /**
     * Call<Void> discards the response body, so success is judged only by the HTTP status; both
     * values go into the query as ?language=<value>&email=<value>, URL-encoded.
     */
    @GET("/appservice/api/v1/Account/ResetPassword")
    Call<Void> forgotPassword(@Query("language") String language, @Query("email") String email);

    @POST("/appservice/api/v1/Account/ChangePassword")
    Call<Account> changePassword(@Header("Authorization") String token,
                                 @Body PasswordChangeData data);


    @GET("/appservice/api/v1/Accommodation/ReducedforMap/Filtered/{language}/{categoryfilter}/{typefilter}/{boardfilter}/{featurefilter}/{themefilter}/{badgefilter}/{locfilter}/{active}/{smgactive}/{smgtagfilter}")
    Call<List<MapPoi>> getAccommodationsForMap(@Header("Authorization") String token,
                                               @Path("language") String language,
                                               @Path("categoryfilter") String category,
                                               @Path("typefilter") String type,
                                               @Path("boardfilter") String board,
                                               @Path("featurefilter") String feature,
                                               @Path("themefilter") String theme,
                                               @Path("badgefilter") String badge,
                                               @Path("locfilter") String location,
                                               @Path("active") String active,
                                               @Path("smgactive") String smgActive,
                                               @Path("smgtagfilter") String smgTag);

    /**
     * The board and badge segments are fixed as null and the two flags as 1/1, so only locale,
     * category, type, feature and theme vary.
     */
    @GET("/appservice/api/v1/Accommodation/ReducedwithThemes/Filtered/{locale}/{category}/{type}/null/{feature}/{theme}/null/null/1/1/null")
    Call<SearchItem.Collection> getAccommodationSearchItems(@Header("Authorization") String token,
                                                            @Path("locale") String localizedLocale,
                                                            @Path("category") String category,
                                                            @Path("type") String type,
                                                            @Path("feature") String feature,
                                                            @Path("theme") String theme);

    /**
     * page, per_page and seed are ints written into the path in their string form, so page 2 with
     * per_page 20 gives .../2/20/...; the fixed null and true segments are sent as written.
     */
    @GET("/appservice/api/v1/Accommodation/Mobile/Localized/{locale}/{page}/{per_page}/{category}/{type}/null/{feature}/{theme}/null/null/{location}/true/null/{latitude}/{longitude}/null/{seed}")
    Call<PoiPreview.Collection> getAccommodations(@Header("Authorization") String token,
                                                  @Path("locale") String localizedLocale,
                                                  @Path("page") int page,
                                                  @Path("per_page") int per_page,
                                                  @Path("category") String category,
                                                  @Path("type") String type,
                                                  @Path("feature") String feature,
                                                  @Path("theme") String theme,
                                                  @Path("location") String location,
                                                  @Path("latitude") String lat,
                                                  @Path("longitude") String lng,
                                                  @Path("seed") int seed);

    /**
     * Seventeen placeholders are filled by name; dates, radius and coordinates are strings, so the
     * caller chooses their format and must pass a non-null value for each.
     */
    @GET("/appservice/api/v1/Mobile/SmgPoi/ReducedForMapExtended/{language}/{categoryId}/{locfilter}/{subtypefilter}/{poitypefilter}/{distancefilter}/{altitudefilter}/{durationfilter}/{difficultyfilter}/{highlightfilter}/{begindate}/{enddate}/{active}/{smgtags}/{latitude}/{longitude}/{radius}")
    Call<List<MapPoi>> getActivitiesForMap(@Header("Authorization") String token,
                                           @Path("language") String language,
                                           @Path("categoryId") String categoryId,
                                           @Path("locfilter") String location,
                                           @Path("subtypefilter") String subtype,
                                           @Path("poitypefilter") String poitype,
                                           @Path("distancefilter") String distance,
                                           @Path("altitudefilter") String altitude,
                                           @Path("durationfilter") String duration,
                                           @Path("difficultyfilter") String difficulty,
                                           @Path("highlightfilter") String highlight,
                                           @Path("begindate") String beginDate,
                                           @Path("enddate") String endDate,
                                           @Path("active") String active,
                                           @Path("smgtags") String smgTags,
                                           @Path("latitude") String latitude,
                                           @Path("longitude") String longitude,
                                           @Path("radius") String radius);

    /**
     * {locale} appears twice in this path, and Retrofit fills both occurrences with
     * localizedLocale, so the one argument sets both segments.
     */
    @GET("/appservice/api/v1/Mobile/SmgPoi/Localized/{locale}/{page}/{per_page}/{category}/null/{locale}/{location}/{subcategory}/null/null/null/null/null/null/{minDate}/{maxDate}/true/null/{latitude}/{longitude}/{radius}/{seed}")
    Call<PoiPreview.Collection> getActivities(@Header("Authorization") String token,
                                              @Path("locale") String localizedLocale,
                                              @Path("page") int page,
                                              @Path("per_page") int per_page,
                                              @Path("category") String category,
                                               @Path("location") String locationId,
                                               @Path("subcategory") String subCategory,
                                               @Path("minDate") String minDate,
                                               @Path("maxDate") String maxDate,
                                               @Path("latitude") String latitude,
                                               @Path("longitude") String longitude,
                                               @Path("radius") String radius,
                                               @Path("seed") int seed);

    //endregion

    //region tripplaner requests

    @GET("appservice/api/v1/Tripplaner/GetTripplanerList")
    Call<List<Tripplaner>> getTripplanerList(@Header("Authorization") String token,
                                             @Query("includeshared") boolean includeShared,
                                             @Query("useforapp") boolean forApp);

    /**
     * Boolean query values are written as true or false, so forApp set to true adds
     * ?useforapp=true.
     */
    @GET("appservice/api/v1/Tripplaner/GetInvitationsList")
    Call<List<Tripplaner>> getInvitationsList(@Header("Authorization") String token,
                                                   @Query("useforapp") boolean forApp);

    /**
     * Unlike the Tripplaner calls around it, this path starts with a slash, so it always resolves
     * from the host root.
     */
    @GET("/appservice/api/v1/Tripplaner/GetTripplanerIdsForApp")
    Call<List<SimpleTripItem>> getSimpleTripItems(@Header("Authorization") String token,
                                                  @Query("tripplanerid") String tripplanerId);

    /**
     * Accepting and declining are plain GET requests whose only input is the tripplanerid query;
     * with Call<Void>, the HTTP status is the only result.
     */
    @GET("appservice/api/v1/Tripplaner/AcceptinvitationOnTripplaner")
    Call<Void> acceptInvitationOnTripplaner(@Header("Authorization") String token,
                                            @Query("tripplanerid") String tripplanerId);

    @GET("appservice/api/v1/Tripplaner/DeclineinvitationOnTripplaner")
    Call<Void> declineInvitationOnTripplaner(@Header("Authorization") String token,
                                             @Query("tripplanerid") String tripplanerId);

    /**
     * The name and dates are query parameters and are URL-encoded, so a name with spaces is
     * encoded rather than breaking the URL; the dates are sent in whatever string format the
     * caller builds.
     */
    @GET("appservice/api/v1/Tripplaner/CreateNewTripplaner")
    Call<Tripplaner> createNewTripplaner(@Header("Authorization") String token,
                                         @Query("tripplanername") String tripplanerName,
                                         @Query("dateFrom") String startDate,
                                         @Query("dateTo") String endDate);

    @GET("appservice/api/v1/Tripplaner/DeleteExistingTripplaner")
    Call<Void> deleteExistingTripplaner(@Header("Authorization") String token,
                                          @Query("tripplanerid") String tripplanerId);

    /**
     * The share removals by owner and by user differ only in the path, and each sends just the
     * tripplanerid.
     */
    @GET("appservice/api/v1/Tripplaner/DeleteSharebyOwnerOnTripplaner")
    Call<Void> deleteShareByOwnerOnTripplaner(@Header("Authorization") String token,
                                              @Query("tripplanerid") String tripplanerId);

    @GET("appservice/api/v1/Tripplaner/DeleteSharebyUserOnTripplaner")
    Call<Void> deleteShareByUserOnTripplaner(@Header("Authorization") String token,
                                             @Query("tripplanerid") String tripplanerId);

    /**
     * The old name and the new name are both sent along with the id.
     */
    @GET("appservice/api/v1/Tripplaner/RenameExistingTripplaner")
    Call<Tripplaner> renameExistingTripplaner(@Header("Authorization") String token,
                                              @Query("tripplanerid") String tripplanerId,
                                              @Query("oldtripplanername") String oldTripplanerName,
                                              @Query("newtripplanername") String newTripplanerName);

    /**
     * The receiver's address goes into the receiveremail query parameter, URL-encoded by Retrofit.
     */
    @GET("appservice/api/v1/Tripplaner/ShareMyTripplaner")
    Call<Void> shareMyTripplaner(@Header("Authorization") String token,
                                 @Query("tripplanerid") String tripplanerId,
                                 @Query("receiveremail") String email);

    /**
     * This POST combines a path locale, a tripplanerid query and a TripItem.Request body, and
     * sends no Authorization header.
     */
    @POST("/appservice/api/v1/Tripplaner/GetAllObjectsListDetailed/{locale}")
    Call<TripItem.Collection> getTripItems(@Path("locale") String locale,
                                           @Query("tripplanerid") String tripplanerId,
                                           @Body TripItem.Request request);

    @PUT("/appservice/api/v1/Tripplaner/PutTripplanerDataExtended")
    Call<Void> addTrips(@Header("Authorization") String token,
                        @Query("tripplanerid") String tripplanerId,
                        @Body TripData data);

    /**
     * addTrips and deleteTrips send the same TripData body for the same list, one with PUT and one
     * with POST.
     */
    @POST("/appservice/api/v1/Tripplaner/DeleteTripplanerDataList")
    Call<Void> deleteTrips(@Header("Authorization") String token,
                           @Query("tripplanerid") String tripplanerId,
                           @Body TripData data);

    /**
     * A DELETE with no body: object id, type, changeDate and list id all travel as query
     * parameters.
     */
    @DELETE("/appservice/api/v1/Tripplaner/DeleteTripplanerDataSingle2")
    Call<Void> deleteTrip(@Header("Authorization") String token,
                           @Query("objectid") String objectId,
                           @Query("type") String type,
                           @Query("changeDate") String changeDate,
                           @Query("tripplanerid") String tripplanerId);

    //endregion

    //region beacon requests

    @GET("/appservice/api/v1/Mobile/SmgPoi/Localized/{locale}/{page}/{per_page}/{category}/null/{locale}/{location}/{subcategory}/null/null/null/null/null/null/{minDate}/{maxDate}/null/null/{latitude}/{longitude}/{radius}/{seed}?active=true")
    Call<PoiPreview.Collection> getActivitiesForBeacon(
                                               @Path("locale") String localizedLocale,
                                               @Path("page") int page,
                                               @Path("per_page") int per_page,
                                               @Path("category") String category,
                                               @Path("location") String locationId,
                                               @Path("subcategory") String subCategory,
                                               @Path("minDate") String minDate,
                                               @Path("maxDate") String maxDate,
                                               @Path("latitude") String latitude,
                                               @Path("longitude") String longitude,
                                               @Path("radius") String radius,
                                               @Path("seed") int seed);

    //endregion
}
