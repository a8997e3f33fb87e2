/*
 * Declares the HTTP API as a Retrofit interface, where each method maps to one request on a path
 * relative to the Retrofit base URL. Calls carry the access token in an Authorization header, and
 * most customer-scoped calls also send CustomerCode and UserId headers. Login and the second
 * authentication step post form-encoded fields, uploads use multipart parts, and the remaining
 * calls send an object body or nothing. Many calls are typed Call<Object>, so the response shape
 * is left to whoever handles the result.
 */
package com.zalreza.hubpharm.rest.service;

import com.zalreza.hubpharm.model.CustomerModel;
import com.zalreza.hubpharm.model.InvoicesModel;
import com.zalreza.hubpharm.model.QrCodeInvoiceResponseModel;
import com.zalreza.hubpharm.model.SupplierModel;
import com.zalreza.hubpharm.model.TokenModel;
import com.zalreza.hubpharm.model.ProfileInfoModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkService {

    /**
     * Posts grant_type, userName and password as form fields and reads the response into a
     * TokenModel.
     */
    @FormUrlEncoded
    @POST("token")
    Call<TokenModel> login(@Field("grant_type") String grantType, @Field("userName") String username, @Field("password") String password);

    /**
     * The value passed as customerCode is sent in the form field named Token, next to the Code
     * field.
     */
    @FormUrlEncoded
    @POST("codemobile")
    Call<Object> doubleAuth(@Field("grant_type") String grantType, @Field("Code") String code, @Field("Token") String customerCode);

    /**
     * Sends only the Authorization header because no customer has been selected yet.
     */
    @GET("api/usercustomers/GetMyHubpharmCustomersv2")
    Call<List<CustomerModel>> getCustomers(@Header("Authorization") String token);

    /**
     * A POST with no request body; only the Authorization header is sent.
     */
    @POST("api/Account/getprofilinfos")
    Call<ProfileInfoModel> getProfileInfos(@Header("Authorization") String token);

    @GET("api/legalforms")
    Call<Object> legalForms(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    /**
     * Retrofit leaves a null factureId out of the query string instead of sending an empty value.
     */
    @GET("api/Facture")
    Call<Object> invoiceDetail(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Query("factureId") Integer factureId);

    /**
     * Shares its path with invoiceListFromTo. This call sends a single since query, while that one
     * sends from and to.
     */
    @GET("api/Facture/Received")
    Call<Object> invoiceList(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Query("since") String since);

    /**
     * The Java parameter named since is sent as the from query parameter.
     */
    @GET("api/Facture/Received")
    Call<InvoicesModel> invoiceListFromTo(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Query("from") String since, @Query("to") String to);

    @GET("api/Facture/Received/states")
    Call<Object> invoiceStates(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Query("since") String since);

    @GET("api/FactureHistorique")
    Call<Object> invoiceHistory(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Query("factureId") Integer factureId);

    /**
     * Sends no Authorization header. Retrofit's converter turns the body object into the request
     * body.
     */
    @POST("api/hubpharm/registerv2")
    Call<Object> registration(@Body Object object);

    @POST("api/hubpharm/RequestEmailValidation")
    Call<Object> requestEmailValidation(@Header("Authorization") String token);

    /**
     * Sends no Authorization header, like checkUserName.
     */
    @POST("api/customs/uniqueemail")
    Call<Object> checkEmail(@Body Object email);

    @POST("api/customs/uniqueusername")
    Call<Object> checkUserName(@Body Object json);

    @GET("api/Facture/Count")
    Call<Object> invoiceCount(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    @GET("api/hubpharm/gethubpharmcustomerinfos")
    Call<Object> customerInfos(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    /**
     * Uses the same path as userInfos, but sends only the token, without CustomerCode or UserId.
     */
    @GET("api/hubpharm/gethubpharmuserinfos")
    Call<Object> accountInfos(@Header("Authorization") String token);

    @GET("api/hubpharm/gethubpharmuserinfos")
    Call<Object> userInfos(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    @GET("api/hubpharm/accountstatus")
    Call<Object> accountStatus(@Header("Authorization") String token, @Header("CustomerCode") String code);

    /**
     * Shares the filedownload2 route with profilePicture and differs from it only in the fixed
     * last path segment.
     */
    @GET("api/customs/filedownload2/8")
    Call<Object> coverPicture(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    @GET("api/customs/filedownload2/3")
    Call<Object> profilePicture(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    @POST("api/customers/updatecustomerimage")
    Call<Object> updateCoverPicture(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Body Object body);

    /**
     * Uses the same path as updateProfilePicture, but sends the image with width and height as
     * multipart parts and has no customer headers.
     */
    @POST("api/account/uploadprofilimage")
    @Multipart
    Call<Object> uploadProfilePicture(@Header("Authorization") String token, @Part MultipartBody.Part image, @Part MultipartBody.Part width, @Part MultipartBody.Part height);

    @POST("api/account/uploadprofilimage")
    Call<Object> updateProfilePicture(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Body Object object);

    @POST("api/CustomerInfo")
    Call<Object> updateCustomerInfos(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Body Object object);

    @POST("api/UserInfo")
    Call<Object> updateUserInfos(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Body Object object);

    @POST("api/hubpharm/updatehubpharmdocstate")
    Call<Object> updateDocState(@Header("Authorization") String token, @Body Object object);

    @GET("api/thirdParty/qrCode")
    Call<List<SupplierModel>> getSuppliers(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId);

    /**
     * The {founrisseurGuid} placeholder is filled with thirdPartyGuid, and the list of scanned QR
     * strings becomes the request body.
     */
    @POST("api/FactureManuelle/parse/qrCode/{founrisseurGuid}")
    Call<QrCodeInvoiceResponseModel> sendQRCodes(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Path("founrisseurGuid") String thirdPartyGuid, @Body List<String> body);

    /**
     * Uses the same endpoint as upload. Here fileCount is one part, while upload adds each element
     * of its list as a separate part.
     */
    @POST("api/hubpharm/uploadhubpharmdocs")
    @Multipart
    Call<Object> uploadSingle(@Header("Authorization") String token, @Part MultipartBody.Part file, @Part MultipartBody.Part totalSize, @Part MultipartBody.Part totalCount, @Part MultipartBody.Part fileCount);

    @POST("api/hubpharm/uploadhubpharmdocs")
    @Multipart
    Call<Object> upload(@Header("Authorization") String token, @Part MultipartBody.Part file, @Part MultipartBody.Part totalSize, @Part MultipartBody.Part totalCount, @Part List<MultipartBody.Part> fileCount);

    /**
     * A POST with no body for the given customer code.
     */
    @POST("api/hubpharm/RequestValidation")
    Call<Object> validateUpload(@Header("Authorization") String token, @Header("CustomerCode") String code);

    @POST("api/notification")
    Call<Object> setUserFirebaseToken(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Body Object object);

    /**
     * Uses the same path as setUserFirebaseToken and differs from it only in using PATCH instead
     * of POST.
     */
    @PATCH("api/notification")
    Call<Object> updateUserFirebaseToken(@Header("Authorization") String token, @Header("CustomerCode") String code, @Header("UserId") String userId, @Body Object object);
    
    /**
     * Sends the file and a second part named body in one multipart request, with the CustomerCode
     * header but no UserId.
     */
    @POST("api/hubpharm/UploadHubpharmDocs2")
    @Multipart
    Call<Object> uploadFile(@Header("Authorization") String token, @Header("CustomerCode") String code, @Part MultipartBody.Part file, @Part MultipartBody.Part body);
}
